/*
 * Checks connectivity through the system ConnectivityManager.
 */
package lt.appcamp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppNetwork {

	/**
	 * True when the active network is connected or connecting.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		// No active network gives a null NetworkInfo, which counts as unavailable, as does a
		// disconnected one.
		return network != null && network.isConnectedOrConnecting();
	}
}
