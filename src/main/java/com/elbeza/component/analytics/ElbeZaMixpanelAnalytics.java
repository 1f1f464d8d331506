/*
 * Singleton that forwards events to one MixpanelAPI built from the application context, so no
 * activity is held by it; callers reach it only through getInstance.
 */
package com.elbeza.component.analytics;

import android.content.Context;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONObject;

/**
 * Analytics through Mixpanel.
 */
public class ElbeZaMixpanelAnalytics implements ElbeZaAnalytics {

	private static final String MIXPANEL_TOKEN = "elbeza";
	private static ElbeZaMixpanelAnalytics INSTANCE = null;

	private final MixpanelAPI mixpanel;

	private ElbeZaMixpanelAnalytics(Context context) {
		mixpanel = MixpanelAPI.getInstance(context, MIXPANEL_TOKEN);
	}

	public static synchronized ElbeZaMixpanelAnalytics getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new ElbeZaMixpanelAnalytics(context.getApplicationContext());
		}
		return INSTANCE;
	}

	@Override
	public void trackEvent(EventType type, JSONObject properties, OnTrackedListener listener) {
		mixpanel.track(type.name(), properties);
		// The listener runs right after track returns, on the calling thread.
		if (listener != null) {
			listener.onTracked();
		}
	}
}
