/*
 * Background task that takes an album, fetches its images through the injected parser method
 * matching the album's source type, and then posts a bare Object on the event bus from the main
 * thread to signal completion.
 */
package com.galredor.app.update;

import android.content.Context;
import android.os.AsyncTask;

import com.galredor.app.ApplicationClass;
import com.galredor.app.model.Album;
import com.galredor.app.util.MultimediaParser;
import com.squareup.otto.Bus;

import javax.inject.Inject;

public class ObtainExternalPhotosList extends AsyncTask<Album, Void, Void> {

	@Inject MultimediaParser multimediaParser;
	@Inject Bus bus;

	public ObtainExternalPhotosList(Context context) {
		ApplicationClass app = (ApplicationClass) context.getApplicationContext();
		// Injection happens in the constructor, so both fields are set before execute can run
		// doInBackground.
		app.getApplicationGraph().inject(this);
	}

	@Override
	protected Void doInBackground(Album... params) {
		// Only the first album is used. A type that none of the branches match fetches nothing,
		// but still posts the completion event.
		if (params[0].getType() == Album.MultimediaEnumType.FACEBOOK) {
			multimediaParser.getImagesFacebook(params[0], false);
		} else if (params[0].getType() == Album.MultimediaEnumType.INSTAGRAM) {
			multimediaParser.getImagesInstagram(params[0], false);
		} else if (params[0].getType() == Album.MultimediaEnumType.YOUTUBE) {
			multimediaParser.getImagesYoutube(params[0], false);
		} else if(params[0].getType() == Album.MultimediaEnumType.GALREDOR) {
			multimediaParser.getImagesGalredor(params[0]);
		} else if (params[0].getType() == Album.MultimediaEnumType.SOUNDCLOUD) {
			multimediaParser.getImagesSouncloud(params[0], false);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// The event carries no data, only the fact that the fetch ended.
		bus.post(new Object());
	}
}
