/*
 * Shows one application's details screen. onCreateView sets up the action bar and inflates the
 * content through setupView. onResume reads the id from the hosting activity's intent, fetches the
 * record from the database and fills the header and buttons, while the loader callbacks fill a
 * strip of screenshot views from the cursor that ScreenshotCursorLoader returns. The download
 * button chooses between an in-app APK download, a market intent and a plain URL. The APK path
 * runs ApkDownloadTask, which writes the file to app storage while updating a progress dialog and
 * then calls onDownloadComplete to open the installer.
 */
package ge.geocell.startapp.application;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ge.geocell.startapp.AppDataBase;
import ge.geocell.startapp.AppFragment;
import ge.geocell.startapp.MainActivity;
import ge.geocell.startapp.R;
import ge.geocell.startapp.classificators.ApplicationClassificator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import lt.appcamp.utils.AppCursor;
import lt.appcamp.utils.AppCursorLoader;
import lt.appcamp.utils.AppImageLoader;
import lt.appcamp.utils.AppLog;

public class ApplicationFragment extends AppFragment implements LoaderManager.LoaderCallbacks<Cursor> {
	protected static final String TAG = ApplicationFragment.class.getSimpleName();
	/**
	 * Shared by every instance and created lazily in the first onCreateView.
	 */
	protected static AppImageLoader 		sImageLoader;
	/**
	 * Created in ApkDownloadTask.onPreExecute and dismissed in onPostExecute, so it stays null
	 * until the first download starts.
	 */
	public ProgressDialog mProgressDialog;
	protected long mApplicationId = 0;            // The ID of the item being displayed.
	protected boolean isFromWidget = false;       // Open as standaloan app, not inside MainActivity
	protected TextView vActionbarTitle;
	protected ImageButton vActionbarShare;
	protected ImageButton vActionbarDownload;
	protected LinearLayout vApplicationScreenshots;
	protected ImageView vApplicationIcon;
	protected TextView vApplicationTitle;
	protected TextView vApplicationDeveloper;
	protected TextView vApplicationDescription;
	protected Button vApplicationDownloadButton;
	protected Button vApplicationInstalledButton;
	/**
	 * Set only in onResume, and read without a null check by the share, install and launch
	 * handlers.
	 */
	protected ApplicationClassificator mApplication = null;

