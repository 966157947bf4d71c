package com.galredor.app.update;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.galredor.app.ApplicationClass;
import com.galredor.app.util.LanguageHelper;

import java.io.IOException;
import java.net.ConnectException;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public final class ServerUtilities {

    public static final String REGISTER_ANDROID_ENDPOINT = "/register";
    public static final String UNREGISTER_ANDROID_ENDPOINT = "/android/unregister";
    /**
     * Register this account/device pair within the server.
     *
     * @return whether the registration succeeded or not.
     */
    public static boolean register(Context context, String regId) {
        Log.i(TAG, "registering device (regId = " + regId + ")");

        String pushEndpoint = ((ApplicationClass)context.getApplicationContext()).getPushEndpoint();
        String serverUrl = pushEndpoint + REGISTER_ANDROID_ENDPOINT;

        // Once GCM returns a registration id, we need to register on our server
        // As the server might be down, we will retry it a couple
        // times.
        long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
        for (int i = 1; i <= MAX_ATTEMPTS; i++) {
            Log.d(TAG, "Attempt #" + i + " to register");
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(FESTIVAL_PARAM, ((ApplicationClass) context.getApplicationContext()).getFestivalId());
                jsonObject.put(DEVICE_ID_PARAM, regId);
                jsonObject.put(DEVICE_LANGUAGE_PARAM, LanguageHelper.getLang());
                jsonObject.put(DEVICE_PLATFORM_PARAM, DEVICE_PLATFORM_VALUE);
                // Any failure status or network error reaches the IOException branch and triggers
                // a retry.
                post(serverUrl, jsonObject.toString());
                // Marked registered only after the server accepts the post, so a later start skips
                // server registration.
                GCMRegistrar.setRegisteredOnServer(context, true);
                return true;
            } catch (IOException e) {
                // Here we are simplifying and retrying on any error.
                Log.e(TAG, "Failed to register on attempt " + i, e);
                // No sleep after the last attempt; the loop ends and false is returned.
                if (i == MAX_ATTEMPTS) {
                    break;
                }
                try {
                    Log.d(TAG, "Sleeping for " + backoff + " ms before retry");
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    // Interrupted before we complete - exit.
                    Log.d(TAG, "Thread interrupted: abort remaining retries!");
                    // Restores the interrupt flag so the calling thread can still see the
                    // interruption.
                    Thread.currentThread().interrupt();
                    return false;
                }
                // increase backoff exponentially
                backoff *= 2;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Unregister this account/device pair within the server.
     */
    public static void unregister(Context context, String regId) {
        Log.i(TAG, "unregistering device (regId = " + regId + ")");

        String pushEndpoint = ((ApplicationClass)context.getApplicationContext()).getPushEndpoint();
        String serverUrl = pushEndpoint + UNREGISTER_ANDROID_ENDPOINT;
        try {
            JSONObject jsonObject = new JSONObject();
            // The registration id is the JSON key here and the festival id its value, unlike the
            // field names used by register.
            jsonObject.put(regId, ((ApplicationClass)context.getApplicationContext()).getFestivalId());
            post(serverUrl, jsonObject.toString());
            // Only reached when the post succeeds.
            GCMRegistrar.setRegisteredOnServer(context, false);
        } catch (IOException e) {
            // Failure is ignored; the device stays marked as registered on the server.
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Issue a POST request to the server.
     *
     */
    private static void post(String endpoint, String jsonString)
            throws IOException {
        HttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        // The default value is zero, that means the timeout is not used.
        int timeoutConnection = 3000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
// Set the default socket timeout (SO_TIMEOUT)
// in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = 5000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        HttpClient client = new DefaultHttpClient(httpParameters);
        HttpPost httpPost = new HttpPost(endpoint);

        try {
            StringEntity entity = new StringEntity(jsonString);
            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
                    "application/json"));

            httpPost.setEntity(entity);
            HttpResponse response = client.execute(httpPost);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();

            if (statusCode != HttpStatus.SC_OK && statusCode != HttpStatus.SC_CREATED && statusCode != HttpStatus.SC_NO_CONTENT) {
                throw new IOException("Post failed with error code " + statusCode);
            }
        } catch (ClientProtocolException e) {
            throw new IOException(e);
        } catch (ConnectException e) {
            throw new IOException(e);
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    private static final String FESTIVAL_PARAM = "festivalId";
    private static final String DEVICE_ID_PARAM = "deviceId";
    private static final String DEVICE_LANGUAGE_PARAM = "deviceLanguage";
    private static final String DEVICE_PLATFORM_PARAM = "devicePlatform";
    private static final String DEVICE_PLATFORM_VALUE = "ANDROID";

    private static final String TAG = ServerUtilities.class.getSimpleName();

    private static final int MAX_ATTEMPTS = 5;
    private static final int BACKOFF_MILLI_SECONDS = 2000;
    private static final Random random = new Random();
}
