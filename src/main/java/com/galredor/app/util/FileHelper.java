/*
 * Copies the app's bundled assets into app storage, then finds, decodes and cleans up those files.
 * copyAssets writes to the app-specific external files directory when external storage is
 * writable, and to private internal storage otherwise, and returns which one it used. fileExists,
 * clearApplicationData and deleteOldResourcesFiles choose their directory from the install
 * location that ApplicationClass reports, so that location must match what copyAssets returned or
 * the copied files are not found. getBrandingResources and getBannerResources look up the branding
 * entry for the device type that isPhoneDevice picks and decode its images at screen size or
 * banner size. Cleanup spares the login preferences file, DEFAULT_IMAGE and the static
 * ApplicationClass.artist_default_image, which getBrandingResources sets for the splash scope.
 */
package com.galredor.app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.Display;

import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.model.AdvertisementPolicy;
import com.galredor.app.model.Branding;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.List;

import javax.inject.Inject;

public class FileHelper {
	/**
	 * Fallback splash default image name; deleteDir skips entries with this name at any depth, and
	 * deleteOldResourcesFiles never deletes it.
	 */
	public static final String DEFAULT_IMAGE = "default-rack-image.png";
	/**
	 * Entry name that deleteDir skips, so the login preferences survive clearApplicationData.
	 */
	public static final String SHARED_PREFERENCES_LOGIN = "appSettingsPreferencesLogin.xml";

	/**
	 * Set by FileHelper$$InjectAdapter.injectMembers. Every instance method except copyFile and
	 * deleteDir reads it, so an instance created with plain new and never injected cannot run
	 * them.
	 */
	@Inject
	ApplicationClass applicationClass;

	/**
	 * Copy in a file
	 * 
	 * @param in
	 * @param out
	 * @throws IOException
	 */
	public void copyFile(InputStream in, OutputStream out) throws IOException {
		// Copies in 1024-byte chunks until read returns -1, writing only the bytes actually read;
		// a 2500-byte stream is written as 1024, 1024 and 452 bytes. Neither stream is closed
		// here, so the caller must close both.
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * @return the AppInstallLocation value type
	 */
	public ApplicationClass.AppInstallLocation copyAssets() {
		AssetManager assetManager = applicationClass.getAssets();

		String[] files = null;
		boolean writeOnExternal = false;
		// External storage is chosen only when the state is MEDIA_MOUNTED, which Environment
		// reports for read-write media.
		if ((Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY))) {
			writeOnExternal = true;
			// We can read and write the media
			Log.i("SDCARD", "Write to external");
		} else {
			// Something else is wrong. It may be one of many other states, but
			// all we need
			// to know is we can neither read nor write
			Log.i("SDCARD", "Can't write to external");
		}
		try {
			// Lists only the entries at the asset root. If listing fails, files stays null and
			// nothing is copied, but the chosen location is still returned.
			files = assetManager.list("");
		} catch (IOException e) {
			Log.e("tag", "Failed listing assets", e);
		}

		if (files != null)
			for (String filename : files) {
				Log.d("ASSETS", filename);
				InputStream in = null;
				OutputStream out = null;
				// Each asset has its own try block, so an entry that cannot be opened, such as a
				// subdirectory, is logged and the loop moves on to the next one.
				try {
					in = assetManager.open(filename);
					if (!writeOnExternal) {
						// MODE_PRIVATE replaces any existing file of the same name, so repeated
						// runs overwrite the earlier copies.
						out = applicationClass.openFileOutput(filename, Context.MODE_PRIVATE);
					} else {
						// Uses the same directory that fileExists and deleteOldResourcesFiles look
						// in for external installs.
						File outFile = new File(applicationClass.getExternalFilesDir(null), filename);
						out = new FileOutputStream(outFile);
					}
					copyFile(in, out);
					in.close();
					out.flush();
					out.close();
				} catch (IOException e) {
					Log.i("tag", "Failed to copy asset file: " + filename
							+ ", could be a directory?");
				}

			}
		// Reports where the assets were meant to go, even if some or all of the copies failed.
		return writeOnExternal ? ApplicationClass.AppInstallLocation.EXTERNAL
				: ApplicationClass.AppInstallLocation.INTERNAL;
	}

