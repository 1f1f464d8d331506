/*
 * Grid cell that shows one category row: the constructor inflates its layout into the view itself
 * and finds the icon and title views. setData fills them from the cursor's current "title" and
 * "icon" columns. One image loader is shared by every instance and is made by the first one.
 */
package ge.geocell.startapp.category;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ge.geocell.startapp.AppView;
import ge.geocell.startapp.R;

import lt.appcamp.utils.AppCursor;
import lt.appcamp.utils.AppImageLoader;

public class PackageView extends AppView {

	// TAGS
	protected static final String TAG = PackageView.class.getSimpleName();

	// IMAGE LOADER
	protected static AppImageLoader sImageLoader;
	
	// VIEWS
	protected ImageView vPackageIcon;
	protected TextView vPackageTitle;

	
	public PackageView(Context context) {
		super(context);
		
		// Created on first construction and kept static, so every cell uses the same loader, built
		// with the first view's Context.
		if (sImageLoader == null) {
			sImageLoader = new AppImageLoader(getContext());
		}

		// With this view as the root, the layout is attached as its children, and the returned
		// view is this view itself.
		View view = View.inflate(getContext(), R.layout.view_package_category, this);
		setupView(view);
	}
	
	public void setData(Cursor cursor) {
		vPackageTitle.setText(AppCursor.getString(cursor, "title"));
		// The icon column's value is handed to the loader with ic_default_package as the default
		// drawable.
		sImageLoader.displayImage(AppCursor.getString(cursor, "icon"), vPackageIcon, R.drawable.ic_default_package);
	}
	
	/**
	 * Must run before setData, which writes to the views found here.
	 */
	protected void setupView(View view) {
		vPackageIcon = (ImageView) view.findViewById(R.id.PackageIcon);
		vPackageTitle = (TextView) view.findViewById(R.id.PackageTitle);
	}

}
