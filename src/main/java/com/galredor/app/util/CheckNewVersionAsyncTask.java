/*
 * Decides on a background thread whether the app data needs an update, then starts the matching
 * update task on the UI thread. The constructor injects the service, application and network
 * helper from the application graph. doInBackground returns true only when there is a connection
 * and the server's catalog version is positive and greater than the local one. Otherwise
 * onPostExecute checks for photo URLs saved from an earlier run and, if any exist, starts a
 * photo-only update.
 */
package com.galredor.app.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.galredor.app.ApplicationClass;
import com.galredor.app.services.IUpdateService;

import java.util.Set;

import javax.inject.Inject;

public class CheckNewVersionAsyncTask extends AsyncTask<Void, Void, Boolean> {

	@Inject
	IUpdateService updateService;
	
	@Inject
    ApplicationClass applicationClass;
	
	@Inject
	NetworkHelper networkHelper;
	
	/**
	 * Activity that is passed on to the update task started afterwards.
	 */
	Activity context;
	
	public CheckNewVersionAsyncTask(Activity context, ApplicationClass application) {
		this.context=context;
		// Injection has to finish here, before execute, because doInBackground reads the injected
		// fields.
		application.getApplicationGraph().inject(this);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		Log.d("update", "Checking if device has connectivity available...");
		if (networkHelper.hasNetworkConnection()) {
			Long serverVersion = updateService.obtainRackVersion();
			Log.d("update", "Checking server version available is " + serverVersion);
			// A null or non-positive version is treated as the server being unreachable.
			if (serverVersion != null && serverVersion > 0L) {

				// For example, server version 12 against local version 11 reports an update; equal
				// versions do not.
				if (serverVersion > applicationClass.obtainAppCatalogVersion()) {
					// a newer catalog version is available
					return true;
				} else {
					Log.d("update", "App data is already at the last version");
				}
			} else {
				Log.d("update", "Device can't connect to server");
			}
		} else {
			Log.d("update", "Device hasn't got connection, so canceling update");
		}
			
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		
		if (result){
			// The true flag marks a full update run after a newer catalog version was found.
			new UpdateAppAsyncTask(context, applicationClass, true).execute();
		}else{
			//checking if there are images to download from a previous time, if so then download
			SharedPreferences imagesToDownloadPreferences = applicationClass.getSharedPreferences("photosToDownload", Activity.MODE_PRIVATE);
			//checking if there are images to download
			Set<String> photosUrls = imagesToDownloadPreferences.getAll().keySet();
			// Keys of the photosToDownload preferences are the pending photo URLs; with none,
			// nothing is started.
			if (!photosUrls.isEmpty()) {
				//starting the async task which downloads photos
				new UpdateAppAsyncTask(context, applicationClass, false).execute();
			}
		}
		
	}	
	

}
