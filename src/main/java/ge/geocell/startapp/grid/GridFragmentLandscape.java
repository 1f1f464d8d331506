/*
 * Lays the grid tiles from the database out in up to five rows, as many as fit the screen height.
 * setupView finds the five row layouts and works out how many rows fit. It shows that many rows
 * and then starts the grid loader, whose GridCursorLoader reads the grid cursor off the main
 * thread. onLoadFinished walks the cursor and packs tiles into the current row until their sizes
 * would pass 3, then moves to the next row, and past the last row it goes back to row 1.
 * addGridTile picks a view class by tile type and size, or by theme for sliders, and passes it the
 * row as root.
 */
package ge.geocell.startapp.grid;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayout;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import ge.geocell.startapp.AppDataBase;
import ge.geocell.startapp.AppFragment;
import ge.geocell.startapp.R;
import ge.geocell.startapp.aftenbladet.GridAftenbladetView;
import ge.geocell.startapp.classificators.GridTileClassificator;

import lt.appcamp.utils.AppCursorLoader;

public class GridFragmentLandscape extends AppFragment implements LoaderManager.LoaderCallbacks<Cursor>
{
	protected static final String TAG = GridFragmentLandscape.class.getSimpleName();
	/**
	 * The only loader id this fragment handles; onCreateLoader returns null for any other id.
	 */
	protected static final int CURSOR_LOADER_GRID = 2;
	
	/**
	 * Row numbers matched against rowCounter in onLoadFinished; they run 1 to 5 to match the five
	 * row layouts.
	 */
	protected static final int LinLay1 = 1;
	protected static final int LinLay2 = 2;
	protected static final int LinLay3 = 3;
	protected static final int LinLay4 = 4;
	protected static final int LinLay5 = 5;
	/**
	 * Upper bound for QuantityLines, since only five row layouts exist.
	 */
	protected static final int maxLines = 5;

	protected GridLayout vContentTiles = null;
	protected LinearLayout vParentLinearLayout1 = null;
	protected LinearLayout vParentLinearLayout2 = null;
	protected LinearLayout vParentLinearLayout3 = null;
	protected LinearLayout vParentLinearLayout4 = null;
	protected LinearLayout vParentLinearLayout5 = null;
	protected HorizontalScrollView vTablet_grid = null;
	/**
	 * Number of rows in use; it starts at maxLines and is recomputed in setupView before the
	 * loader starts.
	 */
	protected int QuantityLines = maxLines;

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		Loader<Cursor> loader = null;
		
		switch (id)
		{
		case CURSOR_LOADER_GRID:
			loader = new GridCursorLoader(getContext());
			break;
		}
		
