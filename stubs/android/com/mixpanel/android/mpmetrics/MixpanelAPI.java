/*
 * Stand-in for Mixpanel's MixpanelAPI, which no registry here serves. It sends nothing anywhere:
 * each tracked event is written to the log.
 */
package com.mixpanel.android.mpmetrics;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class MixpanelAPI {

	private static final String TAG = "MixpanelAPI";
	private static MixpanelAPI sInstance;

	/**
	 * Token is ignored; the real one keeps one instance per token.
	 */
	public static synchronized MixpanelAPI getInstance(Context context, String token) {
		if (sInstance == null)
			sInstance = new MixpanelAPI();
		return sInstance;
	}

	public void track(String eventName, JSONObject properties) {
		Log.d(TAG, "track " + eventName + " " + properties);
	}
}
