/*
 * Builds analytics properties, naming the host application by its label from the package manager.
 */
package com.elbeza.component.analytics;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class ElbeZaAnalyticsHelper {

	/**
	 * The host application's label.
	 */
	public static String getApplicationName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static class PropertiesHelper {

		/**
		 * A null topic or message leaves its key out, since JSONObject.put removes a key given
		 * null.
		 */
		public static JSONObject getAppFeedbackEventProperties(Context context, String topic, float rating, String message) {
			JSONObject properties = new JSONObject();
			try {
				properties.put("Application", getApplicationName(context));
				properties.put("Topic", topic);
				properties.put("Rating", rating);
				properties.put("Message", message);
			} catch (JSONException e) {
				// On failure the keys put so far are still returned.
				e.printStackTrace();
			}
			return properties;
		}
	}
}
