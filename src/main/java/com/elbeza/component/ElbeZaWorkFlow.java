package com.elbeza.component;

import android.content.Context;
import android.net.ConnectivityManager;

import com.elbeza.component.entries.NativeContentEntry;
import com.elbeza.storage.StorageService;
import com.elbeza.web.AMConnector;
import com.elbeza.web.ConfigWebService;
import com.elbeza.web.WebResponse;
import com.elbeza.web.config.ApplicationConfig;
import com.elbeza.web.location.Locations;

/**
 * Loads the component's configuration and content and publishes them for its screens.
 */
public class ElbeZaWorkFlow {

	private static ElbeZaWorkFlow INSTANCE = null;

	/**
	 * Being static synchronized, this locks ElbeZaWorkFlow.class; ComponentTest holds that lock to
	 * stall a new host's menu load.
	 */
	public static synchronized ElbeZaWorkFlow getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ElbeZaWorkFlow();
		}
		return INSTANCE;
	}

	/**
	 * The component's screens are shown inside the host application.
	 */
	public NativeContentEntry.ContentShowingType getContentShowingType() {
		return NativeContentEntry.ContentShowingType.internalHostApp;
	}

	/**
	 * Fetches both XML documents (or their stored copies) and publishes what parsed; a failed
	 * document leaves the published one in place.
	 */
	public void loadConfigurationAndContent(Context context) {
		AMConnector connector = new AMConnector();
		connector.setConnectivityManager((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
		ConfigWebService service = new ConfigWebService(context, connector, new StorageService(context));

		// Config and content succeed or fail separately, and a failed one keeps whatever was
		// published before.
		WebResponse<ApplicationConfig> config = service.getConfig();
		if (config.isSuccessful()) {
			ApplicationConfig.updateInstance(config.getData());
		}

		WebResponse<Locations> content = service.getContent();
		if (content.isSuccessful()) {
			// Replaced whole, so code still holding the previous Locations keeps reading that one.
			Locations.INSTANCE = content.getData();
		}
	}
}
