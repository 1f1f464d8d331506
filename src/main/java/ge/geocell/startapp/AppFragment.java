/*
 * Abstract base for the app's fragments, handing subclasses the shared AppDataBase and
 * AppWebService instances, a package-installed check and event-property assembly; subclasses
 * supply setupView.
 */
package ge.geocell.startapp;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import lt.appcamp.utils.AppLog;

import org.json.JSONObject;

public abstract class AppFragment extends SherlockFragment {
	
	final protected static String TAG = AppFragment.class.getSimpleName();
	
	protected abstract View setupView(View parent);
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returns null, so a subclass that does not override this has no view.
		return null;
	}
	
	public SherlockFragmentActivity getContext() {
		return (SherlockFragmentActivity) getActivity();
	}
	
	public void trackEvent(String event) {
		trackEvent(event, new JSONObject());
	}
	
	/**
	 * Puts the package's versionName under Market and the application name under AppName into the
	 * caller's own properties object; lookup failures are only logged.
	 */
	public void trackEvent(String event, JSONObject properties) {
		try {
			properties.put("Market", getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName);
			properties.put("AppName", getString(R.string.application_name));
		} catch (Exception ex) {
			AppLog.e(TAG, ex);
		}
	}
	
	protected AppDataBase getDataBase() {
		return AppDataBase.getInstance(getContext());
	}
	
	protected AppWebService getWebService() {
		return AppWebService.getInstance(getContext());
	}
	
	/**
	 * Treats uri as a package name; getPackageInfo throws NameNotFoundException when that package
	 * isn't installed.
	 */
	protected boolean isApplicationInstalled(String uri) {
	    try {
	        getContext().getPackageManager().getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
	        return true;
	    } catch (PackageManager.NameNotFoundException e) {
	        return false;
	    }
	}
	
	protected void onPackageDownloadClick() {
		
	}
}