	/**
	 * @param fileName the name of the file
	 * @return boolean value, true the file exists and false otherwise
	 */
	public boolean fileExists(String fileName) {
		File f;
		// Only INTERNAL uses getFileStreamPath, the directory that openFileOutput writes to; any
		// other value, including EXTERNAL, resolves against getExternalFilesDir(null).
		if (applicationClass.getPathInstallation() == ApplicationClass.AppInstallLocation.INTERNAL)
			f = applicationClass.getFileStreamPath(fileName);
		else
			f= new File(
					applicationClass.getExternalFilesDir(null).getAbsolutePath()+ File.separator + fileName);
		
		return f.exists();
	}

	/**
	 * Getting the background and splash screen
	 * 
	 * @param scope: Splash or landing screen
	 * @param activity: the calling activity
	 * @return Bitmap with the decoded image
	 */
	public Bitmap getBrandingResources(AdvertisementPolicy.AdvertisementScopeType scope,
			Activity activity) {
		Bitmap bit = null;
		// Computed once; the width and height become the target size for both the splash and
		// landing decodes.
		int[] screensSize = getScreenSize(activity);
		  
		// A branch runs only if the branding map holds a key for that device type; otherwise bit
		// stays null. isPhoneDevice is called again in the else-if, so its orientation side
		// effects can run twice per call.
		if (isPhoneDevice(activity) && applicationClass.getBrandingPolicyMap().containsKey(Branding.BrandingDeviceType.ANDROID_PHONE)) {
			try {
				if (scope == AdvertisementPolicy.AdvertisementScopeType.SPLASH) {
					// The splash scope also updates the static artist_default_image: it becomes
					// the policy's default image name when that file exists in app storage, and
					// DEFAULT_IMAGE otherwise. deleteOldResourcesFiles reads this name to avoid
					// deleting it.
					if (applicationClass.getBrandingPolicyMap().get(Branding.BrandingDeviceType.ANDROID_PHONE)!= null && fileExists((applicationClass.getBrandingPolicyMap().get(Branding.BrandingDeviceType.ANDROID_PHONE)).getImageDefault())) {
						ApplicationClass.artist_default_image = (applicationClass.getBrandingPolicyMap().get(Branding.BrandingDeviceType.ANDROID_PHONE)).getImageDefault();
					} else { 
						ApplicationClass.artist_default_image = DEFAULT_IMAGE;
					}
					bit= BitmapHelper
							.decodeSampledBitmapFromInputStream(
									applicationClass.getBrandingPolicyMap()
											.get(Branding.BrandingDeviceType.ANDROID_PHONE)
											.getSplash(),
									applicationClass
											.getBaseContext(), screensSize[0], screensSize[1]);

				} else if (scope == AdvertisementPolicy.AdvertisementScopeType.LANDING) {
					// The landing scope decodes the background image; any other scope leaves bit
					// null.
					bit=BitmapHelper
							.decodeSampledBitmapFromInputStream(
									applicationClass.getBrandingPolicyMap()
											.get(Branding.BrandingDeviceType.ANDROID_PHONE)
											.getBackground(),
									applicationClass
											.getBaseContext(), screensSize[0], screensSize[1]);
				}
			} catch (Exception ex) {
				// Any failure, including a null map value for a present key, is only logged, and
				// the method then returns null.
				Log.e("Error Load Branding", String.valueOf(ex));
			}
		}else if(!isPhoneDevice(activity) && applicationClass.getBrandingPolicyMap().containsKey(Branding.BrandingDeviceType.ANDROID_TABLET)) {
			try {
				if (scope == AdvertisementPolicy.AdvertisementScopeType.SPLASH) {
					if (applicationClass.getBrandingPolicyMap().get(Branding.BrandingDeviceType.ANDROID_TABLET)!= null && fileExists((applicationClass.getBrandingPolicyMap().get(Branding.BrandingDeviceType.ANDROID_TABLET)).getImageDefault())) {
						ApplicationClass.artist_default_image = (applicationClass.getBrandingPolicyMap().get(Branding.BrandingDeviceType.ANDROID_TABLET)).getImageDefault();
					} else { 
						ApplicationClass.artist_default_image = DEFAULT_IMAGE;
					}
					bit=BitmapHelper
							.decodeSampledBitmapFromInputStream(
									applicationClass.getBrandingPolicyMap()
											.get(Branding.BrandingDeviceType.ANDROID_TABLET)
											.getSplash(),
									applicationClass
											.getBaseContext(), screensSize[0], screensSize[1]);

				} else if (scope == AdvertisementPolicy.AdvertisementScopeType.LANDING) {
					bit=BitmapHelper
							.decodeSampledBitmapFromInputStream(
									applicationClass.getBrandingPolicyMap()
											.get(Branding.BrandingDeviceType.ANDROID_TABLET)
											.getBackground(),
									applicationClass
											.getBaseContext(), screensSize[0], screensSize[1]);
				}
			} catch (Exception ex) {
				Log.e("Error Load Branding", String.valueOf(ex));
			}
		} 
 		// Null when there is no entry for the device type, when the scope is neither SPLASH nor
 		// LANDING, or when decoding throws.
 		return bit;
	}
	
