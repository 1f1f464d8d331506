package ge.geocell.startapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ge.geocell.startapp.application.ApplicationActivity;
import ge.geocell.startapp.category.CategoryActivity;

public class AppUrl {
	final private static String TSLAUNCHER_PROTOCOL = "tslauncher://";
	final private static String TSLAUNCHER_PROTOCOL_APPLICATION = "app/";
	final private static String TSLAUNCHER_PROTOCOL_CATEGORY = "cat/";
	
	public enum UrlType {
		EXTERNAL_WEB,
		INTERNAL_APPLICATION,
		INTERNAL_CATEGORY;
	};
	
	private UrlType type = UrlType.EXTERNAL_WEB;
	private String url = "";
	private long id = -1;
	
	public AppUrl(String originalUrl) {
		url = originalUrl;
		if (url.length() > TSLAUNCHER_PROTOCOL.length() && url.substring(0, TSLAUNCHER_PROTOCOL.length()).equalsIgnoreCase(TSLAUNCHER_PROTOCOL)) {
			String relativeUrl = url.substring(TSLAUNCHER_PROTOCOL.length());
			
			try {
				if (relativeUrl.length() > TSLAUNCHER_PROTOCOL_APPLICATION.length() && relativeUrl.substring(0, TSLAUNCHER_PROTOCOL_APPLICATION.length()).equalsIgnoreCase(TSLAUNCHER_PROTOCOL_APPLICATION)) {
					type = UrlType.INTERNAL_APPLICATION;
					id = Long.decode(relativeUrl.substring(TSLAUNCHER_PROTOCOL_APPLICATION.length()));
				}
				if (relativeUrl.length() > TSLAUNCHER_PROTOCOL_CATEGORY.length() && relativeUrl.substring(0, TSLAUNCHER_PROTOCOL_CATEGORY.length()).equalsIgnoreCase(TSLAUNCHER_PROTOCOL_CATEGORY)) {
					type = UrlType.INTERNAL_CATEGORY;
					id = Long.decode(relativeUrl.substring(TSLAUNCHER_PROTOCOL_CATEGORY.length()));
				}
			} catch (NumberFormatException e) {
				// An id that is no number leaves the link a web address.
				type = UrlType.EXTERNAL_WEB;
			}
		}
	}
	
	public Intent getIntent(Context context) {
		Intent intent = null;
		
		switch (type) {
		case EXTERNAL_WEB:
			intent = new Intent(Intent.ACTION_VIEW);
			Uri data = Uri.parse(url);
			intent.setData(data);
			break;
		case INTERNAL_APPLICATION:
			intent = new Intent(context, ApplicationActivity.class);
			// The target activity reads the id as the long extra "id".
			intent.putExtra("id", id);
			break;
		case INTERNAL_CATEGORY:
			intent = new Intent(context, CategoryActivity.class);
			intent.putExtra("id", id);
			break;
		}
		
		return intent;
	}
}
