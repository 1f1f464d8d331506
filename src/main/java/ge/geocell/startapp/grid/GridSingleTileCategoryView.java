/*
 * Single-size category tile: it names its layout and loads the tile's icon into vGridTileImage
 * through the shared sImageLoader, with ic_default_tile1 passed as the fallback.
 */
package ge.geocell.startapp.grid;

import android.view.ViewGroup;

import ge.geocell.startapp.AppFragment;
import ge.geocell.startapp.R;
import ge.geocell.startapp.classificators.GridTileClassificator;

public class GridSingleTileCategoryView extends GridCategoryView
{
	protected static final String TAG = GridSingleTileCategoryView.class.getSimpleName();
	

	public GridSingleTileCategoryView(AppFragment context, ViewGroup root, GridTileClassificator tile)
	{
		super(context, root, tile);
	}
	
	@Override
	protected void loadIcon()
	{
		sImageLoader.displayImage(mTile.getIcon(), vGridTileImage, R.drawable.ic_default_tile1);
	}
	
	@Override
	protected int getLayoutResource()
	{
		return(R.layout.view_grid_single_tile_category);
	}
}