	/**
	 * Getting the banner for Ads
	 * 
	 * @param scope: Splash or landing screen
	 * @param activity: the calling activity
	 * @return Bitmap with the decoded banner image
	 */
	public Bitmap getBannerResources(AdvertisementPolicy.AdvertisementScopeType scope, Activity activity) {
		Bitmap bitBanner = null;
		// The banner target size is fixed at 120 by 432 and does not depend on the screen.
		int width = 120;
		int height = 432;
		try {  
			// A missing map entry throws a NullPointerException on getBanner, which the catch
			// below logs before returning null.
			if (!isPhoneDevice(activity) && applicationClass.getBrandingPolicyMap()
					.get(Branding.BrandingDeviceType.ANDROID_TABLET).getBanner() != null) {

				bitBanner = BitmapHelper.decodeSampledBitmapFromInputStream(applicationClass.getBrandingPolicyMap()
								.get(Branding.BrandingDeviceType.ANDROID_TABLET)
								.getBanner(), applicationClass.getBaseContext(), width, height); 
			} else if (isPhoneDevice(activity) && applicationClass.getBrandingPolicyMap()
					.get(Branding.BrandingDeviceType.ANDROID_PHONE).getBanner() != null) {
				bitBanner = BitmapHelper.decodeSampledBitmapFromInputStream(applicationClass.getBrandingPolicyMap()
								.get(Branding.BrandingDeviceType.ANDROID_PHONE)
								.getBanner(), applicationClass.getBaseContext(), width, height);

			}
		}catch (Exception ex) {
			Log.e("Error Load Ads",String.valueOf(ex));
		}
		return bitBanner;
	}
	

	/**
	 * Returns the screen size of the device
	 * 
	 * @param activity
	 * @return int[] array with the values of the device dimensions (width, height)
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public static int[] getScreenSize(Activity activity) {
		int width;
		int heigth;

		// Below API 13, the deprecated getWidth and getHeight are used; from API 13 on, getSize
		// fills a Point. Either way the result is {width, height} of the default display.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			Display display = activity.getWindowManager().getDefaultDisplay();
			width = display.getWidth();
			heigth = display.getHeight();
		} else {

			Display display = activity.getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);

			width = size.x;
			heigth = size.y;
		}
		return new int[] { width, heigth };

	}
	
	/**
     * Returns true when the external storage the app was installed on is not mounted,
     * or when the external storage is mounted read-only.
     */
	public boolean isLoadFail() {
		// The read-only test applies whatever the install location is, so an INTERNAL install also
		// reports failure while external media is read-only.
		return (applicationClass.getPathInstallation() == ApplicationClass.AppInstallLocation.EXTERNAL && !Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
				|| Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED_READ_ONLY);
	}
	
