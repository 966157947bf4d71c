/*
 * Runs a data update off the UI thread in one of two modes chosen at construction. With
 * rackAvailable set, it shows a progress dialog, fetches rack data and changed images through the
 * injected IUpdateService, and reloads the application's rack data. Otherwise it drains the URLs
 * queued in the "photosToDownload" preferences into PhotoManager downloads. Afterwards it
 * dismisses the dialog, shows a toast on failure, and for schema version 10 or newer starts one
 * ObtainExternalPhotosList task per album.
 */
package com.galredor.app.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.model.Album;
import com.galredor.app.services.IUpdateService;
import com.galredor.app.update.ObtainExternalPhotosList;
import com.galredor.app.update.PhotoManager;
import com.squareup.otto.Bus;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Set;

import javax.inject.Inject;

public class UpdateAppAsyncTask extends AsyncTask<String, Void, Boolean> {

	private static final String TAG = UpdateAppAsyncTask.class.getCanonicalName();
	
	@Inject
	IUpdateService updateService;

	@Inject
	Bus bus;

	Activity context;
	ApplicationClass application;
	Dialog progress;
	private final boolean rackAvailable;

	public UpdateAppAsyncTask(Activity context, ApplicationClass application, boolean newRack) {
		this.context = context;
		this.application = application;
		this.rackAvailable = newRack;
		// Injection fills updateService and bus here, so they are set before execute runs
		// doInBackground.
		application.getApplicationGraph().inject(this);
	}



	@Override
	protected void onPreExecute() {
		if(rackAvailable) {
			try {
				// If the activity window is gone, progress stays null, which onPostExecute checks
				// before dismissing.
				progress = ProgressDialog.show(context, context.getApplicationContext().getString(R.string.update_data_progress_title), context.getApplicationContext().getString(R.string.update_data_progress_message));
			} catch (WindowManager.BadTokenException ex) {
				Log.i(getClass().getCanonicalName(), "The activity is not longer present, so the update dialog is not shown");
			}
		}
	}

	@Override
	protected Boolean doInBackground(String... params) {
		boolean success;
		if (rackAvailable){
			// The optional first parameter is passed as the rack argument, and null is passed when
			// none is given.
			if (params.length ==0) {
				success = updateService.obtainRackData(null);
			}else {
				success = updateService.obtainRackData(params[0]);
			}
			// Images and the rack reload follow only a successful rack fetch.
			if (success) {
				updateService.obtainChangedImages();
				application.loadRackData();
			}
		} else {
			SharedPreferences photosToDownload = this.context.getSharedPreferences(
					"photosToDownload", Context.MODE_PRIVATE);

			Set<String> photosURLs = photosToDownload.getAll().keySet();
			if (!photosURLs.isEmpty()) {
				// The queue is cleared before downloading, so each queued URL is attempted once;
				// malformed URLs are logged and dropped.
				photosToDownload.edit().clear().commit();
				PhotoManager.getInstance((ApplicationClass)context.getApplicationContext());
				for (String photoURL : photosURLs) {
					try {
						Log.d(TAG, "Try to download the image: " + photoURL);
						URL url = new URL(photoURL);
						PhotoManager.startDownload(url);
					} catch (MalformedURLException e) {
						Log.e(TAG, "MalformedURLException on URL: " + photoURL);
					}
				}
			}
			// Photo mode always reports success, so it never shows the failure toast.
			success = true;
		}
		return success;

	}

	@Override
	protected void onPostExecute(Boolean success) {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		
		if (!success) {
			Toast.makeText(context, R.string.catalog_data_not_updated_message, Toast.LENGTH_LONG).show();
		}
		
		if (application.getSchemaVersion() >= 10) {

			for(Album a : application.getMultimediaMap().values() ){
				ObtainExternalPhotosList obtain = new ObtainExternalPhotosList(application);
				// From HONEYCOMB on, plain execute runs tasks serially, so the thread pool lets
				// album tasks run in parallel.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					obtain.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, a);
				} else {
					obtain.execute(a);
				}
			}

			
		}
	}
}
