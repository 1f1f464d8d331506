/*
 * Shows one screenshot in a fragment. setData stores the URL from the cursor's current row, and
 * setupView, run from onCreateView, passes it to the shared image loader with a placeholder
 * drawable. setData has to run before the view is created, because the URL is read only then.
 */
package ge.geocell.startapp.application;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ge.geocell.startapp.AppFragment;
import ge.geocell.startapp.R;

import lt.appcamp.utils.AppCursor;
import lt.appcamp.utils.AppImageLoader;

public class ApplicationScreenshotFragment extends AppFragment {
	protected static final String TAG = ApplicationScreenshotFragment.class.getSimpleName();
	protected static AppImageLoader 		sImageLoader;
	/**
	 * Starts empty and is read only in setupView.
	 */
	protected String mApplicationScreenshot = "";
	protected ImageView vApplicationScreenshot;
	
	@Override
	public View onCreateView(LayoutInflater vInflater, ViewGroup vContainer, 
	Bundle vSavedInstanceState) {
		
		// With no container, neither a view nor the image loader is created.
		if (vContainer == null) {
			return null;
		}

		if (sImageLoader == null) {
			sImageLoader = new AppImageLoader(getContext());
		}

		return setupView(
			vInflater.inflate(R.layout.fragment_application_screenshot, vContainer, false));
	}


	public void setData(Cursor cursor) {
		mApplicationScreenshot = AppCursor.getString(cursor, "url");
	}


	@Override
	protected View setupView(View vView) {
		vApplicationScreenshot = (ImageView) vView.findViewById(R.id.ApplicationScreenshot);

		sImageLoader.displayImage(mApplicationScreenshot, vApplicationScreenshot, R.drawable.ic_default_application_screenshot);

		return vView;
	}
}
