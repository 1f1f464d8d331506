/*
 * Home screen that shows the grid fragment (the landscape variant when mobile_phone is false) and
 * sends analytics. The update menu item runs mDataUpdater, which starts a DataLoadTask to reload
 * FAQ and core data in the background. onDataLoadTaskComplete then either reposts mDataUpdater on
 * mDataHandler after the refresh interval or reports the failure. The static isRunning flag, set
 * in onResume and cleared in onPause, gates new loads, rescheduling and the progress dialog;
 * onPause also removes any pending post.
 */
package ge.geocell.startapp;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import ge.geocell.startapp.classificators.ConfigClassificator;
import ge.geocell.startapp.error.NoInternetErrorActivity;
import ge.geocell.startapp.error.WrongOperatorErrorActivity;
import ge.geocell.startapp.grid.GridFragment;
import ge.geocell.startapp.grid.GridFragmentLandscape;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

import lt.appcamp.utils.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends SherlockFragmentActivity {
	
	protected static final String TAG = MainActivity.class.getSimpleName();
	
	/**
	 * Because it is static, the flag is shared by every MainActivity instance.
	 */
	protected static boolean isRunning = false;
	
	public static Typeface DEFAULT_TYPEFACE = null;
	private ProgressDialog progress;
	
	private com.google.analytics.tracking.android.EasyTracker easyTracker = null;
	
	
	// MixPanel event names
    public static final String MIXPANEL_EVENT_USER = "User";
    public static final String MIXPANEL_EVENT_HERO_BANNER_CLICK = "Hero Banner Click";
    public static final String MIXPANEL_EVENT_SESSION_START = "Session Start";
    public static final String MIXPANEL_EVENT_TILE_CLICK = "Tile Click";
    public static final String MIXPANEL_EVENT_TS_VIEW_OPEN = "TS View Open";
   
    public static final String MIXPANEL_EVENT_APPLICATION_DOWNLOAD = "Application Download";
    
	protected static final int APPLICATION_CONTENT_HOLDER = R.id.MainContentHolder;

	/**
	 * isUpdate marks a load the user asked for, so a failure shows a dialog instead of checking
	 * the cache. isFullRefresh makes the next load request timestamp 0, show progress and rebuild
	 * the grid. The update menu item sets both, and the end of a load clears them.
	 */
	protected boolean isUpdate = false;
	
	protected boolean isFullRefresh = false;
	
	protected long mDataRefreshInterval = 30 * 1000;
	protected long DATA_REFRESH_INTERVAL = 30 * 1000;
	
	/**
 	 * Local DataBase
 	 */
	protected AppDataBase getDataBase() {
		return AppDataBase.getInstance(this);
	}
	
	/**
	 * Web service object pointer
	 */
	protected AppWebService getWebService() {
		return AppWebService.getInstance(this);
	}
	
	public void callStartActivity(Intent intent){
		startActivity(intent);
		overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_right_to_left);
	}
	
	/**
	 * Takes the first account of type com.google and returns the text before its first "@", so a
	 * name "user@domain" yields "user". With no such account it returns null.
	 */
	public String getUsername() {
	    AccountManager manager = AccountManager.get(this); 
	    Account[] accounts = manager.getAccountsByType("com.google"); 
	    List<String> possibleEmails = new LinkedList<String>();

	    for (Account account : accounts) {
	      possibleEmails.add(account.name);
	    }

	    if(!possibleEmails.isEmpty() && possibleEmails.get(0) != null){
	        String[] parts = possibleEmails.get(0).split("@");
	        if(parts.length > 0 && parts[0] != null)
	        	return parts[0];
	        else
	        	return null;
	    }
	    else 
	    	return null;
	 }
	
	/**
	 * Created with the activity on the main thread, so mDataUpdater runs there when it is posted.
	 */
	protected Handler mDataHandler = new Handler();
	
	protected Runnable mDataUpdater = new Runnable() {
		
        public void run() {
        	// A post that fires while paused starts nothing, which ends the refresh chain until
        	// the next manual update.
        	if (isRunning)
        		new DataLoadTask().execute();
        }
	};
	
	protected enum DataLoadResult {
		
		SUCCESS, ERROR, NO_INTERNET, UNSUPPORTED_OPERATOR;
	}
	
	protected void showProgress(int resource_id) {
		showProgress(getText(resource_id).toString());
	}
	
	protected void showProgress(String text) {		
		if (isRunning)
		{
		// One dialog is created on first use and then reused for every later message. Since it
		// can't be cancelled by the user, it stays up until hideProgress.
		if (progress == null) {
	        progress = new ProgressDialog(this);
	        progress.setCancelable(false);
		}
		progress.setMessage(text);
	    progress.show();
		}
	}	
	
	protected void hideProgress() {
		// Cancelled while paused too, so a load that ends then leaves no dialog over the resumed
		// screen; progress is null when no dialog was ever shown.
		if (progress != null){
			try {
				progress.cancel();
			} catch (Exception e) {
				  AppLog.e(TAG, e);
			}
		}
	}

	protected SherlockFragment mMainFragment = null;
	
	public void onCreate(Bundle savedInstanceState) {			
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
        
		getResources().getDisplayMetrics();
        
		if(!(getResources().getBoolean(R.bool.mobile_phone)))
		{
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
		
        easyTracker=com.google.analytics.tracking.android.EasyTracker.getInstance(this);
        easyTracker.send(MapBuilder.createAppView().build());
        
        Log.w("Request Live Update Task", "MainActivity->OnCreate");
        
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            MainActivity.DEFAULT_TYPEFACE = Typeface.createFromAsset(getAssets(), "fonts/DejaVuSans.ttf");
		
		if(!(getResources().getBoolean(R.bool.mobile_phone))) {
        mMainFragment = new GridFragmentLandscape();
        } else {
        mMainFragment = new GridFragment();
        } 
		
        getSupportFragmentManager().beginTransaction().replace(APPLICATION_CONTENT_HOLDER, mMainFragment).commit();
        
        
        //Get rid of that awful Samsung menu button. Ensure that the action overflow menu will display on those phones.
        
        try {
            // Sets ViewConfiguration's private sHasPermanentMenuKey to false through reflection,
            // so the action bar shows its overflow menu even on devices with a hardware menu key.
            // Any reflection failure is logged, and the device default is kept.
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if(menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e);
        }

        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayOptions(com.actionbarsherlock.app.ActionBar.DISPLAY_SHOW_HOME | com.actionbarsherlock.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(View.inflate(this, R.layout.view_title_logo, null));
        getSupportActionBar().setHomeButtonEnabled(false);// action bar arrow
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        
       
        // Each event goes both through trackEvent and through EasyTracker. If getUsername returns
        // null, JSONObject.put removes the "Account" key instead of storing it.
        trackEvent(MIXPANEL_EVENT_SESSION_START);
        easyTracker.send(MapBuilder.createEvent("Application started",MIXPANEL_EVENT_SESSION_START , "MainActivity",null).build());
        try{
        	JSONObject props = new JSONObject();
        	props.put("Account", getUsername());
        	trackEvent(MIXPANEL_EVENT_USER, props);
        	easyTracker.send(MapBuilder.createEvent("Application started",MIXPANEL_EVENT_USER , getUsername(),null).build());
        }catch (JSONException e) {
            AppLog.e(TAG, e);
        }
        
	}
	
	
	
	@Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
	
	
	@Override
	public void onPause() {
		super.onPause();
		Log.w("Request Live Update Task", "MainActivity->OnPause. Delete mDataHandler");
		// Removing the pending post stops the periodic refresh. A task already running still
		// finishes, but it won't reschedule while isRunning is false.
		mDataHandler.removeCallbacks(mDataUpdater);
		isRunning = false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		isRunning = true;
		Log.w("Request Live Update Task", "MainActivity->OnResume. Start mDataUpdater.run()");
	}		
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
	    switch (item.getItemId()) {
	        case R.id.menu_settings:
	        	Intent intent = new Intent(this, SettingsActivity.class);
	        	callStartActivity(intent);
	            break;
	            
	        case R.id.menu_faq:
	        	Intent faq = new Intent(this, FaqActivity.class);
		   		callStartActivity(faq);
	            break;
	            
	        case R.id.menu_update: 
	        	// run() is called directly, so the load starts at once when isRunning is true.
	        	// removeCallbacks then drops any post already scheduled, so two refresh chains
	        	// never run side by side; the new task posts again if it succeeds.
	        	isUpdate = true;
	        	isFullRefresh = true;
	        	mDataUpdater.run();
	        	mDataHandler.removeCallbacks(mDataUpdater);
	            break;
	            
	        default:
	            result = super.onOptionsItemSelected(item);                                  
	    }
	    return result;
	}	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    getSupportMenuInflater().inflate(R.menu.main, menu);
	    return true;
	}

	
	/**
	 * Puts the installed package's versionName under "Market" and the app name under "AppName"
	 * into props; a lookup failure is logged, and props keeps whatever was already added.
	 */
	public void trackEvent(String event, JSONObject props) {
			  try {
			    	props.put("Market", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
			    	props.put("AppName", getString(R.string.app_name));
			    } catch (Exception e) {
			        AppLog.e(TAG, e);
			    }
	}
	
	public void trackEvent(String event) {
	    trackEvent(event, new JSONObject());
	}
	
	/**
	 *  Data Loaders
	 */
	
	protected class DataLoadTask extends AsyncTask<Void, Void, DataLoadResult> {

		@Override
		protected DataLoadResult doInBackground(Void... params) {
			
			// There is no connectivity or operator check here, so this task returns only SUCCESS
			// or ERROR.
			ConfigClassificator config = getDataBase().getConfig();
		
			int mcc = getResources().getConfiguration().mcc;
			int mnc = getResources().getConfiguration().mnc;
			
			DisplayMetrics metrics = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(metrics);
	        
	        // Operator changed: drop cached data, remember the new one and fetch everything again
	        if (config.getMcc() != mcc || config.getMnc() != mnc) {
	        	
	        	getDataBase().truncate();
	
	        	ContentValues values = new ContentValues();
	        	values.put("mcc", mcc);
				values.put("mnc", mnc);	        	
				values.put("timestamp", 0);
				
	        	getDataBase().updateConfig(values);
	        	
	        	config = getDataBase().getConfig();
	        }
	        
			try {
				
				getDataBase().setFaq(getWebService().getFaq(mcc, mnc));
				// A full refresh asks for core data from timestamp 0 whatever is stored; a
				// periodic load sends the stored timestamp.
				if (isFullRefresh)
					getDataBase().setCoreData(getWebService().getCoreData(0, metrics.densityDpi, mcc, mnc));
				else 
					getDataBase().setCoreData(getWebService().getCoreData(config.getTimestamp(), metrics.densityDpi, mcc, mnc));
				
			} catch (Exception e) {
				AppLog.e(TAG, e);
				
				return DataLoadResult.ERROR;
			}
			
			return DataLoadResult.SUCCESS;
		}
		
		@Override
		protected void onPreExecute() {
			// Runs on the main thread before doInBackground; the dialog appears only for
			// user-requested refreshes, and showProgress also needs isRunning.
			if (isFullRefresh) 
				showProgress(R.string.data_updating_ka);
		}
		
		@Override
		protected void onPostExecute(DataLoadResult result) {
			// The completion handler runs first, so a failed full refresh shows its alert, and the
			// grid fragment is still rebuilt whatever the result.
			onDataLoadTaskComplete(result);
			if (isFullRefresh){
				hideProgress();			
				final SherlockFragment mainFragmentReplacer;
				if (!(getResources().getBoolean(R.bool.mobile_phone))) {
			        mainFragmentReplacer = new GridFragmentLandscape();
				} else {
					mainFragmentReplacer = new GridFragment();
				}
				getSupportFragmentManager().beginTransaction().replace(APPLICATION_CONTENT_HOLDER, mainFragmentReplacer).commit();
			}
			// Cleared after every load, so later scheduled loads go back to sending the stored
			// timestamp with no dialog.
			isFullRefresh = false;
		}
	}
	
	protected void onDataLoadTaskComplete(DataLoadResult result) {
		
		switch (result) {
			case SUCCESS:				    
				Log.w("Request Live Update Task", "MainActivity->OnDataLoadTaskComplete. SUCCESS");
				isUpdate = false;
				// With mDataRefreshInterval at 30 000, which is above 0, the ternary picks
				// DATA_REFRESH_INTERVAL, also 30 000, so the next load starts 30 s later; no post
				// is made while paused.
				if (isRunning)
					mDataHandler.postDelayed(mDataUpdater, mDataRefreshInterval > 0 ? DATA_REFRESH_INTERVAL : mDataRefreshInterval);
				break;
			case UNSUPPORTED_OPERATOR:
				startActivity(new Intent(this, WrongOperatorErrorActivity.class));
				break;
			case NO_INTERNET:
			case ERROR:
				// A failed update the user started shows an alert whose button only dismisses it;
				// the current screen and cached data stay as they were.
				if (isUpdate){
					new AlertDialog.Builder(this)
				    .setTitle(getResources().getString(R.string.application_name))
				    .setMessage(getResources().getString(R.string.error_no_internet))
				    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) { 
				        }
				     })
				    .setIcon(R.drawable.ic_launcher)
				     .show();
				    isUpdate = false;
				}
				else {
					// A failed background refresh is silent while cached grid rows exist; with
					// none, the no-internet screen opens over this one. The cursor is only counted
					// and then closed.
					Cursor grid = getDataBase().getGrid();
					
					if (grid == null || grid.getCount() <= 0)
						startActivity(new Intent(this, NoInternetErrorActivity.class));
					if (grid != null)
						grid.close();
				}
				break;
		}
	}

}
