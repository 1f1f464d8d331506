/*
 * Builds the home grid. setupView finds the GridLayout, creates the hero banner view for it and
 * starts a loader for grid rows, plus one for banners on phones. Each loader queries AppDataBase.
 * onLoadFinished hands banner rows to the banner view and turns each grid row into a
 * GridTileClassificator, which addGridTile maps to a tile view. Tile views are constructed with
 * the GridLayout as root and are not stored by the fragment.
 */
package ge.geocell.startapp.grid;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ge.geocell.startapp.AppDataBase;
import ge.geocell.startapp.AppFragment;
import ge.geocell.startapp.R;
import ge.geocell.startapp.aftenbladet.GridAftenbladetView;
import ge.geocell.startapp.classificators.GridTileClassificator;

import lt.appcamp.utils.AppCursorLoader;

public class GridFragment extends AppFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	protected static final String TAG = GridFragment.class.getSimpleName();

	protected static final int CURSOR_LOADER_BANNERS = 1;
	protected static final int CURSOR_LOADER_GRID = 2;

	protected GridLayout vContentTiles = null;
	protected GridHeroBannerView vGridHeroBannerView = null;

	// ***********************************************
	// LoaderCallbacks<Cursor>
	// ***********************************************

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		AppCursorLoader loader = null;
		switch (id) {
		case CURSOR_LOADER_BANNERS:
			loader = new BannersCursorLoader(getContext());
			break;
		case CURSOR_LOADER_GRID:
			loader = new GridCursorLoader(getContext());
			break;
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		switch (loader.getId()) {
		case CURSOR_LOADER_BANNERS:
			vGridHeroBannerView.setCursor(cursor);
			break;
		case CURSOR_LOADER_GRID:
			// An empty cursor adds no tiles. A second delivery of data, as after a rotation, replaces
			// the tiles of the first; the banner view stays the first child.
			vContentTiles.removeViews(1, vContentTiles.getChildCount() - 1);
			// moveToFirst returns false on an empty cursor, so the loop body never runs; each pass
			// builds a classificator from the current row before moveToNext advances.
			for (boolean loop = cursor.moveToFirst(); loop; loop = cursor.moveToNext()) {
				addGridTile(this, vContentTiles, new GridTileClassificator(cursor));
			}
			break;
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		switch (loader.getId()) {
		case CURSOR_LOADER_BANNERS:
			vGridHeroBannerView.setCursor(null);
			break;
		case CURSOR_LOADER_GRID:
			vGridHeroBannerView.setCursor(null);
			break;
		}
	}

	// ***********************************************
	// Fragment
	// ***********************************************

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no container nothing is inflated and setupView is skipped, so no loaders start.
		return (container == null) ? null : setupView(inflater.inflate(R.layout.fragment_grid, container, false));
	}

	// ***********************************************
	// Object
	// ***********************************************

	protected void addGridTile(AppFragment context, ViewGroup root, GridTileClassificator tile) {
		// Picks the view class by type, then by size. Sliders are picked by theme instead: 1 gives
		// GridSliderView and 2 gives GridAftenbladetView. For example, type 2 with size 3 builds a
		// GridTripleTileCategoryView. GRID_SIZE_QUAD, an unknown size or type, or any other slider
		// theme matches no case and adds no tile.
		switch (tile.getType()) {
		case GridTileClassificator.GRID_TYPE_APPLICATION:
			switch (tile.getSize()) {
			case GridTileClassificator.GRID_SIZE_SINGLE:
				new GridSingleTileApplicationView(this, vContentTiles, tile);
				break;
			case GridTileClassificator.GRID_SIZE_DOUBLE:
				new GridDoubleTileApplicationView(this, vContentTiles, tile);
				break;
			case GridTileClassificator.GRID_SIZE_TRIPLE:
				new GridTripleTileApplicationView(this, vContentTiles, tile);
				break;
			}
			break;
		case GridTileClassificator.GRID_TYPE_CATEGORY:
			switch (tile.getSize()) {
			case GridTileClassificator.GRID_SIZE_SINGLE:
				new GridSingleTileCategoryView(this, vContentTiles, tile);
				break;
			case GridTileClassificator.GRID_SIZE_DOUBLE:
				new GridDoubleTileCategoryView(this, vContentTiles, tile);
				break;
			case GridTileClassificator.GRID_SIZE_TRIPLE:
				new GridTripleTileCategoryView(this, vContentTiles, tile);
				break;
			}
			break;
		case GridTileClassificator.GRID_TYPE_PACKAGE:
			switch (tile.getSize()) {
			case GridTileClassificator.GRID_SIZE_SINGLE:
				new GridSingleTilePackageView(this, vContentTiles, tile);
				break;
			case GridTileClassificator.GRID_SIZE_DOUBLE:
				new GridDoubleTilePackageView(this, vContentTiles, tile);
				break;
			case GridTileClassificator.GRID_SIZE_TRIPLE:
				new GridTripleTilePackageView(this, vContentTiles, tile);
				break;
			}
			break;
		case GridTileClassificator.GRID_TYPE_SLIDER:
			switch (tile.getTheme()) {
			case 1:
				new GridSliderView(this, vContentTiles, tile);
				break;
			case 2:
				new GridAftenbladetView(this, vContentTiles, tile);
				break;
			}
			break;
		}
	}

	/**
	 * The tile container and banner view are set before initLoader, because a loader that already
	 * holds data can deliver it to onLoadFinished at once, and onLoadFinished uses both fields.
	 */
	@Override
	protected View setupView(View view) {
		vContentTiles = (GridLayout) view.findViewById(R.id.ContentTiles);
		vGridHeroBannerView = new GridHeroBannerView(this, vContentTiles);

		// Banners load only where the mobile_phone resource is true; elsewhere the banner view is
		// still created but gets no banner rows.
		if (getResources().getBoolean(R.bool.mobile_phone)) {
			getLoaderManager().initLoader(CURSOR_LOADER_BANNERS, null, this);
		}

		getLoaderManager().initLoader(CURSOR_LOADER_GRID, null, this);

		return view;
	}

	// ***********************************************
	// Cursor
	// ***********************************************

	public static class BannersCursorLoader extends AppCursorLoader {

		public BannersCursorLoader(Context context) {
			super(context);
		}

		@Override
		public Cursor loadInBackground() {
			return AppDataBase.getInstance(getContext()).getBanners();
		}
	}

	public static class GridCursorLoader extends AppCursorLoader {

		public GridCursorLoader(Context context) {
			super(context);
		}

		@Override
		public Cursor loadInBackground() {
			return AppDataBase.getInstance(getContext()).getGrid();
		}
	}
}
