/*
 * Performs HTTP requests with HttpURLConnection and returns the body, status code and message in a
 * WebResponse; result 0 marks HTTP 200. getRawXml adds caching: successful bodies are saved
 * through StorageService, and failed fetches are answered from the saved copy.
 * setConnectivityManager must be called before isInternetAvailable or getRawXml. The connect
 * timeout is a static field shared by all instances.
 */
package com.elbeza.web;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.elbeza.storage.StorageService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.apache.http.util.ByteArrayBuffer;

public class AMConnector {

	public static final String GET = "GET";
	public static final String PUT = "PUT";
	public static final String POST = "POST";

	public static final int CONNECTION_TIMEOUT_SHORT = 5000;
	public static final int CONNECTION_TIMEOUT_DEFAULT = 25000;
	/**
	 * Static and mutable, so a change affects every connector and every request opened afterwards.
	 */
	private static int CONNECTION_TIMEOUT = CONNECTION_TIMEOUT_DEFAULT;

	static final String CONTENT_TYPE_XML = "application/xml";
	static final String CONTENT_TYPE_XML_UTF = "application/xml;charset=UTF-8";
	static final String CONTENT_TYPE_JSON = "application/json";
	static final String CONTENT_TYPE_JSON_UTF = "application/json;charset=UTF-8";

	private ConnectivityManager connectivityManager;

	/**
	 * Captures the current default verifier, which the constructor then installs again as the
	 * default.
	 */
	private HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();

	public AMConnector() {
		HttpsURLConnection.setDefaultHostnameVerifier(hv);
		// Turns off HTTP keep-alive for URL connections in the whole process.
		System.setProperty("http.keepAlive", "false");
	}

	protected WebResponse<String> getRawData(String url, String data, String contentType, Hashtable<String, String> header, String method) {
		return getData(url, data, contentType, header, false, method);
	}

	protected WebResponse<String> getRawData(String url, String data, String contentType, Hashtable<String, String> header) {
		// A null body means GET. Any body, even an empty one, means PUT.
		return getRawData(url, data, contentType, header, data == null ? GET : PUT);
	}

	public WebResponse<String> getData(String url, final String data, String contentType, Hashtable<String, String> header, boolean responseOverFailures, String method) {
		WebResponse<String> webResponse = new WebResponse<String>();

		if (url != null) {
			URLConnection con = null;
			HttpURLConnection httpCon = null;
			InputStream is = null;

			String result = "";

			Log.d("request", url);

			if (data != null)
				Log.d("with data", data);

			if (header == null)
				header = new Hashtable<String, String>();

			try {
				// These entries are written into the caller's table, which is changed in place.
				header.put("accept-language", "en-us");
				
				con = new URL(url).openConnection();
				con.setUseCaches(false);
				con.setDoInput(true);
				httpCon = (HttpURLConnection) con;
				httpCon.setConnectTimeout(CONNECTION_TIMEOUT);
				httpCon.setRequestMethod(method);
				if (data != null) {
					con.setDoOutput(true);
					if (contentType != null) {
						header.put("Content-Type", contentType);
					}
					// Counts encoded bytes in the platform default charset, not characters,
					// matching the bytes written below. For example, "é" in UTF-8 counts as 2.
					header.put("Content-Length", String.valueOf(data.getBytes().length));
				}

				Enumeration<String> headerKeys = header.keys();
				while (headerKeys.hasMoreElements()) {
					String key = headerKeys.nextElement();
					httpCon.setRequestProperty(key, header.get(key));
				}

				if (data != null) {
					// For requests with a body the connection is opened before writing. The later
					// connect call is then ignored because the connection is already open.
					httpCon.connect();
					OutputStream out = httpCon.getOutputStream();
					out.write(data.getBytes(), 0, data.getBytes().length);
					out.flush();
					out.close();
				}

				httpCon.connect();
				try {
					is = httpCon.getInputStream();
				} catch(IOException e) {
					// fall back to the error body when the server sends one
					is = httpCon.getErrorStream();
					// The exception is rethrown only when the server sent no error body. The outer
					// catch logs it, and the response keeps only what was set before.
					if (is == null) {
						httpCon.disconnect();
						throw e;
					}
				}

				// An empty body becomes null data. The status code and message are still recorded
				// for error responses.
				result = inputStreamToString(is);
				webResponse.setData(result);
				webResponse.setStatusCode(httpCon.getResponseCode());
				webResponse.setMessage(httpCon.getResponseMessage());
				// Only exactly 200 sets result 0. Other codes, including other 2xx codes, leave
				// the result unchanged.
				if (httpCon.getResponseCode() == HttpURLConnection.HTTP_OK) {
					webResponse.setResult(0);
				}
				if (is != null) {
					is.close();
					is = null;
				}
				httpCon.disconnect();

			} catch (IOException e) {
				// I/O failures are logged, not thrown. The caller receives the response as filled
				// so far.
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (httpCon != null) {
					httpCon.disconnect();
				}
			}
		}
		return webResponse;
	}

