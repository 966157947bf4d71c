/*
 * Opens a Link from the UI. Each link type picks a URL and decides whether it is launched as a
 * plain ACTION_VIEW intent or inside the app's WebBrowser activity, while IMAGE_MAP links go
 * straight to PhotoViewerActivity. For several types, whether a native app package is installed
 * decides the route: a missing package makes getPackageInfo throw, and the catch blocks then fall
 * back to the in-app browser. The overloads that take a URL and a type build a Link and delegate
 * to the main method.
 */
package com.galredor.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galredor.app.R;
import com.galredor.app.model.Link;
import com.galredor.app.ui.activities.PhotoViewerActivity;
import com.galredor.app.ui.activities.WebBrowser;

public class SocialNetworkHelper {
	
	private final static String FACEBOOK_NATIVE_APP_PACKAGE = "com.facebook.katana";
	private final static String TWITTER_NATIVE_APP_PACKAGE = "com.twitter.android";
	private final static String INSTAGRAM_NATIVE_APP_PACKAGE = "com.instagram.android";
	private final static String YOUTUBE_NATIVE_APP_PACKAGE = "com.google.android.youtube"; 
	

	public SocialNetworkHelper() {
	}
	
	public static String transformFacebookURL(String url){
		String temp = "fb://profile/";  
		String uid = url.replace("http://www.facebook.com/", "");  
		uid = uid.replace("http://facebook.com/", "");  
		uid = uid.replace("https://www.facebook.com/", "");  
		uid = uid.replace("https://facebook.com/", ""); 
		temp += uid;
		return temp;
	}
	
	
	public static void openSocialNetworkLink(Link link, Context context){
		openSocialNetworkLink(link, context, false);
	}
	
	public static void openSocialNetworkLink(Link link, Context context, Boolean isSocialNetwork){
		String url=null;
		Boolean isSocialLink = isSocialNetwork;
		switch (link.getType()) {
		case FACEBOOK:
		    try {
		    	// Photo URLs stay as plain web links. For other URLs, the profile URL is built
		    	// before the package check, so when the app is absent the catch restores the
		    	// original link and isSocialLink keeps the caller's value.
		    	if (!link.getLink().contains("/photos/")){
		    		url = transformFacebookURL(link.getLink());
		    		context.getPackageManager().getPackageInfo(FACEBOOK_NATIVE_APP_PACKAGE,0);
		    		isSocialLink = true;
		    	} else {
		    		url = link.getLink();
		    	}
		    } catch (Exception e) {
		    	url = link.getLink();
		    }
 
        break;
		case TWITTER:
			// Starts as a social link, and the package check below switches it back to the in-app
			// browser when the app is not installed.
			isSocialLink = true;
			url = link.getLink();
		    try {
		    	context.getPackageManager().getPackageInfo(TWITTER_NATIVE_APP_PACKAGE,0); //Checks if package exists
		    } catch (Exception e) {
		    	isSocialLink = false;
		    }  
		    break;
			
		case EMAIL:
			url = link.getLink();
		    isSocialLink = true;
		    break;
			
		case PHONE:
			url = link.getLink();
			isSocialLink = true;
		    break;
			
		case WEB:
		    url = link.getLink();
		    break;
		// Leaves url null, so the launch block after the switch does nothing for this type.
		case IMAGE_MAP:
			Intent intent = new Intent(context, PhotoViewerActivity.class);
            intent.putExtra("photo_name", link.getLink());
            context.startActivity(intent);
			
		    break;
		case GOOGLE_MAPS:
			isSocialLink = true;
		    url = link.getLink();
			
		    break;
		    
		case YOUTUBE:
			try {
				isSocialLink = true;
		    	url = link.getLink();
		    	context.getPackageManager().getPackageInfo(YOUTUBE_NATIVE_APP_PACKAGE,0); //Checks if package exists
		    } catch (Exception e) {
		    	isSocialLink = false;
		    	url = link.getLink();
		    }  
		    break;
		case INSTAGRAM:
			try {
				isSocialLink = true;
		    	url = link.getLink();
		    	context.getPackageManager().getPackageInfo(INSTAGRAM_NATIVE_APP_PACKAGE,0); //Checks if package exists
		    } catch (Exception e) {
		    	isSocialLink = false;
		    }  
		    break;
			
		default:
		    url = link.getLink();
		    break;
		}

		// url is null for IMAGE_MAP or when the link itself has no URL.
		if(url!= null) { 
			if (isSocialLink) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
				// A null result means no installed app handles the URI, so a chooser titled with
				// R.string.send_email is shown instead.
				if (i.resolveActivity(context.getPackageManager()) != null) {
					context.startActivity(i);
				}else 
					context.startActivity(Intent.createChooser(i, context.getString(R.string.send_email)));
			} else {
				//SHOULD FINISH THE WEB BROWSER TO OPEN NEW URL
				if (context.getClass().getName().equals(WebBrowser.class.getName()))
					((Activity)context).finish();
				
				//OPEN WEB BROWSER
				Intent i = new Intent(context, WebBrowser.class);
				// When the caller is itself a WebBrowser it has just been finished above, so the
				// new page replaces it rather than stacking on top of it.
				i.putExtra("URL", url);
				context.startActivity(i);
			}
		}
	}
	
	
	public static void openSocialNetworkLink(String linkUrl, Link.LinkTypes linkType, Context context) {
		
		Link link = new Link();
		link.setLink(linkUrl);
		link.setType(linkType);
		
		openSocialNetworkLink(link, context);
	}
	
	public static void openSocialNetworkLink(String linkUrl, Link.LinkTypes linkType, Context context, Boolean isSocialNetwork){
		Link link = new Link();
		link.setLink(linkUrl);
		link.setType(linkType);

		// Passing true forces the ACTION_VIEW route for WEB and default types, which would
		// otherwise open in WebBrowser. Types whose case sets isSocialLink override this flag
		// either way.
		if(isSocialNetwork){
			openSocialNetworkLink(link, context, true);
		} else {
			openSocialNetworkLink(link, context);

		}
	}

}
