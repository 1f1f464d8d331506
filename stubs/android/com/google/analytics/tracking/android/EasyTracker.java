/*
 * Stand-in for Google Analytics v3's EasyTracker, which no registry here serves. It sends
 * nothing anywhere: each hit and each activity start or stop is written to the log.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EasyTracker {

	private static final String TAG = "EasyTracker";
	private static EasyTracker sInstance;

	/**
	 * Context is ignored here; the real one loads analytics.xml.
	 */
	public static synchronized EasyTracker getInstance(Context context) {
		if (sInstance == null)
			sInstance = new EasyTracker();
		return sInstance;
	}

	public void send(Map<String, String> hit) {
		Log.d(TAG, "send " + hit);
	}

	public void activityStart(Activity activity) {
		Log.d(TAG, "start " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		Log.d(TAG, "stop " + activity.getClass().getSimpleName());
	}
}
