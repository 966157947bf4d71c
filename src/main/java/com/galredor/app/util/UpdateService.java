/*
 * An IntentService that handles update requests on its worker thread. When the network is up and
 * the server's rack version is positive and newer than the local catalog version, it fetches rack
 * data and changed images, posts a notification if the intent carries a message, and reloads rack
 * data. Injection happens in onCreate, before any intent is handled. The last received intent is
 * kept in a static field and returned by getUpdateIntent.
 */
package com.galredor.app.util;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.galredor.app.ApplicationClass;
import com.galredor.app.services.IUpdateService;

import javax.inject.Inject;

public class UpdateService extends IntentService {

	private static Intent updateIntent;
	
	@Inject ApplicationClass applicationClass;
	@Inject IUpdateService updateService;
	@Inject NetworkHelper networkHelper;

	public UpdateService() {
		super("UpdateService");
	}
	
	@Override
	public void onCreate(){
		super.onCreate();
		((ApplicationClass) (this.getApplication())).getApplicationGraph().inject(this);

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The intent is stored before the network check, so it is kept even when no update
		// follows.
		updateIntent = intent; 
		
		if (hasNetworkConnection()) {
			Long serverVersion = updateService.obtainRackVersion();
			// A null or zero version is treated as "nothing to compare", and the update is
			// skipped.
			if (serverVersion != null &&  serverVersion >0) {
				Log.d("update","Checking server version available");
				long actualVersion = ((ApplicationClass)(this.getApplication())).obtainAppCatalogVersion();
				if (serverVersion>actualVersion ) {
					Log.d("update","Updating catalog to new version "+serverVersion);
					// A non-empty token scopes the fetch to the rack returned by
					// networkHelper.getRack. Images and the reload below run whatever
					// obtainRackData returns.
					if (applicationClass.getToken() != null && !applicationClass.getToken().equals("")){
						//Get ONLY rack with permissions
						updateService.obtainRackData(networkHelper.getRack(applicationClass.getToken(), applicationClass.getFestivalId()));
					}else{
						//Get rack without permissions
						updateService.obtainRackData(null);
					}

					// update images
					updateService.obtainChangedImages();

					// A notification is generated only when LanguageHelper finds a message in the
					// intent.
					if (LanguageHelper.getMessageIntent(intent, applicationClass) != null){
						LanguageHelper.generateNotificationByBundle(getApplicationContext(), intent);
					}

					// load the new rack data
					applicationClass.loadRackData();
				}else{
					Log.e("update", "Rack version on server isn't newer, and a push notification was received.");
				}
			}else{
				Log.e("update", "Rack version on server is 0, and a push notification was received.");
			}
		} else{
			Log.d("update","There isn't internet connection");
		}
	}
	
	public static Intent getUpdateIntent(){
		return updateIntent;
	}

	protected boolean hasNetworkConnection() {
		boolean networkConnection = false;
		ConnectivityManager conMgr = (ConnectivityManager) applicationClass.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
		// The connection counts only if active network info exists and is both connected and
		// available.
		if (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()) {
			networkConnection = true;
		}
		return networkConnection;
	}

}
