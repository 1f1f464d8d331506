/*
 * Renders one application as a pager page: its title, developer, screenshot and icon, plus an open
 * button if the package is installed or a download button if not. The values come from setData,
 * which the adapter calls before the view exists, or from the saved-instance bundle when the pager
 * restores the page. onSaveInstanceState writes the same six strings in the order onCreateView
 * reads them back. Tapping the tile opens ContentActivity for the application id. The download
 * button logs analytics events, then either fetches the apk into the app's file "app.apk" with
 * ApkDownloadTask and opens the installer, or opens the market page for the uid.
 */
package ge.geocell.startapp.category;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import ge.geocell.startapp.AppActivity;
import ge.geocell.startapp.AppFragment;
import ge.geocell.startapp.ContentActivity;
import ge.geocell.startapp.MainActivity;
import ge.geocell.startapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import lt.appcamp.utils.AppCursor;
import lt.appcamp.utils.AppImageLoader;
import lt.appcamp.utils.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryApplicationFragment extends AppFragment implements View.OnClickListener {
	
	protected static final String TAG = CategoryApplicationFragment.class.getSimpleName();
	
	// Statics.
	protected static AppImageLoader sImageLoader;
	
	// Instances.
	protected ProgressDialog mProgressDialog;
	
	// Variables.
	protected long mApplicationId = 0;
	protected String mApplicationIcon = "";
	protected String mApplicationTitle = "";
	protected String mApplicationDeveloper = "";
	/**
	 * Direct apk URL; when it is empty or the text "null", installApplication falls back to the
	 * market page.
	 */
	protected String mApplicationDownload = "";
	/**
	 * Package name, used for the installed check, the launch intent and the market URL.
	 */
	protected String mApplicationUid = "";
	protected String mApplicationScreenshot = "";
	
	// Views.
	protected TextView vApplicationTitle;
	protected TextView vApplicationDeveloper;
	protected Button vApplicationInstalledButton;
	protected Button vApplicationDownloadButton;
	
	// Easy Tracker
	private EasyTracker easyTracker = null;
	
	@Override
	public void onStart(){
	  super.onStart();
	  // installApplication sends events through this field, so it relies on onStart having run
	  // first.
	  easyTracker = EasyTracker.getInstance(getContext());
	  EasyTracker.getInstance(getContext()).activityStart(getContext());
	}
	
	@Override
	public void onStop() {
	  super.onStop();
	  EasyTracker.getInstance(getContext()).activityStop(getContext());
	}
	
	@Override
	public AppActivity getContext() {
		return (AppActivity) getActivity();
	}
	
	@Override
	protected View setupView(View view){
		
		// Listen touch events for click regions.
		view.findViewById(R.id.TileClickHolder).setOnClickListener(this);
		
		// Bind title.
		vApplicationTitle = (TextView) view.findViewById(R.id.ApplicationTitle);
		vApplicationTitle.setText(mApplicationTitle);
		
		// Bind developer.
		vApplicationDeveloper = (TextView) view.findViewById(R.id.ApplicationDeveloper);
		vApplicationDeveloper.setText(mApplicationDeveloper);
		
		// Bind button.
		vApplicationDownloadButton = (Button) view.findViewById(R.id.ApplicationDownloadButton);
		vApplicationDownloadButton.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				installApplication();
			}
		});
		
		// Bind open button.
		vApplicationInstalledButton = (Button) view.findViewById(R.id.ApplicationInstalledButton);
		vApplicationInstalledButton.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				
				try {
					
					// getLaunchIntentForPackage returns null for a package with no launch
					// activity; the NullPointerException that follows is caught and logged, and
					// nothing opens.
					Intent i = getContext().getPackageManager().getLaunchIntentForPackage(mApplicationUid);
					i.addCategory(Intent.CATEGORY_LAUNCHER);
					startActivity(i);
				}
				catch (Exception e) {
					AppLog.e(TAG, e);
				}
			}
		});
		
		// Load application screenshot.
		ImageView applicationScreehnot = (ImageView) view.findViewById(R.id.ApplicationScreenshot);
		// The placeholder drawable stays visible until the image loads or if it fails.
		sImageLoader.displayImage(mApplicationScreenshot, applicationScreehnot, R.drawable.ic_default_category_screenshot);
		
		// Load application icon.
		ImageView applicationIcon = (ImageView) view.findViewById(R.id.ApplicationIcon);
		sImageLoader.displayImage(mApplicationIcon, applicationIcon, R.drawable.ic_default_application);
		
		// Check if application is installed on this device.
		boolean isInstalled = isApplicationInstalled(mApplicationUid);
		// Exactly one of the two buttons is visible, chosen by the installed check above.
		vApplicationInstalledButton.setVisibility(isInstalled ? View.VISIBLE : View.GONE);
		vApplicationDownloadButton.setVisibility(!isInstalled ? View.VISIBLE : View.GONE);
		
		// Apply fonts.
		if(MainActivity.DEFAULT_TYPEFACE != null){
			vApplicationTitle.setTypeface(MainActivity.DEFAULT_TYPEFACE);
			vApplicationDeveloper.setTypeface(MainActivity.DEFAULT_TYPEFACE);
			vApplicationInstalledButton.setTypeface(MainActivity.DEFAULT_TYPEFACE);
			vApplicationDownloadButton.setTypeface(MainActivity.DEFAULT_TYPEFACE);
		}
		
		return view;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// No view without a container to attach it to.
		if(container == null) return null;
		
		// Crete image loader.
		if(sImageLoader == null){
			sImageLoader = new AppImageLoader(getContext());
		}
		
		// A page that the pager restores from saved state gets its data back from there.
		if(savedInstanceState != null && savedInstanceState.containsKey("id")){
			mApplicationId = savedInstanceState.getLong("id");
			// The indices must match the array order written in onSaveInstanceState.
			String[] data = savedInstanceState.getStringArray("data");
			mApplicationTitle = data[0];
			mApplicationDeveloper = data[1];
			mApplicationDownload = data[2];
			mApplicationUid = data[3];
			mApplicationScreenshot = data[4];
			mApplicationIcon = data[5];
		}
		
		// Find view and setup it.
		View view = setupView(inflater.inflate(R.layout.fragment_category_application, container, false));
		
		// Return view.
		return view;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		outState.putLong("id", mApplicationId);
		// The order is title, developer, download, uid, screenshot, icon, which onCreateView reads
		// back as indices 0 to 5.
		outState.putStringArray("data", new String[]{mApplicationTitle, mApplicationDeveloper, mApplicationDownload, mApplicationUid, mApplicationScreenshot, mApplicationIcon});
	}
	
	/**
	 * Reads the application data from the cursor's current row.
	 */
	public void setData(Cursor cursor){
		
		// Reads the cursor's current row, so the caller must position the cursor first, as the
		// adapter does with moveToPosition.
		mApplicationId = AppCursor.getLong(cursor, "id");
		mApplicationTitle = AppCursor.getString(cursor, "title");
		mApplicationDeveloper = AppCursor.getString(cursor, "developer");
		mApplicationDownload = AppCursor.getString(cursor, "download");
		mApplicationUid = AppCursor.getString(cursor, "uid");
		mApplicationScreenshot = AppCursor.getString(cursor, "screenshot");
		
		mApplicationIcon = AppCursor.getString(cursor, "icon");
	}

	protected enum DownloadTaskResult { SUCCESS, ERROR };

	/**
	 * Handle click events.
	 */
	public void onClick(View view){
		
		Log.w("where am I?", "categoryapplicationfragment intenting");
		Intent intent = new Intent(getContext(), ContentActivity.class);
		// ContentActivity gets the application id together with type "application" to choose what
		// to show.
		intent.putExtra("id", mApplicationId);
		intent.putExtra("type", "application");
		startActivity(intent);
		// Slides the new screen in from the right.
		getActivity().overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_right_to_left);
	}
	
	protected void installApplication() {
		
		// Send statistics.
		JSONObject parameters = new JSONObject();
		try {
			parameters.put("UID", mApplicationUid);
		}
		catch (JSONException e) {
			AppLog.e(TAG, e);
		}
		
		// The in-app statistics event carries the uid in a JSON object; if put fails, the error is
		// logged and an empty object is sent.
		trackEvent("Application Download", parameters);
		Log.w("creating statistics", "categoryAppFragment");
		// The same download is also reported to Google Analytics, with category "Application
		// Download", action "UID", the uid as label and no value.
		easyTracker.send(MapBuilder
			      .createEvent("Application Download",     // Event category (required)
			                   "UID",  // Event action (required)
			                   mApplicationUid,   // Event label
			                   null)            // Event value
			      .build()
			  );
		// The check is case-insensitive, so a value of "NULL" also takes the market branch, as
		// does an empty string.
		if(mApplicationDownload.length() > 0 && !mApplicationDownload.equalsIgnoreCase("null")){
			new ApkDownloadTask().execute(mApplicationDownload);		
		}
		else {
			// The market: scheme opens the store's details page for the package named by the uid.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mApplicationUid)));
		}
	}
	
	/**
	 * Runs on the main thread, called from onPostExecute on normal completion and from
	 * onCancelled.
	 */
	protected void onDownloadComplete(DownloadTaskResult result) {
		
		// Close dialog.
		if(mProgressDialog != null) mProgressDialog.cancel();
		
		// Show alert dialog, unless the user has left the screen and the fragment has no activity.
		if(getContext() != null && getContext().isRunning()){
			switch(result){
			
				case SUCCESS: {
					
					// This resolves the same private file that doInBackground wrote with
					// openFileOutput.
					File path = getContext().getFileStreamPath("app.apk");
					// The package-archive MIME type makes the system offer its installer for the
					// downloaded file.
					Intent promptInstall = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(path), "application/vnd.android.package-archive");
					startActivity(promptInstall);
					break;
				}
				
				case ERROR: {
					getContext().showAlert(R.string.application_install_error);
					break;
				}
				
				default: break;
			}
		}
	}
	
	/**
	 * Download apk file using async task.
	 */
	private class ApkDownloadTask extends AsyncTask<String, Void, DownloadTaskResult> {

		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			
			// Setup dialog.
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setTitle(R.string.application_install_progress);
			mProgressDialog.setMessage("ითვირთება, გთხოვთ დაიცადოთ");
			mProgressDialog.setIndeterminate(false);
			// Progress is expressed as a percentage, from 0 to 100.
			mProgressDialog.setMax(100);
			// The user cannot dismiss the dialog with the back key while the download runs.
			mProgressDialog.setCancelable(false);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.show();
		}

		@Override
		protected DownloadTaskResult doInBackground(String... arguments) {
			
			try {
			   
				URL url = new URL(arguments[0]);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				connection.setDoOutput(false);
				connection.connect();
				
				// Content length.
				int file_size = connection.getContentLength();
				Log.w("unkillable progressbar", file_size+"");
				// Save file.
			    FileOutputStream fos = getContext().openFileOutput("app.apk", Context.MODE_WORLD_READABLE);
			    InputStream is = connection.getInputStream();
			    
			    // Writing bytes.
			    byte[] buffer = new byte[1024];
			    int len1 = 0;
			    long total = 0;
			    
			    // read returns -1 at end of stream, and otherwise the number of bytes it filled.
			    while((len1 = is.read(buffer)) != -1){
			    	
			    	total += len1;
			    	// Progress is only known when the server reports a length.
			    	if(file_size > 0) publishProgress((int) ((total * 100) / file_size));			        
			    	// Writes only the len1 bytes just read, not the whole buffer.
			    	fos.write(buffer, 0, len1);
			    }
			    
			    // Cloe inputs.
			    fos.close();
			    is.close();			    
			}
			catch (Exception e) {
				
				AppLog.e(TAG, e);
				// Any failure, such as a malformed URL, a connection error or an I/O error, is
				// reported as ERROR, which leads to the error alert.
				return DownloadTaskResult.ERROR;
			}
			
			// Return task result.
			return DownloadTaskResult.SUCCESS;
		}
		
		/** Updates the progress dialog. */
		protected void publishProgress(int progress){
			mProgressDialog.setProgress(progress);
		}
		
		@Override
		protected void onPostExecute(DownloadTaskResult result) {
			onDownloadComplete(result);
		}
		
		@Override
		protected void onCancelled(DownloadTaskResult result) {
			// A cancelled download is treated as a failure, so the dialog closes and the error
			// alert is shown.
			onDownloadComplete(DownloadTaskResult.ERROR);
		}
	}
}