	/**
	 * Returns true if the phone model is mobile and otherwise if it detected a tablet device.
	 */
	public boolean isPhoneDevice(Activity act) {
		// When act is non-null, the tablet resource flags decide the orientation: tablets get
		// sensor rotation and their current landscape state is stored, while all other devices are
		// locked to portrait. The result depends only on the stored landscape flag, so a tablet
		// held in portrait reports as a phone, and a null act reuses whatever flag was stored
		// before.
		boolean flag = true;
		if (act != null) {
			if (applicationClass.getResources().getBoolean(R.bool.tablet10)
					|| applicationClass.getResources().getBoolean(R.bool.tablet7)) {
				act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				// Reads the configuration as it is now, before any rotation that the requested
				// orientation may cause.
				XMLUtils.app.setLandscapeMode(act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE); 
				
			} else { 
			    act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
 		}
		// On non-tablets this method never updates the flag, so it keeps its earlier value.
		if (XMLUtils.app.isLandscapeMode()) {
			flag = false;
		}
		return flag;
	}
	
	/**
     * Reads all lines of the stream as UTF-8 text
     */
	public static String readerLines(InputStream is){
		StringBuilder sb = null;
		// readLine strips line terminators and "\n" is appended after each line, so "a\r\nb"
		// becomes "a\nb\n". The stream is closed only after a full read; an exception is printed
		// and the text read so far is returned.
		if (is != null) {
			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, "UTF-8"), 8);
				sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	/**
	 * @brief Clears local application data, and also the parent directory of the
	 * external files directory when the app is installed on external storage
	 */
	public void clearApplicationData() {
		// The parent of the cache directory is the app's data directory. Each child is removed
		// through deleteDir, which keeps the protected file names, and the log text shows a fixed
		// placeholder path rather than the real one.
		File cache = applicationClass.getCacheDir();
		File appDir = new File(cache.getParent());
		if (appDir.exists()) {
			String[] children = appDir.list();
			for (String s : children) {
				deleteDir(new File(appDir, s));
				Log.i("TAG",
						"**************** File /data/data/APP_PACKAGE/" + s
								+ " DELETED *******************");
			}
		}

		if (applicationClass.getPathInstallation() == ApplicationClass.AppInstallLocation.EXTERNAL) {
			// For external installs, the parent of getExternalFilesDir(null), the app's external
			// root, is cleared the same way.
			cache = new File(applicationClass.getExternalFilesDir(null)
					.getAbsolutePath());
			appDir = new File(cache.getParent());
			if (appDir.exists()) {
				String[] children = appDir.list();
				for (String s : children) {
					deleteDir(new File(appDir, s));
					Log.i("TAG",
							"**************** File /data/data/APP_PACKAGE/" + s
									+ " DELETED *******************");
				}
			}
		}
	}

	/**
	 * @brief You delete the contents of a tree directory. 
	 * Params: Receive a File object with the root directory.
	 * Return: True if the directory and its contents have been deleted false otherwise
	 */
	public boolean deleteDir(File dir) {
		// Recurses into directories and skips protected names at every depth. A directory still
		// holding a protected file cannot be removed, because File.delete fails on non-empty
		// directories. For example, a directory containing a.png and
		// appSettingsPreferencesLogin.xml loses a.png, keeps the XML file and returns false. The
		// loop stops at the first false, leaving any later siblings untouched.
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				if (!children[i].equals(SHARED_PREFERENCES_LOGIN) && !children[i].equals(DEFAULT_IMAGE)) {
					boolean success = deleteDir(new File(dir, children[i]));
					if (!success) {
						return false;
					}
				}
			}
		}
		return dir.delete();
	}
	
	/**
	 * Delete old images 
	 */
	public static void deleteOldResourcesFiles(Context applic, List<String> allImages, String TAG) {
		File path = null;
		String[] files ;
		// The location comes from XMLUtils.app rather than from the applic parameter; internal
		// installs list fileList(), external ones list the external files directory.
		if (XMLUtils.app.getPathInstallation() == ApplicationClass.AppInstallLocation.INTERNAL)
			files = applic.fileList();
		else {
			path = new File(XMLUtils.app.getExternalFilesDir(null).getAbsolutePath());
		 	files = path.list();
		}  
		// A null allImages deletes nothing, while an empty list deletes every png or jpg that is
		// not protected.
		if (allImages != null) { 
			for (String strFile : files) {
				// Extension and protected-name checks ignore case, but allImages.contains does
				// not: "Poster.JPG" is kept only if the list holds exactly "Poster.JPG".
				if (strFile.toLowerCase().endsWith(".png") || strFile.toLowerCase().endsWith(".jpg")){
					if (!strFile.equalsIgnoreCase(ApplicationClass.artist_default_image)  && !strFile.equalsIgnoreCase(DEFAULT_IMAGE)) {
						if (!allImages.contains(strFile)) { 
							File fileToDelete;
							if (XMLUtils.app.getPathInstallation() == ApplicationClass.AppInstallLocation.INTERNAL) {
								File filesDir = applic.getFilesDir();
								fileToDelete = new File(filesDir, strFile); 
							}else {
								fileToDelete = new File(path, strFile);  
							}
							// A failed delete is only logged under the caller's TAG and does not
							// stop the loop.
							if (!fileToDelete.delete()) {
								Log.w(TAG, "There is an error deleting the file:" + strFile);
							}
						}
					}
				}
			} 
		}
	} 
}
