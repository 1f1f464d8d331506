/*
 * Single-size package tile: it loads the tile's icon with ic_default_tile1 as fallback, and the
 * click behaviour comes from GridPackageView.
 */
package ge.geocell.startapp.grid;

import android.view.ViewGroup;

import ge.geocell.startapp.AppFragment;
import ge.geocell.startapp.R;
import ge.geocell.startapp.classificators.GridTileClassificator;

public class GridSingleTilePackageView extends GridPackageView
{
	protected static final String TAG = GridSingleTilePackageView.class.getSimpleName();
	

	public GridSingleTilePackageView(AppFragment context, ViewGroup root, GridTileClassificator tile)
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
		// Package tiles reuse the single category layout rather than a layout of their own.
		return(R.layout.view_grid_single_tile_category);
	}
}