	@Override
	public View onCreateView(LayoutInflater vInflater, ViewGroup vContainer, Bundle vSavedInstanceState) {
		super.onCreate(vSavedInstanceState);

		// The mobile_phone resource flag picks portrait on phones and landscape on other devices.
		if (getResources().getBoolean(R.bool.mobile_phone)) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		getSherlockActivity().getSupportActionBar().setTitle("");
		getSherlockActivity().getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSherlockActivity().getSupportActionBar().setIcon(R.drawable.ic_back);

		// Custom layout
		View v = View.inflate(getActivity(), R.layout.view_title_text, null);
		getSherlockActivity().getSupportActionBar().setCustomView(v);

		vActionbarTitle = (TextView) v.findViewById(R.id.vActionbarTitle);
		vActionbarShare = (ImageButton) v.findViewById(R.id.share);
		vActionbarDownload = (ImageButton) v.findViewById(R.id.packageDownload);

		vActionbarShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onShareButtonClick();
			}
		});
		// Hidden here, and nothing in this class shows it again, so onShareButtonClick is not
		// reached from this class's code alone.
		vActionbarShare.setVisibility(View.GONE);

		vActionbarDownload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onPackageDownloadClick();
			}
		});

		vActionbarTitle.setText(getActionbarTitle());
		if (MainActivity.DEFAULT_TYPEFACE != null) {
			vActionbarTitle.setTypeface(MainActivity.DEFAULT_TYPEFACE);
		}

		if (sImageLoader == null) {
			sImageLoader = new AppImageLoader(getContext());
		}

		// With no container the fragment has no place in the layout, so no content is built and no
		// loader starts, though the action bar set-up above has already run.
		if (vContainer == null) {
			return null;
		}

		// Set here as well as in onResume because initLoader can create the loader at once, and
		// onCreateLoader reads this id; an absent extra yields 0.
		mApplicationId = getActivity().getIntent().getLongExtra("id", 0);
		getLoaderManager().initLoader(3, null, this);
		return setupView(vInflater.inflate(getContentViewResource(), vContainer, false));
	}

	@Override
	public void onResume() {
		super.onResume();

		mApplicationId = getActivity().getIntent().getLongExtra("id", 0);
		isFromWidget = getActivity().getIntent().getBooleanExtra("widget", false);
		// When no record comes back, the views keep their layout defaults.
		mApplication = getDataBase().getApplication(mApplicationId);

		if (mApplication != null) {
			vApplicationTitle.setText(mApplication.getTitle());
			vApplicationDeveloper.setText(mApplication.getDeveloper());
			vApplicationDescription.setText(TextUtils.concat(Html.fromHtml(getString(R.string.application_description)), mApplication.getInfo()));
			sImageLoader.displayImage(mApplication.getIcon(), vApplicationIcon, R.drawable.ic_default_application);

			// The installed state picks which of the two buttons shows, so exactly one of them is
			// visible.
			boolean is_installed = isApplicationInstalled(mApplication.getUid());

			vApplicationInstalledButton.setVisibility(is_installed ? View.VISIBLE : View.GONE);
			vApplicationDownloadButton.setVisibility(is_installed ? View.GONE : View.VISIBLE);
		}

		// Uses the activity's loader manager with id 0, while onCreateView uses the fragment's
		// with id 3; both run these callbacks, and initLoader reuses an existing loader with the
		// same id instead of querying again.
		getActivity().getSupportLoaderManager().initLoader(0, null, this);

	}

	/**
	 * Protected, so a subclass can change the title along with getContentViewResource.
	 */
	protected String getActionbarTitle() {
		return (String) getText(R.string.application_title);
	}

	protected void onShareButtonClick() {
		String message;
		String download_link = "";

		// The download field can hold the literal text "null", in which case the link falls back
		// to a store details page for the uid; uid a.b gives a link ending in ?id=a.b.
		if (!mApplication.getDownload().equalsIgnoreCase("null")) {
			download_link = mApplication.getDownload();
			message = getString(R.string.application_share_body) + " " + download_link;
		} else {
			download_link = "https://play.google.com/store/apps/details?id=" + mApplication.getUid();
			message = getString(R.string.application_share_body) + " " + download_link;
		}

		Intent sharingIntent = new Intent();

		sharingIntent.setAction(Intent.ACTION_SEND);
		// #title# and #body# are placeholders in the resource strings, replaced by the title and
		// the info text.
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.application_share_subject).replace("#title#", mApplication.getTitle()));
		sharingIntent.putExtra(Intent.EXTRA_TEXT, message.replace("#title#", mApplication.getTitle()).replace("#body#", mApplication.getInfo()));

		sharingIntent.setType("text/plain");
		startActivity(Intent.createChooser(sharingIntent, getString(R.string.application_share_title).replace("#title#", mApplication.getTitle())));
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new ScreenshotCursorLoader(getContext(), mApplicationId);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// Visibility follows the row count, and the old thumbnails are removed first so a reload
		// does not duplicate them.
		vApplicationScreenshots.setVisibility((cursor.getCount() > 0) ? View.VISIBLE : View.GONE);
		vApplicationScreenshots.removeAllViews();

		for(boolean has_item = cursor.moveToFirst(); has_item; has_item=cursor.moveToNext()) {
			// The constructor inflates the thumbnail straight into vApplicationScreenshots, so the
			// new object need not be kept.
			new ApplicationScreenshotView(getContext(), vApplicationScreenshots, AppCursor.getString(cursor, "url"));
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		vApplicationScreenshots.setVisibility(View.GONE);
		vApplicationScreenshots.removeAllViews();
	}

	/**
	 * Static, so the loader holds no reference to the fragment; it keeps only the id it was given
	 * at creation.
	 */
	public static class ScreenshotCursorLoader extends AppCursorLoader {
		protected long mId = 0;

		public ScreenshotCursorLoader(Context vContext, long vId) {
			super(vContext);

			mId = vId;
		}

		@Override
		public Cursor loadInBackground() {
			// Runs on the loader's background thread.
			return AppDataBase.getInstance(getContext()).getApplicationScreenshots(mId);
		}
	}


	protected int getContentViewResource() {
		return R.layout.activity_application;
	}

	protected void installApplication() {
		if ((mApplication.getDownload().length() > 0) && !mApplication.getDownload().equalsIgnoreCase("null")) {
			new ApkDownloadTask().execute(mApplication.getDownload());
		} else if (mApplication.getUid().length() > 0) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mApplication.getUid())));
		} else {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mApplication.getDownloadURL())));
		}
	}

	protected void onDownloadComplete(DownloadTaskResult vResult) {
		// Only SUCCESS acts; ERROR shows nothing beyond the log entry the task wrote.
		switch (vResult) {
			case SUCCESS:
				// The same name that doInBackground passes to openFileOutput, resolved in the
				// app's files directory.
				File realFilePath = getActivity().getFileStreamPath("app.apk");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(realFilePath), "application/vnd.android.package-archive");
				startActivity(intent);
				break;
		}
	}
	
	@Override
	protected View setupView(View vView) {
		// Main content
		vApplicationScreenshots = (LinearLayout) vView.findViewById(R.id.ApplicationScreenshots);

		// Application header
		vApplicationIcon = (ImageView) vView.findViewById(R.id.ApplicationIcon);
		vApplicationTitle = (TextView) vView.findViewById(R.id.ApplicationTitle);
		vApplicationDeveloper = (TextView) vView.findViewById(R.id.ApplicationDeveloper);

		// Application details
		vApplicationDescription = (TextView) vView.findViewById(R.id.ApplicationDescription);

		// Buttons
		vApplicationDownloadButton = (Button) vView.findViewById(R.id.ApplicationDownloadButton);
		vApplicationDownloadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				installApplication();
			}
		});

		vApplicationInstalledButton = (Button) vView.findViewById(R.id.ApplicationInstalledButton);
		vApplicationInstalledButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// getLaunchIntentForPackage returns null when the package has no launch
					// activity; addCategory then throws, and the catch below logs it.
					Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(mApplication.getUid());
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					startActivity(intent);
				} catch(Exception ex) {
					AppLog.e(TAG, ex);
				}
			}
		});

		// The shared typeface is optional, and the layout's own fonts stay when it is null.
		if (MainActivity.DEFAULT_TYPEFACE != null) {
			vApplicationTitle.setTypeface(MainActivity.DEFAULT_TYPEFACE);
			vApplicationDeveloper.setTypeface(MainActivity.DEFAULT_TYPEFACE);
			vApplicationDescription.setTypeface(MainActivity.DEFAULT_TYPEFACE);
			vApplicationDownloadButton.setTypeface(MainActivity.DEFAULT_TYPEFACE);
			vApplicationInstalledButton.setTypeface(MainActivity.DEFAULT_TYPEFACE);
		}

		return vView;
	}

	protected enum DownloadTaskResult {
		SUCCESS,
		ERROR
	}

	/**
	 * An inner class so that it can reach the fragment's dialog and onDownloadComplete; it takes
	 * the URL as its only parameter.
	 */
	private class ApkDownloadTask extends AsyncTask<String, Void, DownloadTaskResult> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			//get progressbar up
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setTitle(R.string.application_install_progress);
			mProgressDialog.setMessage(getString(R.string.application_download_progress_bar));
			mProgressDialog.setIndeterminate(false);

			mProgressDialog.setCancelable(false); //unkillable progressbar :D 
			// Progress is a percentage, so the maximum is 100.
			mProgressDialog.setMax(100);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.show();


		}

		@Override
		protected DownloadTaskResult doInBackground(String... params) {
			try {
				URL url = new URL(params[0]);
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestMethod("GET");

				urlConnection.setDoOutput(false);


				urlConnection.connect();

				// This is -1 when the response has no length header.
				int file_size = urlConnection.getContentLength();

				Log.w("unkillable progressbar", file_size + "");

				// World-readable so the package installer can open the downloaded file
				FileOutputStream fileOutput = getContext().openFileOutput("app.apk", Context.MODE_WORLD_READABLE);
				InputStream inputStream = urlConnection.getInputStream();
				// Copies in 1 KB chunks until read returns -1 at end of stream.
				byte[] buffer = new byte[1024];
				int bufferLength = 0;
				long total = 0;

				while ((bufferLength = inputStream.read(buffer)) != -1) {
					total += bufferLength;
					// Content length is unknown (-1) or zero for some responses
					if (file_size > 0) {
						// Percentage read so far, computed in long so total * 100 cannot overflow
						// int; 512000 of 1024000 bytes gives 50.
						publishProgress((int) ((total * 100) / file_size));
					}
					fileOutput.write(buffer, 0, bufferLength);
				}

				fileOutput.close();
				inputStream.close();


				return DownloadTaskResult.SUCCESS;
			} catch (Exception ex) {
				// Any failure, whether a bad URL, a network error or a file error, maps to ERROR.
				AppLog.e(TAG, ex);

				return DownloadTaskResult.ERROR;
			}

		}

		/**
		 * Takes a plain int, so it is this class's own method and not the base varargs one, and it
		 * sets the dialog directly from the calling thread, here doInBackground's.
		 */
		protected void publishProgress(int progress) {
			mProgressDialog.setProgress(progress);
		}

		@Override
		protected void onPostExecute(DownloadTaskResult vResult) {
			// The installer is started before the dialog is dismissed.
			onDownloadComplete(vResult);
			mProgressDialog.dismiss();
		}

		@Override
		protected void onCancelled(DownloadTaskResult vResult) {
			// Reports ERROR whatever result the task had.
			onDownloadComplete(DownloadTaskResult.ERROR);
		}
	}
}
