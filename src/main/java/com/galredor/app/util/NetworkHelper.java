/*
 * Runs the app's HTTP calls: a connectivity check, a token request with Basic credentials,
 * bearer-token GET and POST calls to backend REST paths under the base_url string resource, and a
 * plain GET for any URL. MultimediaParser uses that plain GET for album JSON. generateToken stores
 * the token and its absolute expiry time on the injected ApplicationClass. checkTokenIsExpired
 * compares the current time with an expiry read from SharedPreferences. Each backend call rereads
 * base_url into host before building its URL.
 */
package com.galredor.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.api.client.repackaged.org.apache.commons.codec.binary.StringUtils;
import com.galredor.app.ApplicationClass;
import com.galredor.app.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Timestamp;
import java.util.HashMap;

import javax.inject.Inject;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

/**
 * HTTP access to the Galredor backend and to external album URLs. Failures are caught inside each
 * method and reported as null, 0 or false instead of exceptions.
 */
public class NetworkHelper {

	/**
	 * Overwritten by every backend call on this instance; getAlbumJson does not use it.
	 */
	private String host;
	
	/**
	 * Static, so every instance shares it. It keeps the last token reply parsed by generateToken.
	 */
	private static JSONObject jObj = null;
	@Inject
	ApplicationClass applicationClass;
	

    /**
     * Determines if the device has network connectivity
     */
    public boolean hasNetworkConnection() {
        ConnectivityManager conMgr = (ConnectivityManager) applicationClass.
                                                        getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when no network is active, which yields false.
        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
        
        if(networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()){
        	return true;
        }
        return false;
    }		    