	public static String inputStreamToString(InputStream is) {
		try {
			// available() is only an estimate and may be 0. For example, 300 gives 300-byte reads,
			// 0 gives 1024, and 5000 is capped at 1024.
			int nbBlockSize = is.available();

			if (nbBlockSize <= 0)
				nbBlockSize = 1024;

			int blockSize = Math.min(1024, nbBlockSize);

			byte[] part = new byte[blockSize];
			int length = is.read(part);

			ByteArrayBuffer baf = new ByteArrayBuffer(1024);
			// The loop ends when read returns -1 at end of stream, and also if it returns 0.
			while (length > 0) {
				baf.append(part, 0, length);
				length = is.read(part);
			}

			byte[] data = baf.toByteArray();

			// The bytes are decoded as UTF-8. An empty body or any IOException returns null, not
			// "".
			if (data.length > 0) {
				return new String(baf.toByteArray(), "UTF-8");
			}
		} catch (IOException e) {
		}

		return null;
	}

	public WebResponse<String> getRawXml(String url, String contentType, StorageService storageService) throws NoInternetException {
		WebResponse<String> response = null;
		if (isInternetAvailable()) {
			response = getData(url, null, contentType, null, true, GET);
		} else {
			// With no network this returns null without checking storage; ConfigWebService.getXml
			// handles that case.
			return null;
		}

		// Any failed request, or an empty or unread body, falls back to the stored copy and is
		// passed off as HTTP 200.
		if(response.getResult() != 0 || response.getData() == null) {
			String savedXml = storageService.getRawXML(url);
			if (savedXml == null) {
				throw new NoInternetException("SERVICE_UNAVALIABLE");
			}
			response.setData(savedXml);
			response.setStatusCode(HttpURLConnection.HTTP_OK);
			response.setResult(0);
		} else {
			// Only successful responses with a body are cached.
			storageService.saveRawXML(url, response.getData());
			Log.v("TS_COMPONENT", "[AMConnector.getRawXml] Data saved to storage");
		}
		return response;
	}

	public boolean isInternetAvailable() {
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		boolean isAvailable = false;

		// A device lacking wifi or mobile (a wifi-only tablet) has no info for it.
		if ((wifiInfo != null && wifiInfo.isAvailable()) || (mobileInfo != null && mobileInfo.isAvailable())) {
			// True only when wifi or mobile is available and the active network is connected or
			// connecting. A null connectivityManager throws NullPointerException.
			if (connectivityManager.getActiveNetworkInfo() != null) {
				isAvailable = connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
			}
		}
		return isAvailable;
	}

	public void setConnectivityManager(ConnectivityManager connectivityManager) {
		this.connectivityManager = connectivityManager;
	}

	public static void updateConnectionTimeout(int connectionTimeout) {
		// Static and unsynchronized, so it changes the timeout for requests on every thread.
		CONNECTION_TIMEOUT = connectionTimeout;
	}

}
