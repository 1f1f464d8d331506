/*
 * Loads the app configuration and the content locations as XML from URLs held in string resources.
 * Static converters parse the XML, and the result is wrapped in a WebResponse: result 0 on
 * success, or 3 with a message on failure. Both paths fetch through getXml, which uses a short
 * timeout and falls back to the stored copy.
 */
package com.elbeza.web;

import android.content.Context;
import android.util.Log;

import com.elbeza.component.R;
import com.elbeza.storage.StorageService;
import com.elbeza.web.config.ApplicationConfig;
import com.elbeza.web.converters.ConfigurationConverter;
import com.elbeza.web.converters.ContentConverter;
import com.elbeza.web.location.Locations;

public class ConfigWebService {

	private StorageService storageService;
	private AMConnector connector;
	private Context context;

	public ConfigWebService(Context context, AMConnector connector, StorageService storageService) {
		super();
		this.connector = connector;
		this.storageService = storageService;
		this.context = context;
	}

	public WebResponse<ApplicationConfig> getConfig() {
		WebResponse<ApplicationConfig> response = new WebResponse<ApplicationConfig>();

		try {
			// The converter keeps its input between setInputString and the parse call, so these
			// two calls must stay in this order.
			ConfigurationConverter.setInputString(getXml(context.getResources().getString(R.string.config_url)));
			ApplicationConfig config = ConfigurationConverter.parseApplicationConfig();
			response.setData(config);
			response.setResult(0);
		} catch (NoInternetException e) {
			// The message is "SERVICE_UNAVALIABLE" from AMConnector or "CONNECTION_CHECK" from
			// getXml.
			response.setResult(3);
			response.setMessage(e.getMessage());
			Log.d("TS_COMPONENT", "NoInternetException");
		} catch (Exception e) {
			response.setResult(3);
			response.setMessage("SERVICE_UNAVALIABLE");
			e.printStackTrace();
		}

		return response;
	}

	public WebResponse<Locations> getContent() {
		WebResponse<Locations> response = new WebResponse<Locations>();
		try {
			ContentConverter.setInputString(getXml(context.getResources().getString(R.string.content_url)));
			response.setData(new Locations(ContentConverter.parseLocations()));
			response.setResult(0);
		} catch (NoInternetException e) {
			response.setResult(3);
			response.setMessage(e.getMessage());
			Log.d("TS_COMPONENT", "NoInternetException");
		} catch (Exception e) {
			response.setResult(3);
			response.setMessage("SERVICE_UNAVALIABLE");

			e.printStackTrace();
		}
		return response;
	}

	private String getXml(final String url) throws NoInternetException {
		// get data
		AMConnector.updateConnectionTimeout(AMConnector.CONNECTION_TIMEOUT_SHORT);
		WebResponse<String> xmlResponse;
		try {
			xmlResponse = connector.getRawXml(url, AMConnector.CONTENT_TYPE_XML_UTF, storageService);
		} finally {
			AMConnector.updateConnectionTimeout(AMConnector.CONNECTION_TIMEOUT_DEFAULT);
		}

		// process results
		String xmlString;
		// A null response means there was no network, and getRawXml did not check storage in that
		// case, so storage is read here.
		if (xmlResponse != null && xmlResponse.isSuccessful() && xmlResponse.getData() != null) {
			xmlString = xmlResponse.getData();
		} else {
			xmlString = storageService.getRawXML(url);

			if (xmlString == null) {
				// Thrown when there is neither a network response nor a stored copy.
				throw new NoInternetException("CONNECTION_CHECK");
			}

			Log.v("TS_COMPONENT", "[ConfigWebService.getXml] Returned data from storage");
		}
		return xmlString;
	}

}
