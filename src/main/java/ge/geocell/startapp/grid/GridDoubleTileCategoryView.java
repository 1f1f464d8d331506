/*
 * Tile built for GRID_SIZE_DOUBLE category entries: it supplies the double category layout and
 * loads the tile's icon through the shared image loader, with ic_default_tile2 as the default
 * drawable.
 */
package ge.geocell.startapp.grid;

import android.view.ViewGroup;

import ge.geocell.startapp.AppFragment;
import ge.geocell.startapp.R;
import ge.geocell.startapp.classificators.GridTileClassificator;

public class GridDoubleTileCategoryView extends GridCategoryView {

	protected static final String TAG = GridDoubleTileCategoryView.class.getSimpleName();

	public GridDoubleTileCategoryView(AppFragment context, ViewGroup root, GridTileClassificator tile) {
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
