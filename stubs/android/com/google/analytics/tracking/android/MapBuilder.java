/*
 * Stand-in for Google Analytics v3's MapBuilder, which no registry here serves: it builds the
 * hit that the EasyTracker stand-in logs.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> mHit = new HashMap<String, String>();

	/**
	 * Real MapBuilder uses "&t"-style field keys, not these.
	 */
	public static MapBuilder createAppView() {
		return new MapBuilder().set("type", "appview");
	}

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		return new MapBuilder().set("type", "event").set("category", category).set("action", action)
				.set("label", label).set("value", value == null ? null : String.valueOf(value));
	}

	private MapBuilder set(String key, String value) {
		mHit.put(key, value);
		return this;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(mHit);
	}
}
