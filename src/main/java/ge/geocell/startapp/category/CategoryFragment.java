/*
 * Shows the applications of one category as a horizontal pager with a "current of total" page
 * indicator, plus an action-bar button that downloads and installs them all. The category comes
 * from the "id" extra of the host activity's intent. onResume reads that id and starts loader 0,
 * whose ApplicationCursorLoader queries the database off the main thread. onLoadFinished copies
 * each row's id into mApps, decides whether paging is needed and hands the cursor to the pager
 * adapter, which builds one CategoryApplicationFragment per row. The download button runs
 * ApkDownloadTask over mApps, and onDownloadComplete then opens the installer for each saved file.
 */
package ge.geocell.startapp.category;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import ge.geocell.startapp.AppDataBase;
import ge.geocell.startapp.AppFragment;
import ge.geocell.startapp.CustomViewPager;
import ge.geocell.startapp.MainActivity;
import ge.geocell.startapp.R;
import ge.geocell.startapp.classificators.ApplicationClassificator;
import ge.geocell.startapp.classificators.CategoryClassificator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import lt.appcamp.utils.AppCursor;
import lt.appcamp.utils.AppCursorLoader;
import lt.appcamp.utils.AppLog;

/**
 * The loader callbacks belong to this fragment, but loader 0 is registered on the host activity's
 * support loader manager. setupView must therefore have created the views and adapter before any
 * cursor is delivered.
 */