    /**
     * Generate token for access to the information
     */
    public boolean generateToken(String username, String password) {  
			    
	    try {	
	        // Request an access token with basic authentication
	    	host = applicationClass.getString(R.string.base_url);
	    	URL url = new URL(host + "/liflistbackend-auth/j_oauth_token_grant");	    
            // The credentials are joined with a colon, turned into UTF-8 bytes and Base64-encoded,
            // e.g. user "ann" and password "pw" give "ann:pw" before encoding.
            final String encoding = new String(Base64.encodeBase64(StringUtils.getBytesUtf8(username+":"+password)));

            HttpURLConnection connection = (HttpURLConnection)url.openConnection();      
            
            // Connecting may take up to 3 seconds and each read up to 5 seconds before the call
            // fails and returns false.
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("POST");    
            connection.setDoOutput(true);            
            
            connection.setRequestProperty("Authorization", "Basic " + encoding);
            
            String token = null;
            Timestamp t = null;
            long time = 0;
            long l = 0;
            
			try {				
				// getInputStream sends the POST and reads the reply. Any failure here returns
				// false before anything is stored.
				jObj = new JSONObject(FileHelper.readerLines(connection.getInputStream()));
				token = jObj.getString("access_token");
				t = new Timestamp(System.currentTimeMillis());
				time = t.getTime();
				l = jObj.getLong("expires_in");
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			// Expiry is absolute epoch milliseconds: now 1,000,000 ms with expires_in 3600 s gives
			// 1,000,000 + 3,600,000 = 4,600,000.
			long duration = time + l * 1000;
			
			connection.disconnect();
			
			applicationClass.setToken(token);
			applicationClass.setDurationToken(duration);
			
	    } catch (Exception e) {
	        Log.e("Buffer Error", "Error converting result " + e.toString());
	        return false;	        
	    }
		return true;
	}	
	
    
    /**
     * return JSON string of apps registered for customer
     * @param token
     * @return
     */
    public String getListApps(String token) {

	    String result = null;		    
	    try {
	    	host = applicationClass.getString(R.string.base_url);
	    	DefaultHttpClient httpclient = new DefaultHttpClient();	        
	        // The body is returned as text whatever the status code; any exception returns null.
	        HttpGet httpGet = new HttpGet(host+"/liflistbackend-3rds/rest/manager/getapp");
	        httpGet.setHeader("Authorization", "Bearer " + token);
	        	      	        
	        HttpResponse httpResponse = httpclient.execute(httpGet);
	                    
	        if (httpResponse != null) {
	        	result = FileHelper.readerLines(
	        											httpResponse.getEntity().getContent());
	        	
	        	Log.i("result", result);	        	
			}        
	    } catch (Exception ex) {
	    	ex.printStackTrace();
	    }	    	    
	    return result;
	}
	

    /**
     * Getting rack.xml file
     * @param token
     * @param id
     * @return
     */
    public String getRack(String token, Long id) {

	    String result = null;		    
	    try {
	    	host = applicationClass.getString(R.string.base_url);
	    	DefaultHttpClient httpclient = new DefaultHttpClient();	        
	        HttpGet httpGet = new HttpGet(host + 
	        				"/liflistbackend-3rds/rest/manager/rack/" + id + "/rack.xml");
	        httpGet.setHeader("Authorization", "Bearer " + token);
        	httpGet.setHeader("Content-Type", "text/xml");
	        	      	        
	        HttpResponse httpResponse = httpclient.execute(httpGet);
	                    
	        if (httpResponse != null) {
	        	result = FileHelper.readerLines(httpResponse.getEntity().getContent());
	        	
	        	Log.i("result", result);	        	
			}        
	    } catch (Exception ex) {
	    	ex.printStackTrace();
	    }	    	    
	    return result;
	}
    
    
    /**
     * Send notification
     * @param token
     * @param id
     * @return
     */
    public int sendNotification(String token, long id,
    								HashMap<String, String> notificationMap) {

	    int result = 0;	
	    // The caller's map is copied, so it is not changed. The "id" entry overrides any "id" key
	    // the caller passed.
	    HashMap<String, String> notifMap = new HashMap<String, String>();
	    notifMap.putAll(notificationMap);
	    notifMap.put("id", String.valueOf(id));
	    
	    try {
	    	host = applicationClass.getString(R.string.base_url);
	    	DefaultHttpClient httpclient = new DefaultHttpClient();	        
	        HttpPost httpPost = new HttpPost(host + 
	        				"/liflistbackend-3rds/rest/manager/sendNotification");
	        httpPost.setHeader("Authorization", "Bearer " + token);
	        httpPost.setHeader(new BasicHeader("Content-Type", "application/json"));
	        // The body is a flat JSON object whose values are all strings, sent as UTF-8.
	        JSONObject notificationJSON = new JSONObject(notifMap);
	        //request body
	        StringEntity se = new StringEntity(notificationJSON.toString(), "utf-8");
	        httpPost.setEntity(se);
	        	      	        
	        HttpResponse httpResponse = httpclient.execute(httpPost);
	                    
	        if (httpResponse != null) {	        	
	        	// The HTTP status code is returned; 0 means there was no response or an exception.
	        	result = httpResponse.getStatusLine().getStatusCode();
	        	Log.i("result", String.valueOf(result));	        	
			}        
	    } catch (Exception ex) {
	    	ex.printStackTrace();
	    }	    	    
	    return result;
	}
    
    
    /**
     * Check old token
     * @param preferencesSettingsLogin
     * @return
     */
    public boolean checkTokenIsExpired(SharedPreferences preferencesSettingsLogin){
    	
    	Timestamp t = new Timestamp(System.currentTimeMillis());
    	long actualTime = t.getTime();
    	
	    // Returns true once the stored expiry time has passed; a missing "token_max_time" reads as
	    // 0 and gives true.
	    if(preferencesSettingsLogin.getLong("token_max_time", 0)
			               < actualTime){
	    	return true;
	    }	    
	    return false;
    }
    
    /**
     * Get request and return JSON for process
     * @param url
     * @return
     */
    public String getAlbumJson(String url) {

	    String result = null;		    
	    try {
	    	DefaultHttpClient httpclient = new DefaultHttpClient();	        
	        // No Authorization header is sent. The body text is returned for any status, and any
	        // exception gives null, which the MultimediaParser methods treat as a failed album.
	        HttpGet httpGet = new HttpGet(url);	        
        	httpGet.setHeader("Content-Type", "application/json");
	        	      	        
	        HttpResponse httpResponse = httpclient.execute(httpGet);
	                    
	        if (httpResponse != null) {
	        	result = FileHelper.readerLines(httpResponse.getEntity().getContent());
	        	
	        	Log.i("result", result);        	
			}        
	    } catch (Exception ex) {
	    	ex.printStackTrace();
	    }	    
	    return result;
	}
    
}
