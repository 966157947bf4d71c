/*
 * Fetches album listings from Facebook, Instagram, YouTube, SoundCloud and the app's own backend
 * through NetworkHelper.getAlbumJson, and turns each JSON reply into Image objects kept on the
 * Album passed in. No method returns a value. Each one changes that Album: its picture list, total
 * count, cover URL, next-page URL or token, and error flag. With next true, a method reads the
 * next-page value stored by the previous call and adds items to the list the album already
 * returns, so a first call with next false has to come first. Any exception is caught, printed and
 * turned into errorAlbum true.
 */
package com.galredor.app.util;

import android.util.Log;

import com.galredor.app.ApplicationClass;
import com.galredor.app.adapters.ArtistAdapter;
import com.galredor.app.model.Album;
import com.galredor.app.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultimediaParser {

	/**
	 * Neither field has an initializer; both are set by member injection and stay null until it
	 * has run.
	 */
	@Inject
	ApplicationClass applicationClass;
	@Inject
	NetworkHelper networkHelper;
	
	/**
	 * Sent as client_id on Instagram and SoundCloud requests and as key on YouTube requests;
	 * GOOGLE_API_KEY is the one used for YouTube.
	 */
	public static final String INSTAGRAM_API_KEY = "YOUR_INSTAGRAM_API_KEY";
	public static final String SOUNDCLOUD_API_KEY = "YOUR_SOUNDCLOUD_API_KEY";	
	public static final String GOOGLE_API_KEY = "YOUR_GOOGLE_API_KEY";
	/**
	 * Parsing facebook images
	 * @param currentAlbum
	 * @param next
	 */
	public void getImagesFacebook(Album currentAlbum, boolean next) {
			
		// Empty for a first page. When next is true it is replaced by the album's current list, so
		// the final setMultimediaPictures call stores either a fresh list or the grown one.
		List<Image> listImages = new ArrayList<Image>();
		String jsonResult = null;
		try {
			String idImage = null;
			//Get ID cover					
			jsonResult = networkHelper.getAlbumJson(currentAlbum.getExternalAlbumUrl().replace("/photos", ""));				
			if(jsonResult != null){				
				JSONObject jsonObject = new JSONObject(jsonResult);
				currentAlbum.setErrorAlbum(false);
				//Get Facebook id image
				idImage = jsonObject.getString("cover_photo");
				//total number of images 
				currentAlbum.setTotalImages(jsonObject.getLong("count"));		
			}
			//Get external url cover image				
			jsonResult = networkHelper.getAlbumJson("http://graph.facebook.com/" + idImage);				
			if(jsonResult != null){
				currentAlbum.setCoverExternalUrl(new JSONObject(jsonResult).getString("source"));
			}
			//Get other images
			if(next){
				// Paging continues from the URL saved by the previous call, and new photos are
				// added to the album's existing list.
				listImages = currentAlbum.getMultimediaPictures();
				jsonResult = networkHelper.getAlbumJson(currentAlbum.getNextExternalUrl());
			}else{
				jsonResult = networkHelper.getAlbumJson(currentAlbum.getExternalAlbumUrl());						
			}
			if(jsonResult != null){
				JSONObject jsonObject = new JSONObject(jsonResult);
				try {
					// A missing "paging" object or "next" link throws JSONException, which is
					// caught so the last page stores null as next URL instead of failing the whole
					// parse.
					currentAlbum.setNextExternalUrl(jsonObject.getJSONObject("paging").getString("next"));
				} catch (JSONException e) {
					currentAlbum.setNextExternalUrl(null);							
				}
				//parse data
				JSONArray jArray = jsonObject.getJSONArray("data");				
				for (int i = 0; i < jArray.length(); i++) {
					jsonObject = jArray.getJSONObject(i);
					Image image = new Image();					
					try {
						// The name is optional; without it the image is still added unnamed.
						image.setName(jsonObject.getString("name"));
					} catch (JSONException e) {
						Log.d("Name: ", "Facebook name image not exist");
					}							
					// "link", "source", "height" and "width" are required. If one is missing,
					// control jumps to the outer catch, which sets the error flag and skips
					// setMultimediaPictures, so the album keeps its previous list.
					image.setLink(jsonObject.getString("link"));
					image.setUrl(jsonObject.getString("source"));
					image.setHeigth(jsonObject.getDouble("height"));
					image.setWidth(jsonObject.getDouble("width"));
					//Add to list
					listImages.add(image);
				}
			}else{
				// With no reply for the photo list the album is flagged, but the list, possibly
				// empty, is still stored below.
				currentAlbum.setErrorAlbum(true);
			}
			currentAlbum.setMultimediaPictures(listImages);
			Log.d("Facebook ", "Finish Parse ");		
		} catch (Exception e) {
			currentAlbum.setErrorAlbum(true);
			e.printStackTrace();
		}				
	}
	
	/**
	 * Parsing Instagram images 
	 * @param currentAlbum
	 * @param next
	 */
	public void getImagesInstagram(Album currentAlbum, boolean next) {
		//link + key
		String externalUrl = currentAlbum.getExternalAlbumUrl() + "?client_id=" + 
							INSTAGRAM_API_KEY;	
		List<Image> listImages = new ArrayList<Image>();
		String jsonResult = null;
		try {
			// A first page makes two requests. For an album URL of the form X/media/recent, the
			// profile is read from X?client_id=<key> and the media from
			// X/media/recent?client_id=<key>.
			if(next){
				listImages = currentAlbum.getMultimediaPictures();
				jsonResult = networkHelper.getAlbumJson(currentAlbum.getNextExternalUrl());
			}else{
				jsonResult = networkHelper.getAlbumJson(externalUrl.replace("/media/recent", ""));	
				JSONObject jsonObject = new JSONObject(jsonResult);
				currentAlbum.setErrorAlbum(false);
				// The media count is read from data.counts.media; when that path is missing it
				// falls back to data.media_count, and if both are missing the exception reaches
				// the outer catch.
				try {
					//total number of images
					currentAlbum.setTotalImages(jsonObject.getJSONObject("data").
																getJSONObject("counts").getLong("media"));
				} catch (JSONException e) {
					currentAlbum.setTotalImages(jsonObject.getJSONObject("data").getLong("media_count"));
				}					
				//Get other images
				jsonResult = networkHelper.getAlbumJson(externalUrl);
			}
			if(jsonResult != null){	
				JSONObject jsonObject = new JSONObject(jsonResult);
				try {
					// The next-page URL comes from pagination.next_url; when it is absent, null is
					// stored instead.
					currentAlbum.setNextExternalUrl(jsonObject.getJSONObject("pagination").getString("next_url"));
				} catch (JSONException e) {
					currentAlbum.setNextExternalUrl(null);
				}
				//Get data						
				JSONArray jArray = new JSONObject(jsonResult).getJSONArray("data");				
				for (int i = 0; i < jArray.length(); i++) {
					jsonObject = jArray.getJSONObject(i);
					Image image = new Image();
					try {
						// An absent or non-object caption leaves the image unnamed; it does not
						// stop the loop.
						image.setName(jsonObject.getJSONObject("caption").getString("text"));
					} catch (JSONException e) {
						Log.d("Caption: ", "Instagram caption image not exist");
					}
					image.setLink(jsonObject.getString("link"));
					// images.standard_resolution.url is required; a missing one ends the parse
					// through the outer catch.
					image.setUrl(jsonObject.getJSONObject("images")
									.getJSONObject("standard_resolution").getString("url"));
					//Add to list
					listImages.add(image);
				}
				// The first image becomes the cover only when no cover is set yet, so a cover from
				// an earlier page or source is kept; an empty page leaves the album without one.
				if(!listImages.isEmpty() && (currentAlbum.getCoverExternalUrl() == null ||
						currentAlbum.getCoverExternalUrl().equals(""))){
					currentAlbum.setCoverExternalUrl(listImages.get(0).getUrl());	
				}
			}else{
				currentAlbum.setErrorAlbum(true);
			}
			currentAlbum.setMultimediaPictures(listImages);
			Log.d("Instagram ", "Finish Parse ");			
		} catch (Exception e) {
			currentAlbum.setErrorAlbum(true);
			e.printStackTrace();
		}		
	}
	
	/**
	 * Parsing Youtube images 
	 * @param currentAlbum
	 * @param next
	 */
	public void getImagesYoutube(Album currentAlbum, boolean next) {
		//link + key
		String externalUrl = currentAlbum.getExternalAlbumUrl() + "&key=" + 
							GOOGLE_API_KEY;	
		List<Image> listImages = new ArrayList<Image>();
		String jsonResult = null;
		try {
			// For YouTube the stored next value is a page token, not a URL. A stored token T
			// requests <album URL>&key=<key>&pageToken=T, so the album URL must already contain a
			// query string.
			if(next){
				listImages = currentAlbum.getMultimediaPictures();
				jsonResult = networkHelper.getAlbumJson(externalUrl + "&pageToken=" + 
									currentAlbum.getNextExternalUrl());
			}else{
				jsonResult = networkHelper.getAlbumJson(externalUrl);	
			}
			if(jsonResult != null){	
				JSONObject jsonObject = new JSONObject(jsonResult);
				currentAlbum.setErrorAlbum(false);
				//total number of images
				currentAlbum.setTotalImages(jsonObject.getJSONObject("pageInfo").
															getLong("totalResults"));
				try {
					// The last page has no nextPageToken, so null is stored.
					currentAlbum.setNextExternalUrl(jsonObject.getString("nextPageToken"));
				} catch (JSONException e) {
					currentAlbum.setNextExternalUrl(null);
				}
				//Get data						
				JSONArray jArray = jsonObject.getJSONArray("items");				
				for (int i = 0; i < jArray.length(); i++) {
					jsonObject = jArray.getJSONObject(i);
					// This stays null only when "snippet" is missing. The image is then added with
					// neither URL nor link. A snippet with no title still gets its URL and link
					// below.
					JSONObject jsonObjectCaption = null;
					Image image = new Image();
					try {
						jsonObjectCaption = jsonObject.getJSONObject("snippet");
						image.setName(jsonObjectCaption.getString("title"));
					} catch (JSONException e) {
						Log.d("Caption: ", "Youtube title image not exist");
					}
					if(jsonObjectCaption != null){
						// Once a snippet exists, thumbnails.high.url and resourceId.videoId are
						// required. The link is the watch-page address built from videoId.
						image.setUrl(jsonObjectCaption.getJSONObject("thumbnails")
									.getJSONObject("high").getString("url"));	
						image.setLink("https://www.youtube.com/watch?v=" + 
									jsonObjectCaption.getJSONObject("resourceId")
									.getString("videoId"));						
					}
					//Add to list
					listImages.add(image);
				}
				if(!listImages.isEmpty() && (currentAlbum.getCoverExternalUrl() == null ||
						currentAlbum.getCoverExternalUrl().equals(""))){
					currentAlbum.setCoverExternalUrl(listImages.get(0).getUrl());	
				}
			}else{
				currentAlbum.setErrorAlbum(true);
			}
			currentAlbum.setMultimediaPictures(listImages);
			Log.d("Youtube ", "Finish Parse ");			
		} catch (Exception e) {
			currentAlbum.setErrorAlbum(true);
			e.printStackTrace();
		}		
	}
	
	/**
	 * Parsing images in Galredor
	 * @param currentAlbum
	 */
	public void getImagesGalredor(Album currentAlbum) {		
		// This holds the album URL first and is then reused for the reply text.
		String jsonResult = currentAlbum.getExternalAlbumUrl();
		List<Image> listImages = new ArrayList<Image>();
		try {			
			jsonResult = networkHelper.getAlbumJson(jsonResult);	
			if(jsonResult != null){	
				// The reply is an object with a "pictures" array and no paging, so each call
				// replaces the whole list.
				JSONArray jArray = new JSONObject(jsonResult).getJSONArray("pictures");
				currentAlbum.setErrorAlbum(false);
				//Get data						
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jsonObject = jArray.getJSONObject(i);					
					Image image = new Image();
					try {
						JSONObject jsonObjectCaption = jsonObject.getJSONObject("name");
						// "name" is an object keyed by language code; a picture with no entry for
						// LanguageHelper.getLang() stays unnamed.
						image.setName(jsonObjectCaption.getString(LanguageHelper.getLang()));
					} catch (JSONException e) {
						Log.d("Caption: ", "Galredor title image not exist");
					}
					image.setUrl(jsonObject.getString("url"));
					// The "priority" field is stored as the image key.
					image.setKey(jsonObject.getInt("priority"));
					//Get height and width
					try {
						// If "height" is present but "width" is missing, height is set first and
						// then reset, so both end at 0.0.
						image.setHeigth(jsonObject.getDouble("height"));
						image.setWidth(jsonObject.getDouble("width"));
					} catch (JSONException e) {
						Log.d("Error JSON", e.getMessage());
						image.setHeigth(0.0);
						image.setWidth(0.0);
					}
					//Add to list
					listImages.add(image);
				}
				if(!listImages.isEmpty() && (currentAlbum.getCoverExternalUrl() == null ||
						currentAlbum.getCoverExternalUrl().equals(""))){
					currentAlbum.setCoverExternalUrl(listImages.get(0).getUrl());	
				}
			}else{
				currentAlbum.setErrorAlbum(true);
			}
			currentAlbum.setMultimediaPictures(listImages);
			Log.d("Galredor ", "Finish Parse ");			
		} catch (Exception e) {
			currentAlbum.setErrorAlbum(true);
			e.printStackTrace();
		}		
	}	
	
	/**
	 * Parsing Soundcloud images
	 * @param currentAlbum
	 * @param next
	 */
	public void getImagesSouncloud(Album currentAlbum, boolean next) {
		// Local fallback artwork for tracks with no artwork. It lies under the internal files dir
		// or the external files dir, depending on the install location.
		String pathBitmap = null;
		if(applicationClass.getPathInstallation() == ApplicationClass.AppInstallLocation.INTERNAL){
			pathBitmap = applicationClass.getFilesDir()+
						"/"+ ArtistAdapter.getDefaultArtistImage(applicationClass);
		}else{
			pathBitmap = applicationClass.getExternalFilesDir(null) + 
					File.separator + ArtistAdapter.getDefaultArtistImage(applicationClass);
		}		
		String externalUrl = null;
		String playlistUrl = null;		
		// A playlist URL gets two requests: tracks in pages of 20 from the stored offset (offset
		// 40 asks for tracks 40 to 59), and the playlist's own JSON for its count and cover.
		if (currentAlbum.getExternalAlbumUrl().contains("playlist")){
	        externalUrl = currentAlbum.getExternalAlbumUrl() + "/tracks.json?client_id=" + 
	        		SOUNDCLOUD_API_KEY + "&limit=20&offset=" + currentAlbum.getOffsetSoundCloud();	 
	        playlistUrl = currentAlbum.getExternalAlbumUrl() + ".json?client_id=" + 
	        		SOUNDCLOUD_API_KEY;        
	   } else {
		   // For tag URLs, "tracks" is rewritten so the key and paging parameters follow it. The
		   // total is the fixed 8000 instead of a count read from a reply.
		   if(currentAlbum.getExternalAlbumUrl().contains("tags")){
			   externalUrl = currentAlbum.getExternalAlbumUrl().replace("tracks", "tracks.json?client_id=" + 
			    		SOUNDCLOUD_API_KEY) + "&limit=20&offset=" + currentAlbum.getOffsetSoundCloud();
			   //total number of images
			   currentAlbum.setTotalImages(8000);
		   }
	    }		
		List<Image> listImages = new ArrayList<Image>();
		String jsonResult = null;
		String jsonPlaylistResult = null;		
		try {				
			// Later pages skip the playlist request, so total and cover are not read again.
			if(next){
				listImages = currentAlbum.getMultimediaPictures();
				jsonResult = networkHelper.getAlbumJson(externalUrl);
			}else{
				jsonResult = networkHelper.getAlbumJson(externalUrl);
				jsonPlaylistResult = networkHelper.getAlbumJson(playlistUrl);
			}			
			// The playlist artwork suffix "-large.jpg" becomes "-t500x500.jpg", the same form each
			// track uses below with its size recorded as 500 by 500.
			if(jsonPlaylistResult != null){
				JSONObject jsonObject = new JSONObject(jsonPlaylistResult);				
				//total number of images
				currentAlbum.setTotalImages(jsonObject.getInt("track_count"));
				//cover external url
				currentAlbum.setCoverExternalUrl(jsonObject.getString("artwork_url")
						.replace("-large.jpg","-t500x500.jpg"));
			}
			if(jsonResult != null){
				// The reply is a bare JSON array. The end-of-list test compares the raw text
				// exactly with "[]\n".
				if(!jsonResult.equals("[]\n")){
					JSONArray jArray = new JSONArray(jsonResult);
					currentAlbum.setErrorAlbum(false);
					// The offset advances by one page of 20, e.g. from 0 to 20, before the next
					// URL is saved.
					currentAlbum.setOffsetSoundCloud(currentAlbum.getOffsetSoundCloud()+20);
					currentAlbum.setNextExternalUrl(externalUrl + currentAlbum.getOffsetSoundCloud());
					//Get data						
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jsonObject = jArray.getJSONObject(i);				
						Image image = new Image();
						try {
							// Titles are read as "Artist - Track": the first part is the artist,
							// the second the name. With no dash the artist is cleared and the whole
							// title is the name; parts after a second dash are dropped.
							String[] parts = jsonObject.getString("title").split("-");
							image.setArtistSouncloud(parts[0]);
							if(parts.length > 1){
								image.setName(parts[1]);
							}else{
								image.setArtistSouncloud(null);
								image.setName(parts[0]);
							}							
						} catch (JSONException e) {
							Log.d("Caption: ", "Soundcloud title image not exist");
						}
						// Android's org.json reads a JSON null as the text "null". That text, or
						// an empty string, is replaced by the local fallback path below.
						image.setUrl(jsonObject.getString("artwork_url")
								.replace("-large.jpg","-t500x500.jpg"));
						image.setIdSouncloud(jsonObject.getLong("id"));
						if(image.getUrl().equals("null") || image.getUrl().equals("")){
							image.setUrl(pathBitmap);
						}
						image.setDurationSouncloud(jsonObject.getInt("duration"));
						image.setHeigth(500.0);
						image.setWidth(500.0);
						//Set Path SoundClould web
						image.setExternalUrlSoundCloud(jsonObject.getString("permalink_url") );
						//Si SoundClould puede ser transmitido
						if(jsonObject.getBoolean("streamable")){
				        	image.setLink(jsonObject.getString("stream_url") 
				        			+ "?client_id=" + SOUNDCLOUD_API_KEY);		        	
				        }
				        //Si SoundClould puede ser descargado
				        if(jsonObject.getBoolean("downloadable")){
				        	String url = jsonObject.getString("download_url") + "?client_id=" + SOUNDCLOUD_API_KEY;
				        	image.setDownloadURLSoundCloud(url);		        	
				        }		
						//Add to list
						listImages.add(image);
					}
					// A cover already taken from the playlist reply wins over the first track's
					// artwork.
					if(currentAlbum.getCoverExternalUrl() == null ||
							currentAlbum.getCoverExternalUrl().equals("")){
						currentAlbum.setCoverExternalUrl(listImages.get(0).getUrl());	
					}	
				}else{					
					// An empty page marks the end. The album URL is cleared and the total becomes
					// the items held so far; with next true that is the whole list already loaded.
					currentAlbum.setExternalAlbumUrl(null);
					currentAlbum.setTotalImages(listImages.size());
				}				
			}else{
				// No reply also clears the album URL, and the album is flagged.
				currentAlbum.setExternalAlbumUrl(null);
				currentAlbum.setErrorAlbum(true);
			}
			currentAlbum.setMultimediaPictures(listImages);
			Log.d("Soundcloud ", "Finish Parse ");			
		} catch (Exception e) {
			currentAlbum.setErrorAlbum(true);
			e.printStackTrace();
		}		
	}	
		
}