		return loader;
	}
	
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data)
	{
		boolean loop;
		GridTileClassificator tile;
		// RowSum is the size already used in the current row, out of a budget of MaxRowSum;
		// rowCounter is the 1-based row that receives tiles.
		int RowSum = 0;
		int MaxRowSum = 3;
		int rowCounter = 1;
		
		switch (loader.getId())
		{
		case CURSOR_LOADER_GRID:
			// A second delivery of data, as after a rotation, replaces the tiles of the first.
			vParentLinearLayout1.removeAllViews();
			vParentLinearLayout2.removeAllViews();
			vParentLinearLayout3.removeAllViews();
			vParentLinearLayout4.removeAllViews();
			vParentLinearLayout5.removeAllViews();
			// An empty cursor makes moveToFirst return false, so the rows stay empty.
			loop = data.moveToFirst();
			while(loop)
			{
				tile = new GridTileClassificator(data);
				// Example: sizes 1, 2, 1 give RowSum 1, then 3, and the third tile, at 3 + 1 = 4,
				// goes to the next row.
				if (tile.getSize() + RowSum <= MaxRowSum)
				{
					RowSum += tile.getSize();
					switch (rowCounter)
					{
						case LinLay1: addGridTile(this, vParentLinearLayout1, tile, rowCounter); break;
						case LinLay2: addGridTile(this, vParentLinearLayout2, tile, rowCounter); break;
						case LinLay3: addGridTile(this, vParentLinearLayout3, tile, rowCounter); break;
						case LinLay4: addGridTile(this, vParentLinearLayout4, tile, rowCounter); break;
						case LinLay5: addGridTile(this, vParentLinearLayout5, tile, rowCounter); break;
					}
				}
				else
				{
					// The tile that did not fit opens the new row. A tile bigger than the budget
					// is still placed alone in its row.
					RowSum = 0;
					rowCounter ++;
					
					// Example with QuantityLines 3: after row 3 overflows, rowCounter becomes 4,
					// so it resets to 1. All five rows, hidden ones too, get an empty placeholder
					// before the next tile goes into row 1 after its earlier tiles.
					if (rowCounter > QuantityLines)
					{
						rowCounter = 1;
						addGridTile(this, vParentLinearLayout1, null, rowCounter);
						addGridTile(this, vParentLinearLayout2, null, rowCounter);
						addGridTile(this, vParentLinearLayout3, null, rowCounter);
						addGridTile(this, vParentLinearLayout4, null, rowCounter);
						addGridTile(this, vParentLinearLayout5, null, rowCounter);
					}

					RowSum += tile.getSize();
					switch (rowCounter)
					{
						case LinLay1: addGridTile(this, vParentLinearLayout1, tile, rowCounter); break;
						case LinLay2: addGridTile(this, vParentLinearLayout2, tile, rowCounter); break;
						case LinLay3: addGridTile(this, vParentLinearLayout3, tile, rowCounter); break;
						case LinLay4: addGridTile(this, vParentLinearLayout4, tile, rowCounter); break;
						case LinLay5: addGridTile(this, vParentLinearLayout5, tile, rowCounter); break;
					}
				}
				loop = data.moveToNext();
			}
			break;
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader)
	{
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// With no container no view is built, so setupView never runs and the loader is never
		// started.
		return (container == null ? null : setupView(inflater.inflate(R.layout.view_tablet_grid, container, false)));
	}
	
		/**
		 * A null tile adds an empty placeholder. A type, size or slider theme not matched by a
		 * case adds nothing to the row.
		 */
		protected void addGridTile(
				AppFragment context,
				ViewGroup root,
				GridTileClassificator tile,
				int line)
		{
			if(tile == null)
				new GridSingleTileEmptyView(this, root, tile);
			else
			{
				switch(tile.getType())
				{
					case GridTileClassificator.GRID_TYPE_APPLICATION:
						switch (tile.getSize())
						{
							case GridTileClassificator.GRID_SIZE_SINGLE: new GridSingleTileApplicationView(this, root, tile); break;
							case GridTileClassificator.GRID_SIZE_DOUBLE: new GridDoubleTileApplicationView(this, root, tile); break;
							case GridTileClassificator.GRID_SIZE_TRIPLE: new GridTripleTileApplicationView(this, root, tile); break;
						}
						break;
					case GridTileClassificator.GRID_TYPE_CATEGORY:
						switch (tile.getSize())
						{
							case GridTileClassificator.GRID_SIZE_SINGLE: new GridSingleTileCategoryView(this, root, tile); break;
							case GridTileClassificator.GRID_SIZE_DOUBLE: new GridDoubleTileCategoryView(this, root, tile); break;
							case GridTileClassificator.GRID_SIZE_TRIPLE: new GridTripleTileCategoryView(this, root, tile); break;
						}
						break;
					case GridTileClassificator.GRID_TYPE_PACKAGE:
						switch (tile.getSize())
						{
							case GridTileClassificator.GRID_SIZE_SINGLE: new GridSingleTilePackageView(this, root, tile); break;
							case GridTileClassificator.GRID_SIZE_DOUBLE: new GridDoubleTilePackageView(this, root, tile); break;
							case GridTileClassificator.GRID_SIZE_TRIPLE: new GridTripleTilePackageView(this, root, tile); break;
						}
						break;
					case GridTileClassificator.GRID_TYPE_SLIDER:
						// Slider tiles choose their view by theme rather than size: theme 1 is the
						// plain slider, theme 2 the GridAftenbladetView.
						switch (tile.getTheme())
						{
							case 1: new GridSliderView(this, root, tile); break;
							case 2: new GridAftenbladetView(this, root, tile); break;
						}
						break;
				}
			}
			
		}
		

		/**
		 * Makes the first QuantityLines rows visible. A value outside 1 to 5, such as 0 on a very
		 * short screen, changes no row.
		 */
		protected void UnhideRequiredParentLinears()
		{
			switch (QuantityLines)
			{
				case 1 : {
					vParentLinearLayout1.setVisibility(View.VISIBLE);
					break;
				}
				case 2 : {
					vParentLinearLayout1.setVisibility(View.VISIBLE);
					vParentLinearLayout2.setVisibility(View.VISIBLE);
					break;
				}
				case 3 : {
					vParentLinearLayout1.setVisibility(View.VISIBLE);
					vParentLinearLayout2.setVisibility(View.VISIBLE);
					vParentLinearLayout3.setVisibility(View.VISIBLE);
					break;
				}
				case 4 : {
					vParentLinearLayout1.setVisibility(View.VISIBLE);
					vParentLinearLayout2.setVisibility(View.VISIBLE);
					vParentLinearLayout3.setVisibility(View.VISIBLE);
					vParentLinearLayout4.setVisibility(View.VISIBLE);
					break;
				}
				case 5 : {
					vParentLinearLayout1.setVisibility(View.VISIBLE);
					vParentLinearLayout2.setVisibility(View.VISIBLE);
					vParentLinearLayout3.setVisibility(View.VISIBLE);
					vParentLinearLayout4.setVisibility(View.VISIBLE);
					vParentLinearLayout5.setVisibility(View.VISIBLE);
					break;
				}
			}
		}
		
		@Override
		protected View setupView(View view)
		{
			vContentTiles = (GridLayout) view.findViewById(R.id.ContentTiles);
			vTablet_grid = (HorizontalScrollView) view.findViewById(R.id.tablet_grid);
			
			vParentLinearLayout1 = (LinearLayout) view.findViewById(R.id.ParentLinearLayout1);
			vParentLinearLayout2 = (LinearLayout) view.findViewById(R.id.ParentLinearLayout2);
			vParentLinearLayout3 = (LinearLayout) view.findViewById(R.id.ParentLinearLayout3);
			vParentLinearLayout4 = (LinearLayout) view.findViewById(R.id.ParentLinearLayout4);
			vParentLinearLayout5 = (LinearLayout) view.findViewById(R.id.ParentLinearLayout5);
			
		    // The screen height in pixels comes from the activity's default display and is turned
		    // into dp with the resource density.
		    Display display = getActivity().getWindowManager().getDefaultDisplay();
		    DisplayMetrics outMetrics = new DisplayMetrics();
		    display.getMetrics(outMetrics);
		    float density  = getResources().getDisplayMetrics().density;
		    float dpHeight = outMetrics.heightPixels / density;
		    
		    // getDimension returns pixels, so divide by density for the tile height in dp too.
		    float categoryTileHeight = getResources().getDimension(R.dimen.grid_single_tile_category_height) / density;
		    
		    // The cast truncates. Example: 800 px at density 2 is 400 dp, and with a 120 dp
		    // category tile that gives 3 rows, capped at maxLines below.
		    QuantityLines =  (int) (dpHeight / categoryTileHeight);
		    
		    if (QuantityLines > maxLines)
		    	QuantityLines = maxLines;
		    
		    UnhideRequiredParentLinears();
		    
			// The loader starts only after the row layouts are found, because onLoadFinished
			// writes into them. initLoader reuses an existing loader with this id and may deliver
			// its data again.
			getLoaderManager().initLoader(CURSOR_LOADER_GRID, null, this);
			
			return view;
		}
		
		/**
		 * Static, so it holds no reference to the fragment. loadInBackground runs off the main
		 * thread and returns the grid cursor from the AppDataBase instance.
		 */
		public static class GridCursorLoader extends AppCursorLoader
		{
			public GridCursorLoader(Context context)
			{
				super(context);
			}
			
			@Override
			public Cursor loadInBackground()
			{
				return AppDataBase.getInstance(getContext()).getGrid();
			}
		}

}
