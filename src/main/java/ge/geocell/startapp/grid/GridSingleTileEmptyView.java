/*
 * Single-size placeholder tile that only names its layout. GridFragmentLandscape adds it for a
 * null tile, both between blocks of rows and as filler.
 */
package ge.geocell.startapp.grid;

import android.view.ViewGroup;

import ge.geocell.startapp.AppFragment;
import ge.geocell.startapp.R;
import ge.geocell.startapp.classificators.GridTileClassificator;

public class GridSingleTileEmptyView extends GridApplicationEmptyView
{

	protected static final String TAG = GridSingleTileEmptyView.class.getSimpleName();
	

	public GridSingleTileEmptyView(AppFragment context, ViewGroup root, GridTileClassificator tile)
	{
		super(context, root, tile);
	}

	
	@Override
	protected int getLayoutResource()
	{
		return(R.layout.view_grid_single_empty_tile);
	}

}
