/*
 * Adds one screenshot thumbnail to a given parent: the constructor inflates the layout into that
 * parent, then loads the URL into the new child's image view through a loader that all instances
 * share.
 */
package ge.geocell.startapp.application;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ge.geocell.startapp.AppView;
import ge.geocell.startapp.R;

import lt.appcamp.utils.AppImageLoader;

public class ApplicationScreenshotView extends AppView {
	protected static final String TAG = ApplicationScreenshotView.class.getSimpleName();
	protected static AppImageLoader sImageLoader;

	public ApplicationScreenshotView(Context vContext, ViewGroup vRoot, String vScreenshot) {
		super(vContext);

		if (sImageLoader == null) {
			sImageLoader = new AppImageLoader(vContext);
		}
		// Inflating with a root attaches the layout and returns the root itself, so vRoot must be
		// a LinearLayout, and the new item is its last child.
		LinearLayout vLinearLayout = (LinearLayout) View.inflate(getContext(), R.layout.view_application_screenshot, vRoot);
		ImageView vApplicationScreenshot = (ImageView) vLinearLayout.getChildAt(vLinearLayout.getChildCount() - 1).findViewById(R.id.ApplicationScreenshot);

		// Skipped when the added item has no view with that id.
		if (vApplicationScreenshot != null) {
			sImageLoader.displayImage(vScreenshot, vApplicationScreenshot);
		}

	}
	

}
