/*
 * Events are sent by type with JSON properties, and the listener is called once tracking is done.
 */
package com.elbeza.component.analytics;

import org.json.JSONObject;

/**
 * Sends the component's analytics events.
 */
public interface ElbeZaAnalytics {

	public enum EventType {
		APP_FEEDBACK
	}

	public interface OnTrackedListener {
		public void onTracked();
	}

	public void trackEvent(EventType type, JSONObject properties, OnTrackedListener listener);
}
