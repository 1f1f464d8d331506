/*
 * Shows the applications of one category as a horizontal pager, one fragment per cursor row, with
 * a "current of total" page indicator below it. onResume reads the category id from the intent
 * extra "id", sets the action bar title and starts loader 0. onCreateLoader builds an
 * ApplicationCursorLoader for that id, and the loader queries AppDataBase off the main thread.
 * onLoadFinished stores the row count, shows or hides the pager and indicator, and hands the
 * cursor to the adapter; onLoaderReset clears it all. mTotalPages is shared between the loader
 * callbacks and the page listener, which rebuilds the indicator text on every page change.
 */
package ge.geocell.startapp.category;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import ge.geocell.startapp.AppActivity;
import ge.geocell.startapp.AppDataBase;
import ge.geocell.startapp.MainActivity;
import ge.geocell.startapp.R;
import ge.geocell.startapp.classificators.CategoryClassificator;

import lt.appcamp.utils.AppCursorLoader;

public class CategoryActivity extends AppActivity implements LoaderManager.LoaderCallbacks<Cursor> {
	
	protected static final String TAG = CategoryActivity.class.getSimpleName(); 
	
	protected ViewPager vCategoryApplications;
	protected TextView vPageIndicator;
	protected CategoryApplicationAdapter mAdapter = null;
	
	protected long mCategoryId = 0;
	/**
	 * Row count of the current cursor, kept so the page listener can fill "#total#"; 0 while
	 * nothing is loaded.
	 */
	protected int mTotalPages = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_category);
		
		// Lock screen orientation if device is a tablet.
		if(!getResources().getBoolean(R.bool.mobile_phone)){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		vCategoryApplications = (ViewPager) findViewById(R.id.CategoryApplications);
		vPageIndicator = (TextView) findViewById(R.id.PageIndicator);
		
		mAdapter = new CategoryApplicationAdapter(getSupportFragmentManager(), this);
		vCategoryApplications.setAdapter(mAdapter);
		
		// Bind page change listener for page indicator.
		vCategoryApplications.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
			@Override public void onPageScrollStateChanged(int state) { }

			@Override
			public void onPageSelected(int position) {
				// Fills the indicator template with a 1-based page number, so selecting position 2
				// of 7 rows gives current 3 and total 7.
				vPageIndicator.setText(getString(R.string.category_pager_indicator).
						replace("#current#", String.valueOf(position + 1)).
						replace("#total#", String.valueOf(mTotalPages)));
			}
		});
		
		// Apply custom font.
		if(MainActivity.DEFAULT_TYPEFACE != null){
			vPageIndicator.setTypeface(MainActivity.DEFAULT_TYPEFACE);
		}
	}
	
	@Override
	public void onResume(){
		
		super.onResume();
		// Defaults to 0 when the intent has no "id" extra; it must be set before initLoader,
		// because onCreateLoader reads it.
		mCategoryId = getIntent().getLongExtra("id", 0);
		
		CategoryClassificator category = getDataBase().getCategory(mCategoryId);
		// When no category matches the id, the action bar title is left unchanged.
		if(category != null) vActionbarTitle.setText(category.getTitle());
		
		// Remove share button.
		vActionbarShare.setVisibility(View.INVISIBLE);
		
		// Re-initialize application loader.
		getSupportLoaderManager().initLoader(0, null, this);
	}

	@Override
	protected String getActionbarTitle() { return ""; }
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		return new ApplicationCursorLoader(getContext(), mCategoryId);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		
		// Show page indicator.
		mTotalPages = cursor.getCount();		
		// A category with zero rows hides both the pager and the indicator instead of showing "1
		// of 0".
		vCategoryApplications.setVisibility(mTotalPages > 0 ? View.VISIBLE : View.GONE);
		vPageIndicator.setVisibility(mTotalPages > 0 ? View.VISIBLE : View.GONE);
		
		// Update page counter text.
		vPageIndicator.setText(getString(R.string.category_pager_indicator).
				replace("#current#", String.valueOf(1)).
				replace("#total#", String.valueOf(mTotalPages)));
		
		// Finally swap data.
		mAdapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		
		// Hide page indicator.
		mTotalPages = 0;
		vCategoryApplications.setVisibility(View.GONE);
		vPageIndicator.setVisibility(View.GONE);
		
		// With a null cursor the adapter's getCount returns 0, so the pager drops all its pages.
		mAdapter.swapCursor(null);
	}
	
	/**
	 * Pager adapter that builds one CategoryApplicationFragment per row of the loaded cursor and
	 * sizes each page from a dimension resource.
	 */
	private static class CategoryApplicationAdapter extends FragmentStatePagerAdapter {
		
		// Variables.
		protected AppActivity mActivity = null;
		protected Cursor mCursor = null;
		
		/**
		 * Constructor.
		 */
		public CategoryApplicationAdapter(FragmentManager fm, AppActivity activity) {
			
			super(fm);
			mActivity = activity;
		}
		
		@Override
		public int getCount() { return mCursor == null ? 0 : mCursor.getCount(); }
		
		/**
		 * Sets scaled width for specific pagers.
		 */
		@Override
		public float getPageWidth(int position) {
			
			float holderWidth = mActivity.getResources().getDimension(R.dimen.category_application_screenshot_holder_width);
			float displayWidth = mActivity.getDisplaySize().x;
			// Pages take a fraction of the display width: a 300 px holder on a 1200 px wide
			// display gives 0.25, so about four pages show at once.
			return holderWidth / displayWidth; 
		}
		
		@Override
		public Fragment getItem(int position) {
			
			// Create fragment only if the cursor exists.
			if(mCursor == null) return null;
			
			// Move cursor to specified position, so it would be able to read data.
			mCursor.moveToPosition(position);
			
			// Create new category application fragment.
			CategoryApplicationFragment fragment = new CategoryApplicationFragment();
			// setData copies the row's values into the fragment at once, which is why the cursor
			// can be moved for the next page afterwards.
			fragment.setData(mCursor);
			
			return fragment;
		}
			
		/**
		 * Refreshes the adapter data.
		 */
		public void swapCursor(Cursor newCursor) {
			
			mCursor = newCursor;
			// Makes the pager call getCount again and rebuild its pages from the new cursor.
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Application cursor loader.
	 */
	public static class ApplicationCursorLoader extends AppCursorLoader {

		protected long mId = 0;
		
		public ApplicationCursorLoader(Context context, long id) {
			
			super(context);
			mId = id;
		}

		@Override
		public Cursor loadInBackground() {
			// Runs on the loader's worker thread, so the database query stays off the main thread.
			return AppDataBase.getInstance(getContext()).getCategoryApplications(mId);
		}
	}
}
