/*
 * Activity that shows the categories under one package id in a grid. onResume reads the id from
 * the intent's "id" extra, sets the title and starts loader 0, whose CategoryCursorLoader runs the
 * query. The cursor goes to a CursorAdapter that draws each row as a PackageView, and tapping a
 * cell opens CategoryActivity with that row's id.
 */
package ge.geocell.startapp.category;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import ge.geocell.startapp.AppActivity;
import ge.geocell.startapp.AppDataBase;
import ge.geocell.startapp.R;
import ge.geocell.startapp.classificators.CategoryClassificator;

import lt.appcamp.utils.AppCursorLoader;

public class PackageActivity extends AppActivity implements LoaderManager.LoaderCallbacks<Cursor> {
	
	// TAGS
	protected static final String TAG = PackageActivity.class.getSimpleName();

	// MEMBERS
	protected CategoryAdapter mAdapter;
	/**
	 * Read in onResume before initLoader, so the first loader created queries this id; 0 when the
	 * extra is missing.
	 */
	protected long mPackageId;
	
	// VIEWS
	protected GridView vCategoryList;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_package);
		
		// Starts with no cursor, so the grid is empty until the loader delivers; flag 0 turns off
		// CursorAdapter's own requery, leaving refreshes to the loader.
		mAdapter = new CategoryAdapter(getContext(), null);
		vCategoryList = (GridView) findViewById(R.id.CategoryList);
		vCategoryList.setAdapter(mAdapter);
		vCategoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// id is the row's _id value, which CursorAdapter reports as the item id.
				Intent intent = new Intent(getContext(), CategoryActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
				// The custom slide animation takes effect only when called right after
				// startActivity.
				overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_right_to_left);
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		mPackageId = getIntent().getLongExtra("id", 0);
		CategoryClassificator category = getDataBase().getCategory(mPackageId);
		
		if (category != null) {
			// The title and share views are fields inherited from AppActivity.
			vActionbarTitle.setText(category.getTitle());
		}
		
		vActionbarShare.setVisibility(View.INVISIBLE);
		getSupportLoaderManager().initLoader(0, null, this);
	}

	@Override
	protected String getActionbarTitle() {
		return "";
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		return new CategoryCursorLoader(getContext(), mPackageId);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// changeCursor also closes the cursor it replaces.
		mAdapter.changeCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		mAdapter.changeCursor(null);
	}

	/**
	 * newView builds a fresh PackageView; bindView fills new or recycled cells from the current
	 * row.
	 */
	private class CategoryAdapter extends CursorAdapter {

		public CategoryAdapter(Context context, Cursor cursor) {
			super(context, cursor, 0);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return new PackageView(context);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			((PackageView) view).setData(cursor);
		}

	}

	/**
	 * Background query of the categories belonging to category mId, through the shared database
	 * instance.
	 */
	public static class CategoryCursorLoader extends AppCursorLoader {

		protected long mId = 0;
		
		public CategoryCursorLoader(Context context, long id) {
			super(context);
			mId = id;
		}

		@Override
		public Cursor loadInBackground() {
			return AppDataBase.getInstance(getContext()).getCategoryCategories(mId);
		}

	}

}