public class CategoryFragment extends AppFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	// TAGS
	protected static final String TAG = CategoryFragment.class.getSimpleName();

	// MEMBERS
	protected CategoryApplicationAdapter mAdapter = null;
	/**
	 * Category row id read from the intent's "id" extra, 0 when the extra is absent; onResume sets
	 * it before initLoader so onCreateLoader sees it.
	 */
	protected long mCategoryId = 0;
	/**
	 * Row count of the last delivered cursor, one page per application; feeds the page indicator
	 * and the paging decision.
	 */
	protected int mTotalPages = 0;
	/**
	 * Application ids in cursor order, rebuilt on each load; the download task and
	 * onDownloadComplete both walk this list and look each id up in the database again.
	 */
	protected ArrayList<Long> mApps = new ArrayList<Long>();

	// VIEWS
	protected CustomViewPager vCategoryApplications;
	protected TextView vPageIndicator;
	/**
	 * The action-bar views below come from the custom title view inflated in onCreateView, not
	 * from the fragment's layout.
	 */
	protected TextView vActionbarTitle;
	protected ImageButton vActionbarShare;
	protected ImageButton vActionbarDownload;

	
	/**
	 * Sets up the action bar before the content. It locks orientation, installs the custom title
	 * view with its share and download buttons, then inflates the category layout and passes it
	 * through setupView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Orientation is landscape unless the mobile_phone boolean resource is true, in which case
		// it is portrait.
		if (!getResources().getBoolean(R.bool.mobile_phone)) {
        	getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
        	getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
		
		getSherlockActivity().getSupportActionBar().setTitle("fragment");
		getSherlockActivity().getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSherlockActivity().getSupportActionBar().setIcon(R.drawable.ic_back);
		// Inflated with no parent because setCustomView hands it to the action bar.
		View view = View.inflate(getActivity(), R.layout.view_title_text, null);
		getSherlockActivity().getSupportActionBar().setCustomView(view);
		
		vActionbarTitle = (TextView) view.findViewById(R.id.vActionbarTitle);
		vActionbarShare = (ImageButton) view.findViewById(R.id.share);
		vActionbarDownload = (ImageButton) view.findViewById(R.id.packageDownload);

		vActionbarShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		vActionbarDownload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.w("I am working:", "from here");
				onPackageDownloadClick();
			}
		});
		
		// The download button shows only when the launching intent carries isPackage=true; with
		// the extra missing it defaults to false and the button is gone.
		vActionbarDownload.setVisibility(
				getActivity().getIntent().getBooleanExtra("isPackage", false) ? View.VISIBLE : View.GONE);
		
		// The shared typeface is optional; without it the title keeps the layout's font.
		if (MainActivity.DEFAULT_TYPEFACE != null) {
			vActionbarTitle.setTypeface(MainActivity.DEFAULT_TYPEFACE);
		}
		
		return setupView(inflater.inflate(R.layout.activity_category, container, false));
	}
	
	/**
	 * Runs on every resume: rereads the category id, refreshes the title from the database (left
	 * as is when no row matches) and attaches to loader 0.
	 */
	@Override
	public void onResume() {
		super.onResume();

		mCategoryId = getActivity().getIntent().getLongExtra("id", 0);
		Log.w("opened category", mCategoryId + "=id");
		CategoryClassificator category = getDataBase().getCategory(mCategoryId);

		if (category != null) {
			vActionbarTitle.setText(category.getTitle());
		}

		// initLoader reuses an existing loader with id 0, so onCreateLoader, and the mCategoryId
		// it captures, is only used when no such loader exists yet.
		getActivity().getSupportLoaderManager().initLoader(0, null, this);
		vActionbarShare.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		return new ApplicationCursorLoader(getContext(), mCategoryId);
	}
	
	/**
	 * Example: with 5 rows, mApps becomes their five ids, the indicator reads page 1 of 5 and the
	 * pager becomes visible. With 0 rows, both the pager and the indicator are hidden.
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// moveToFirst starts reading at row 0 wherever the cursor was left; on an empty cursor the
		// loop body never runs.
		cursor.moveToFirst();
		mApps.clear();
		for (int i = 0; i < cursor.getCount(); i++) {
			// Index i always equals the list's current size, so this appends.
			mApps.add(i, AppCursor.getLong(cursor, "id"));
			cursor.moveToNext();
		}
		mTotalPages = cursor.getCount();
	
		// Disable paging if the pages fit the space
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int dpWidth  = (int) (width / dm.density);
		
		// Paging is enabled only when the holders laid side by side are wider than the screen in
		// pixels. For example, 4 holders of 300 px on a 1080 px screen give 1200 > 1080, so paging
		// is on, while 3 give 900 and paging stays off.
		if ((mTotalPages * getResources().getDimension(R.dimen.category_application_screenshot_holder_width)) > width) {
			vCategoryApplications.setPagingEnabled(true);
		} else {
			vCategoryApplications.setPagingEnabled(false);
		}

		vCategoryApplications.setVisibility(mTotalPages > 0 ? View.VISIBLE : View.GONE);
		vPageIndicator.setVisibility(mTotalPages > 0 ? View.VISIBLE : View.GONE);
		// The #current# and #total# placeholders are filled with 1 and the count here;
		// onPageSelected refills #current# later.
		vPageIndicator.setText(getString(R.string.category_pager_indicator)
				.replace("#current#", String.valueOf(1))
				.replace("#total#", String.valueOf(mTotalPages)));
		// The cursor is handed over last, after mTotalPages and the views are updated; the adapter
		// keeps it and repositions it for each page.
		mAdapter.swapCursor(cursor);
	}

	/**
	 * Called when the loader's data is about to become unavailable; dropping the adapter's
	 * reference keeps pages from reading that cursor afterwards.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		mTotalPages = 0;
		vCategoryApplications.setVisibility(View.GONE);
		vPageIndicator.setVisibility(View.GONE);
		mAdapter.swapCursor(null);
	}

	/**
	 * Screen size in pixels: getSize on Honeycomb and later, the older width and height getters
	 * before it. The adapter uses the width to size pages.
	 */
	public static Point getDisplaySize(FragmentActivity activity) {
		Point size = new Point();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			activity.getWindowManager().getDefaultDisplay().getSize(size);
		} else {
			size.x = activity.getWindowManager().getDefaultDisplay().getWidth();
			size.y = activity.getWindowManager().getDefaultDisplay().getHeight();
		}
		return size;
	}

	/**
	 * Binds the pager and indicator and creates the adapter with no cursor, so it starts at zero
	 * pages. It also keeps the indicator in step with the selected page. Page fragments go to the
	 * activity's fragment manager.
	 */
	@Override
	protected View setupView(View view) {
		vCategoryApplications = (CustomViewPager) view.findViewById(R.id.CategoryApplications);
		vPageIndicator = (TextView) view.findViewById(R.id.PageIndicator);

		mAdapter = new CategoryApplicationAdapter(getActivity().getSupportFragmentManager(), getActivity());
		vCategoryApplications.setAdapter(mAdapter);
		vCategoryApplications.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// position is zero-based, so page 0 shows as 1.
				vPageIndicator.setText(getString(R.string.category_pager_indicator)
						.replace("#current#", String.valueOf(position + 1))
						.replace("#total#", String.valueOf(mTotalPages)));
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		if (MainActivity.DEFAULT_TYPEFACE != null) {
			vPageIndicator.setTypeface(MainActivity.DEFAULT_TYPEFACE);
		}
		
		return view;
	}
	
	@Override
	protected void onPackageDownloadClick() {
		installApplication();
	}
	
	/**
	 * An AsyncTask instance can run only once, so each click builds a new one.
	 */
	protected void installApplication() {
		ApkDownloadTask task = new ApkDownloadTask();
		task.execute();
	}

	/**
	 * Only SUCCESS acts. It walks mApps from last to first and, for each app with a usable
	 * download URL, starts an ACTION_VIEW intent on its saved APK with the package-archive MIME
	 * type. The first app's installer is therefore started last.
	 */
	protected void onDownloadComplete(DownloadTaskResult result) {
		switch (result) {
			case SUCCESS:

				for(int i = mApps.size()-1; i >= 0; i--){
					ApplicationClassificator app = getDataBase().getApplication(mApps.get(i));
					// This file name must match the one doInBackground wrote: "app" + id + ".apk".
					String appName = "app" + app.getId() + ".apk";
					// Same filter as the download loop, so only apps that had a file downloaded
					// are offered.
					if ((app.getDownload().length() > 0) && (!app.getDownload().equalsIgnoreCase("null"))) {
						// getFileStreamPath resolves to the file openFileOutput created in the
						// app's files directory.
						File realFilePath = getActivity().getFileStreamPath(appName);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(realFilePath), "application/vnd.android.package-archive");
						startActivity(intent);
					}
				}

				break;
			default: break;
		}
	}

	/**
	 * Downloads the APK of each application in mApps in turn on a background thread, while a
	 * non-cancelable horizontal progress dialog tracks the current file. Any exception stops the
	 * whole batch and yields ERROR; files already written are left in place.
	 */
	private class ApkDownloadTask extends AsyncTask<String, String, DownloadTaskResult> {

		protected ProgressDialog mProgressDialog;
		protected ApplicationClassificator mApp;
		/**
		 * File name and title of the app being downloaded, overwritten per app; appName goes with
		 * each progress update to title the dialog.
		 */
		protected String apkName = "", appName = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Built on the UI thread and needs the fragment to be attached to its activity.
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setTitle(R.string.application_install_progress);
			mProgressDialog.setMessage(getString(R.string.application_download_progress_bar));
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setCancelable(false);
			// The maximum of 100 matches the percentage published from doInBackground.
			mProgressDialog.setMax(100);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.show();
		}

		@Override
		protected DownloadTaskResult doInBackground(String... params) {
			DownloadTaskResult result = null;

			try {
				for(int i = 0; i < mApps.size(); i++){
					mApp = getDataBase().getApplication(mApps.get(i));
					apkName = "app" + mApp.getId() + ".apk";
					appName = mApp.getTitle();
					// Apps whose download field is empty or the literal text "null", in any case,
					// are skipped without error.
					if ((mApp.getDownload().length() > 0) && (!mApp.getDownload().equalsIgnoreCase("null"))) {
						final URL url = new URL(mApp.getDownload());
						HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
						urlConnection.setRequestMethod("GET");
						urlConnection.setDoOutput(false);
						urlConnection.connect();
						// Length in bytes, or -1 when the response does not state it.
						int file_size = urlConnection.getContentLength();
						Log.w("unkillable progressbar", "" + file_size);
						// Overwrites any earlier file of that name; MODE_WORLD_READABLE lets other
						// processes, such as the installer opened later, read it.
						FileOutputStream fos = getActivity().openFileOutput(apkName, Context.MODE_WORLD_READABLE);
						InputStream is = urlConnection.getInputStream();
						byte[] buffer = new byte[1024];
						int len = 0;
						long total = 0;
						// Copies in 1024-byte chunks; read returns -1 at the end of the stream.
						while ((len = is.read(buffer)) != -1) {
							// Example: a 524288-byte file after 262144 bytes read publishes
							// (262144*100)/524288 = 50. total is a long, so total*100 does not
							// overflow for large files.
							total += len;
							// Progress is only known when the server reports a length.
							if (file_size > 0)
								publishProgress("" + (int) ((total * 100) / file_size), appName);
							fos.write(buffer, 0, len);
						}
						fos.close();
						is.close();
					}
				}

				// Reached only after every app in the list has been processed.
				result = DownloadTaskResult.SUCCESS;
			} catch (Exception e) {
				// Any failure, such as a malformed URL or an I/O error, is logged and turned into
				// ERROR.
				AppLog.e(TAG, e);
				result = DownloadTaskResult.ERROR;
			}

			return result;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			// values[0] is the percentage text and values[1] the app title, in the order
			// publishProgress sends them.
			mProgressDialog.setProgress(Integer.parseInt(values[0]));
			mProgressDialog.setTitle(values[1]);
		}

		@Override
		protected void onPostExecute(DownloadTaskResult result) {
			// Runs on the UI thread; the installer intents are started before the dialog is
			// dismissed.
			onDownloadComplete(result);
			mProgressDialog.hide();
			if (mProgressDialog != null) {
				mProgressDialog.cancel();
			}
			mProgressDialog.cancel();
		}

		@Override
		protected void onCancelled(DownloadTaskResult result) {
			// Cancellation is reported as ERROR, so no installer is opened.
			onDownloadComplete(DownloadTaskResult.ERROR);
		}

	}

	/**
	 * Outcome of the download batch; only SUCCESS leads to installation.
	 */
	protected enum DownloadTaskResult {
		SUCCESS,
		ERROR
		;
	}

	/**
	 * Pager adapter over the category cursor: one page per row, each as wide as the
	 * screenshot-holder dimension. It holds no cursor until swapCursor is called.
	 */
	private static class CategoryApplicationAdapter extends FragmentStatePagerAdapter {

		protected FragmentActivity mActivity = null;
		protected Cursor mCursor = null;
		
		public CategoryApplicationAdapter(FragmentManager fm, FragmentActivity activity) {
			super(fm);
			mActivity = activity;
		}

		@Override
		public int getCount() {
			return (mCursor == null) ? 0 : mCursor.getCount();
		}

		@Override
		public float getPageWidth(int position) {
			float holderWidth = mActivity.getResources().getDimension(R.dimen.category_application_screenshot_holder_width);
			float width = getDisplaySize(mActivity).x;
			return holderWidth / width;
		}
		
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;

			// With no cursor, getCount is 0, so the pager should not ask for items.
			if (mCursor == null) {
				return null;
			}

			// The shared cursor is moved to this page's row just before setData reads it; building
			// the next page moves it again.
			mCursor.moveToPosition(position);
			fragment = new CategoryApplicationFragment();
			((CategoryApplicationFragment) fragment).setData(mCursor);

			return fragment;
		}

		/**
		 * Replaces the cursor without closing the previous one, and notifyDataSetChanged makes the
		 * pager read getCount again.
		 */
		public void swapCursor(Cursor cursor) {
			mCursor = cursor;
			notifyDataSetChanged();
		}

	}

	/**
	 * Background query of the screenshots of the application with id mId, through the shared
	 * database instance.
	 */
	public static class ScreenshotCursorLoader extends AppCursorLoader {

		protected long mId = 0;

		
		public ScreenshotCursorLoader(Context context, long id) {
			super(context);
			mId = id;
		}

		@Override
		public Cursor loadInBackground() {
			return AppDataBase.getInstance(getContext()).getApplicationScreenshots(mId);
		}

	}

	/**
	 * Background query of the applications in category mId; its cursor is what onLoadFinished
	 * receives.
	 */
	public static class ApplicationCursorLoader extends AppCursorLoader {

		protected long mId = 0;

		public ApplicationCursorLoader(Context context, long id) {
			super(context);
			mId = id;
		}

		@Override
		public Cursor loadInBackground() {
			return AppDataBase.getInstance(getContext()).getCategoryApplications(mId);
		}

	}

}
