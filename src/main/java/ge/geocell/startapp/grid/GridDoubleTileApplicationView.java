/*
 * Tile built for GRID_SIZE_DOUBLE application entries: it supplies the double application layout
 * and loads the tile's icon into the tile image through the shared image loader, with
 * ic_default_tile2 as the default drawable.
 */
package ge.geocell.startapp.grid;

import android.view.ViewGroup;

import ge.geocell.startapp.AppFragment;
import ge.geocell.startapp.R;
import ge.geocell.startapp.classificators.GridTileClassificator;

public class GridDoubleTileApplicationView extends GridApplicationView {

	protected static final String TAG = GridDoubleTileApplicationView.class.getSimpleName();

	public GridDoubleTileApplicationView(AppFragment context, ViewGroup root, GridTileClassificator tile) {
		super(context, root, tile);
	}

	@Override
	protected void loadIcon() {
		sImageLoader.displayImage(mTile.getIcon(), vGridTileImage, R.drawable.ic_default_tile2);
	}

	// ***********************************************
	// Object
	// ***********************************************

	@Override
	protected int getLayoutResource() {
		return R.layout.view_grid_double_tile_application;
	}
}
