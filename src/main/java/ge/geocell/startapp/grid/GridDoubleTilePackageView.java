/*
 * Tile built for GRID_SIZE_DOUBLE package entries: it inflates the same double category layout and
 * loads the icon with ic_default_tile2 as the default. Click handling comes from GridPackageView.
 */
package ge.geocell.startapp.grid;

import android.view.ViewGroup;

import ge.geocell.startapp.AppFragment;
import ge.geocell.startapp.R;
import ge.geocell.startapp.classificators.GridTileClassificator;

public class GridDoubleTilePackageView extends GridPackageView {

	protected static final String TAG = GridDoubleTilePackageView.class.getSimpleName();

	public GridDoubleTilePackageView(AppFragment context, ViewGroup root, GridTileClassificator tile) {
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
		return R.layout.view_grid_double_tile_category;
	}
}
