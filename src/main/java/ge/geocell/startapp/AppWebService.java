/*
 * Calls the JSON web API. Each public method builds a parameter list, and getJSONResponse appends
 * the platform id. getHttpPost encodes the parameters as REQUEST_METHOD chooses, and makeRequest
 * sends them and returns the body, which is parsed as a JSONObject. In every mode the request goes
 * out as an HTTP POST; the mode only decides whether parameters travel in a form body, the query
 * string or a JSON body. One shared instance comes from getInstance.
 */
package ge.geocell.startapp;

import android.content.Context;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import lt.appcamp.utils.AppLog;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AppWebService {
	
	final protected static String TAG = AppWebService.class.getSimpleName();
	
	final protected static String API_URL			= "http://api.example:3000/";
	final protected static String API_VERSION		= "v2";
	/**
	 * Read case-insensitively by getHttpPost, whose branches handle "post", "get" and "json".
	 */
	final protected static String REQUEST_METHOD	= "get";
	
	final private static int PLATFORM_ID			= 1;
	
	final private static String WS_GET_CORE_DATA	= "get_core_data";
	final private static String WS_GET_FAQ			= "get_faq";
	
	protected Context mContext = null;
	protected static AppWebService sInstance = null;
	
	public static AppWebService getInstance(Context context) {
		if (null == sInstance)
			sInstance = new AppWebService(context.getApplicationContext());
		
		return sInstance;
	}
	
	protected AppWebService(Context context) {
		mContext = context;
	}
	
	/**
	 * timestamp and resolution are sent as given, alongside the fixed network codes.
	 */
	public JSONObject getCoreData(long timestamp, int resolution, int mcc, int mnc) throws IOException, JSONException {
		ArrayList<BasicNameValuePair> arg = new ArrayList<BasicNameValuePair>();
		arg.add(new BasicNameValuePair("timestamp", String.valueOf(timestamp)));
		arg.add(new BasicNameValuePair("resolution", String.valueOf(resolution)));
		// Network codes are fixed; the mcc and mnc arguments are not sent
		arg.add(new BasicNameValuePair("mcc", String.valueOf(282)));
		arg.add(new BasicNameValuePair("mnc", String.valueOf(1)));
		
		String url = getWebserviceUrl(WS_GET_CORE_DATA);
		return getJSONResponse(url, arg);
	}
	
	/**
	 * Like getCoreData, this sends fixed network codes and ignores its mcc and mnc arguments.
	 */
	public JSONObject getFaq(int mcc, int mnc) throws IOException, JSONException {
		ArrayList<BasicNameValuePair> arg = new ArrayList<BasicNameValuePair>();
		arg.add(new BasicNameValuePair("mcc", String.valueOf(282)));
		arg.add(new BasicNameValuePair("mnc", String.valueOf(1)));
		
		String url = getWebserviceUrl(WS_GET_FAQ);
		return getJSONResponse(url, arg);
	}

	/**
	 * Appends platform to the caller's list itself, so the list grows by one entry per call;
	 * throws JSONException when the body is not a JSON object.
	 */
	private JSONObject getJSONResponse(String url, ArrayList<BasicNameValuePair> args) throws JSONException, IOException {
		JSONObject output = new JSONObject();

		args.add(new BasicNameValuePair("platform", String.valueOf(PLATFORM_ID)));
		AppLog.d(TAG, "Request: " + url);
		
		String response = makeRequest(getHttpPost(url, args));
		AppLog.d(TAG, "Response: " + response);
		
		output = new JSONObject(response);
		
		return output;
	}
	
    /**
     * Each request gets a new client, and shutting down its connection manager in finally releases
     * the connection even when execute throws. The body is returned whatever the status code, so a
     * non-JSON error page surfaces as a JSONException in getJSONResponse.
     */
    private String makeRequest(HttpPost post) throws IOException {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse response = httpClient.execute(post);
            HttpEntity entity = response.getEntity();
            return EntityUtils.toString(entity);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    private HttpPost getHttpPost(String url, ArrayList<BasicNameValuePair> params) {
    	HttpPost httpPost = null;

        try {
	        if (REQUEST_METHOD.equalsIgnoreCase("post")) {
				UrlEncodedFormEntity formEntity;
				formEntity = new UrlEncodedFormEntity(params, "utf-8");
				httpPost = new HttpPost(url);
				httpPost.setEntity(formEntity);
				
				AppLog.d(TAG, "Params: " + formEntity);
				
	        } else if (REQUEST_METHOD.equalsIgnoreCase("get")) {
	        	// With params timestamp=5 and platform=1 this yields url +
	        	// "?timestamp=5&platform=1", URL-encoded as UTF-8.
	        	String paramString = URLEncodedUtils.format(params, "utf-8");
	        	httpPost = new HttpPost(url + "?" + paramString);
	        	
	        	AppLog.d(TAG, "Url: " + url + "?" + paramString);
	        	
	        } else if (REQUEST_METHOD.equalsIgnoreCase("json")) {
	        	httpPost = new HttpPost(url);
	        	httpPost.setHeader("Content-Type", "application/json; charset=UTF-8");
	        	
	        	JSONObject jsonObject = new JSONObject();
	        	// Every value is put as a string, so the body reads {"timestamp":"5",...}.
	        	for (BasicNameValuePair param : params) {
	        		jsonObject.put(param.getName(), param.getValue());
	        	}
	        
	        	httpPost.setEntity(new ByteArrayEntity(jsonObject.toString().getBytes("UTF8")));
	        	
	        	AppLog.d(TAG, "Body: " + jsonObject.toString());
	        }
	        
	        // Asks the server for JSON, whichever branch built the request.
	        httpPost.setHeader("Accept", "application/json, text/javascript, */*");
        
        } catch (UnsupportedEncodingException ex) {
        	AppLog.e(TAG, ex);
        	
        } catch (JSONException ex) {
        	AppLog.e(TAG, ex);
        } 
        
        return httpPost;
    }
    
    /**
     * WS_GET_FAQ, for example, gives the base address followed by "v2/get_faq".
     */
    private String getWebserviceUrl(String webservice) {
    	return API_URL + API_VERSION + "/" + webservice;
    }
}
