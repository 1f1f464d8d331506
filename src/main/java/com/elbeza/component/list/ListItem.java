/*
 * Base for the list rows. It holds the Activity used to inflate layouts and loads an icon from a
 * path that is either a web URL or a numeric resource id.
 */
package com.elbeza.component.list;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class ListItem {

	private static final String HTTP = "http";

	protected Activity context;

	public ListItem(Activity context) {
		this.context = context;
	}

	public abstract View renderItem(View oldContainer);

	protected void setIcon(ImageView imageView, String iconPath) {
		if (imageView != null && iconPath != null) {
			// Paths starting with "http", which includes "https", go to Universal Image Loader.
			// Any other path must parse as an int resource id; otherwise the exception is printed
			// and the icon stays unset.
			if (iconPath.startsWith(HTTP)) {
				ImageLoader.getInstance().displayImage(iconPath, imageView);
			} else {
				try {
					int iconResId = Integer.parseInt(iconPath);
					imageView.setImageResource(iconResId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
