/*
 * Replaces the given toast's view with a new padded white text view and shows it briefly, so a
 * caller that keeps one Toast reuses it.
 */
package com.elbeza.component;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows a message in the given toast, coloured by its style.
 */
public class ElbeZaToasts {

	public enum ToastStyle {
		default_, success
	}

	public static void showToast(Activity activity, Toast toast, String text, ToastStyle style) {
		TextView view = new TextView(activity);
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setPadding(24, 16, 24, 16);
		// Only success picks the first background; default_ and a null style both take the second.
		view.setBackgroundColor(style == ToastStyle.success ? 0xFF2E7D32 : 0xFF424242);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
}
