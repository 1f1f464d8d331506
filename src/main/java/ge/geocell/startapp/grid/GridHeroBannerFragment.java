/*
 * Shows one hero banner image and opens the banner's URL when it is tapped. setData copies icon
 * and url from the current cursor row into fields and into the fragment arguments. onCreateView
 * reads them back from there before building the view. A tap starts the intent that AppUrl builds
 * and records the click both through trackEvent and through the EasyTracker that onStart sets.
 * onStart and onStop bracket the analytics activity around the fragment's visible time.
 */
package ge.geocell.startapp.grid;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.GridLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import ge.geocell.startapp.AppFragment;
import ge.geocell.startapp.AppUrl;
import ge.geocell.startapp.R;

import lt.appcamp.utils.AppCursor;
import lt.appcamp.utils.AppImageLoader;
import lt.appcamp.utils.AppLog;

import org.json.JSONObject;

public class GridHeroBannerFragment extends AppFragment {
	protected static final String TAG = GridHeroBannerFragment.class
			.getSimpleName();

	protected GridLayout vContentTiles = null;

	protected String mBannerIcon = "";
	protected String mBannerUrl = "";
	protected AppUrl mUrl = null;

	/**
	 * Shared by every banner fragment and created lazily by the first onCreateView that has a
	 * container.
	 */
	protected static AppImageLoader sImageLoader = null;
	/**
	 * Set in onStart; the click handler sends its event through it.
	 */
	private EasyTracker easyTracker = null;

	@Override
	public void onStart() {
		super.onStart();

		easyTracker = EasyTracker.getInstance(getContext());
		Log.w("creating statistics", "gridHeroBannerFragment");
		EasyTracker.getInstance(getContext()).activityStart(getContext());
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(getContext()).activityStop(getContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container != null && sImageLoader == null)
			sImageLoader = new AppImageLoader(getContext());
		// setData must run before this, on this fragment or on the one that it was restored from,
		// or the icon is empty and mUrl stays null.
		if (getArguments() != null) {
			mBannerIcon = getArguments().getString("icon");
			mBannerUrl = getArguments().getString("url");
			mUrl = new AppUrl(mBannerUrl);
		}
		View view = (container == null ? null : setupView(inflater.inflate(
				R.layout.fragment_hero_banner, container, false)));
		return (view);
	}

	public void setData(Cursor cursor) {
		mBannerIcon = AppCursor.getString(cursor, "icon");
		mBannerUrl = AppCursor.getString(cursor, "url");

		mUrl = new AppUrl(mBannerUrl);

		// Kept in the arguments too, which a restored fragment gets back.
		Bundle arguments = new Bundle();
		arguments.putString("icon", mBannerIcon);
		arguments.putString("url", mBannerUrl);
		setArguments(arguments);
	}

	@Override
	protected View setupView(View view) {
		// The image is loaded into BannerIcon from the icon URL, with ic_default_herobanner passed
		// as the fallback drawable.
		sImageLoader.displayImage(mBannerIcon,
				(ImageView) view.findViewById(R.id.BannerIcon),
				R.drawable.ic_default_herobanner);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any exception is logged rather than thrown, such as when no activity handles the
				// intent or mUrl is still null. The tracking calls after startActivity are skipped
				// when it throws.
				try {
					getContext().startActivity(mUrl.getIntent(getContext()));
					JSONObject properties = new JSONObject();
					properties.put("BannerUrl", mBannerUrl);
					trackEvent("Hero Banner Click", properties);
					easyTracker.send(MapBuilder.createEvent("Hero Banner Click", "BannerUrl", mBannerUrl, null).build());

				} catch (Exception e) {
					AppLog.e(TAG, e);
				}
			}
		});
		return (view);
	}
}
