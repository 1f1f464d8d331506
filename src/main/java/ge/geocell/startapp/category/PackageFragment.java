/*
 * Fragment form of the package grid: it shows the categories under the package id from the host
 * intent. onCreateView locks orientation, installs the custom action-bar title with both buttons
 * hidden, then inflates the layout from getContentViewResource. setupView wires the grid, and
 * onResume reads the id, sets the title and starts loader 0 on the activity's loader manager. A
 * tap opens ContentActivity with type "toCategory" and isPackage=true, the extra CategoryFragment
 * checks before showing its download button.
 */
package ge.geocell.startapp.category;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import ge.geocell.startapp.AppDataBase;
import ge.geocell.startapp.AppFragment;
import ge.geocell.startapp.ContentActivity;
import ge.geocell.startapp.R;
import ge.geocell.startapp.classificators.CategoryClassificator;

import lt.appcamp.utils.AppCursorLoader;

public class PackageFragment extends AppFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	// TAGS
	protected static final String TAG = PackageFragment.class.getSimpleName();

	// MEMBERS
	protected CategoryAdapter mAdapter;
	/**
	 * Category id from the intent's "id" extra, 0 when absent.
	 */
	protected long mPackageId;
	
	// VIEWS
	protected GridView vCategoryList;
	
	/**
	 * These come from the custom action-bar view inflated in onCreateView.
	 */
	protected TextView vActionbarTitle;
	protected ImageButton vActionbarShare;
	protected ImageButton vActionbarDownload;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // Landscape unless the mobile_phone boolean resource is true.
        if (!getResources().getBoolean(R.bool.mobile_phone)) {
        	getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
        	getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
		getSherlockActivity().getSupportActionBar().setTitle("fragment");
		getSherlockActivity().getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSherlockActivity().getSupportActionBar().setIcon(R.drawable.ic_back);
		// Inflated without a parent; setCustomView gives it to the action bar.
		View view = View.inflate(getActivity(), R.layout.view_title_text, null);
		getSherlockActivity().getSupportActionBar().setCustomView(view);
		
		vActionbarTitle = (TextView) view.findViewById(R.id.vActionbarTitle);
		
		vActionbarShare = (ImageButton) view.findViewById(R.id.share);
		vActionbarDownload = (ImageButton) view.findViewById(R.id.packageDownload);
		
		// Neither action-bar button is used on this screen.
		vActionbarShare.setVisibility(View.GONE);
		vActionbarDownload.setVisibility(View.GONE);
		 
		return setupView(inflater.inflate(getContentViewResource(), container, false));
	}
	
	/**
	 * Layout to inflate; it must contain a GridView with id CategoryList, which setupView looks
	 * up.
	 */
	protected int getContentViewResource() {
		return R.layout.activity_package;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reread on every resume, but initLoader reuses an existing loader 0, so a changed id
		// alone does not start a new query.
		mPackageId = getActivity().getIntent().getLongExtra("id", 0);
		CategoryClassificator category = getDataBase().getCategory(mPackageId);
		
		if (category != null) {
			vActionbarTitle.setText(category.getTitle());
		}
		
		getActivity().getSupportLoaderManager().initLoader(0, null, this);
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		return new CategoryCursorLoader(getContext(), mPackageId);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// changeCursor closes the previous cursor.
		mAdapter.changeCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		mAdapter.changeCursor(null);
	}
	
	@Override
	protected View setupView(View view) {

		// The adapter starts with no cursor, so the grid is empty until the first load.
		mAdapter = new CategoryAdapter(getContext(), null);
		vCategoryList = (GridView) view.findViewById(R.id.CategoryList);
		vCategoryList.setAdapter(mAdapter);
		vCategoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// id is the row's _id value supplied by CursorAdapter.
				Intent intent = new Intent(getContext(), ContentActivity.class);
				intent.putExtra("id", id);
				// ContentActivity receives the category id, the "toCategory" type and the
				// isPackage flag.
				intent.putExtra("type", "toCategory");
				intent.putExtra("isPackage", true);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_right_to_left);
			}
		});

		return view;
	}
	

	/**
	 * One PackageView per cell, filled from the cursor's current row.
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
	 * Background query of the categories belonging to category mId.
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
