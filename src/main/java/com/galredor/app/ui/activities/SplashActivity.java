/*
 * Shows the launch screen, works out which language the app should use, and then moves on to
 * LandingActivity. If the application reports a failed load, a dialog first offers to wipe the
 * saved settings and re-initialise, or to end the process. Otherwise the supported languages are
 * read from rack.xml into languagesList. continueLoad then shows the branding or bundled splash
 * image and picks a language: the saved preference, the only language, a user choice, or the
 * current locale. forceLoadLanguage applies the chosen locale, reloads the rack data and stores
 * the choice. LoadRackAsync keeps the splash up for at least three seconds from initTime, then
 * opens the landing screen and starts a photo-list task for each album.
 */
package com.galredor.app.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.model.AdvertisementPolicy;
import com.galredor.app.model.Album;
import com.galredor.app.model.AppLocale;
import com.galredor.app.update.ObtainExternalPhotosList;
import com.galredor.app.util.XMLUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SplashActivity extends Activity {
    /**
     * Minimum time in milliseconds that the splash stays on screen, counted from initTime.
     */
    private static final long SPLASH_DISPLAY_LENGTH = 3000L;
    /**
     * Set just before each LoadRackAsync is executed, so the delay in onPostExecute is measured
     * from the start of that load.
     */
    private long initTime;
    // List to save the languages supported to the application
    private ArrayList<AppLocale> languagesList = new ArrayList<AppLocale>();
    /**
     * Set to true while parsing if any supportedLanguage entry does not carry a "true" standard
     * attribute; it makes continueLoad ask for or force a language instead of keeping the device
     * locale.
     */
    boolean incompatibleLanguages = false;
    ApplicationClass app;
    SharedPreferences preferencesSettings;
    /**
     * Held in a field only so onPause can recycle it; it stays null when the bundled drawable is
     * used.
     */
    Bitmap bitmapSplash;
    ImageView imgSplash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (ApplicationClass) getApplicationContext();
        // The same preference file name is used by the retry listener and by saveLanguage, so all
        // three share the stored defaultLanguage.
        preferencesSettings = getSharedPreferences("appSettingsPreferences", MODE_PRIVATE);

        if (app.isLoadFail()) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Clearing every preference also removes the saved defaultLanguage, so
                            // continueLoad afterwards takes the no-saved-language branch.
                            SharedPreferences preferencesSettings = getSharedPreferences("appSettingsPreferences", MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferencesSettings.edit();
                            editor.clear();
                            editor.commit();
                            // The application is re-initialised before rack.xml is parsed, so the
                            // language list comes from the reloaded installation.
                            app.initApp();
                            parseLanguagesSupported();
                            continueLoad(app);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            // Ends the whole process rather than only finishing the activity.
                            android.os.Process.killProcess(android.os.Process.myPid());
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.external_fail_title)
                    .setMessage(R.string.external_fail_description)
                    .setPositiveButton(R.string.external_fail_yes, dialogClickListener)
                    .setNegativeButton(R.string.external_fail_no, dialogClickListener)
                    .show();
        } else {
            // This must run before continueLoad, which reads languagesList and
            // incompatibleLanguages. The retry path above runs it once the app is loaded again.
            parseLanguagesSupported();
            continueLoad(app);
        }
    }

    private void continueLoad(ApplicationClass app) {
        setContentView(R.layout.splash);
        imgSplash = (ImageView) findViewById(R.id.splashImageView);
        // A null branding bitmap for the splash scope means the bundled splash drawable is shown
        // instead.
        if (app.getBrandingResources(AdvertisementPolicy.AdvertisementScopeType.SPLASH, this) == null)
            imgSplash.setImageResource(R.drawable.splash);
        else {
            bitmapSplash = app.getBrandingResources(AdvertisementPolicy.AdvertisementScopeType.SPLASH, this);
            imgSplash.setImageBitmap(bitmapSplash);
        }

        // Pick the language to load: a saved preference wins, otherwise the
        // user chooses when the event uses non-standard languages

        if (preferencesSettings.getString("defaultLanguage", null) == null) {
            if (incompatibleLanguages){
                // The dialog items are added in the same order as languagesList, so the clicked
                // index also indexes languagesList.
                if (languagesList.size() > 1) {
                    // more than one language, let the user pick one
                    ArrayList<String> languageListText = new ArrayList<String>();

                    // Each language code has to match a string resource name in this package; if
                    // it does not, getIdentifier returns 0 and getString throws.
                    for (AppLocale lang : languagesList) {
                        // l'string ve con valor text_(locale), entonces debo sacar la traduccion
                        languageListText.add(getString(getResources().getIdentifier(lang.getLanguage(), "string", getPackageName())));
                    }

                    ListAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, android.R.id.text1, new ArrayList<String>(languageListText));

                    // The dialog is not cancelable, so loading only continues once the user picks
                    // an entry.
                    new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.select_action))
                            .setAdapter(adapter,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int item) {
                                            forceLoadLanguage(languagesList.get(item));
                                        }
                                    }
                            ).setCancelable(false).show();
                } else if (languagesList.size() == 1) {
                    // perfect, just one language, load it
                    forceLoadLanguage(languagesList.get(0));

                }
            } else {
                // All languages are standard, keep the current locale
                initTime = System.currentTimeMillis();
                // forceLoadLanguage is not called here, so the locale is left as it is and no
                // language is written to preferences.
                new LoadRackAsync().execute();
            }
        } else {
            // A language is saved in preferences
            String languageSaved = preferencesSettings.getString("defaultLanguage", null);
            // The lookup builds an AppLocale from the saved code alone, so whether it matches
            // depends on AppLocale equality.
            if (languageSaved != null && languagesList.indexOf(new AppLocale(languageSaved)) >= 0) {
                forceLoadLanguage(languagesList.get(languagesList.indexOf(new AppLocale(languageSaved))));
            } else {
                // error at loading the saved language
                Log.e(getClass().getCanonicalName(), "There is an error loading to stored language: " + languageSaved + ". Load the first one");
                // Index 0 holds the rack's default language when parseLanguagesSupported found it,
                // because that method moves the default to the front.
                if (languagesList.size() > 0) forceLoadLanguage(languagesList.get(0));
                else Log.e(getClass().getCanonicalName(), "There is a fatal error loading language, the supported languages list is empty");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recycling is guarded because onPause can run more than once, and bitmapSplash stays null
        // when the bundled drawable is shown. While the failed-load dialog waits there is no
        // layout yet.
        if (bitmapSplash != null && !bitmapSplash.isRecycled()) bitmapSplash.recycle();
        // layoutSplash only exists after continueLoad has set the content view.
        if (findViewById(R.id.layoutSplash) != null) unbindDrawables(findViewById(R.id.layoutSplash));
    }

    /**
     * Walks the view tree depth-first, detaches every background drawable's callback, and then
     * empties each ViewGroup after its children are done. The view passed in has no children left
     * afterwards.
     */
    public void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Reads rack.xml and fills languagesList from the i18n elements that sit directly under the
     * root. Each supportedLanguage becomes one AppLocale with its Android fallback code, and the
     * entry named by defaultLanguage is then moved to the front. A parse or I/O failure is only
     * printed, which leaves doc null and the list unchanged.
     */
    private void parseLanguagesSupported() {
        Document doc = null;
        try {
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            docBuilderFactory.setNamespaceAware(true);
            DocumentBuilder builder = docBuilderFactory.newDocumentBuilder();

            InputSource inputSource;
            // The file location follows the installation: app-private internal storage, or the
            // app's external files directory.
            if (app.getPathInstallation() == ApplicationClass.AppInstallLocation.INTERNAL) {
                inputSource = new InputSource(app.openFileInput("rack.xml"));
            } else {
                File file = new File(app.getExternalFilesDir(null), "rack.xml");
                InputStream is = new FileInputStream(file.getPath());
                inputSource = new InputSource(is);
            }

            doc = builder.parse(inputSource);
            doc.normalize();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
        // XML OBTAINED
        if (doc != null) {
            Element docElement = doc.getDocumentElement();
            // Namespace matching is needed because the factory is namespace-aware, and this call
            // returns i18n elements at every depth.
            NodeList languageNodes = doc.getElementsByTagNameNS("http://model.galredor.com/apprack", "i18n");

            for (int i = 0; i < languageNodes.getLength(); i++) {
                Element e = (Element) languageNodes.item(i);
                // Parse only the customize info
                if (e.getParentNode().equals(docElement)) {
                    // Adding languages supported
                    NodeList node = e.getElementsByTagNameNS("http://model.galredor.com/apprack", "supportedLanguage");

                    for (int j = 0; j < node.getLength(); j++) {
                        Element currentLanguageElement = (Element) node.item(j);
                        String currentLanguage = node.item(j).getTextContent();
                        // A missing standard attribute, or any value other than a case-insensitive
                        // "true", counts as non-standard.
                        if (!Boolean.valueOf(currentLanguageElement.getAttributeNS("http://model.galredor.com/apprack", "standard"))) {
                            // the language is a custom language, must throw alert
                            incompatibleLanguages = true;
                        }

                        String fallback = currentLanguageElement.getAttributeNS("http://model.galredor.com/apprack", "fallbackAndroid");
                        AppLocale appLocale = new AppLocale(currentLanguage, fallback);

                        // An entry is skipped when an equal AppLocale is already present, so a
                        // language repeated in the file is added once.
                        if (!languagesList.contains(appLocale)) {
                            languagesList.add(appLocale);
                        }
                    }

                    // default language
                    final String defaultLanguage = XMLUtils.getValue(e, "defaultLanguage");
                    AppLocale defaultLocale = new AppLocale(defaultLanguage);
                    if (languagesList.contains(defaultLocale)) {
                        // Moves the default to index 0 and keeps the order of the others; with
                        // [es, en, gl] and default en the list becomes [en, es, gl].
                        AppLocale localeDefault = languagesList.get(languagesList.indexOf(defaultLocale));
                        languagesList.remove(localeDefault);
                        languagesList.add(0, localeDefault);
                    }
                    // The list is handed to the application after each root-level i18n block, so
                    // it holds the final list once the loop ends.
                    app.setLanguagesList(languagesList);
                }
            }
        }
    }

    /**
     * Save the selected language into the preferences
     *
     * @param key language code to store
     */
    public void saveLanguage(String key) {
        SharedPreferences preferencesSettings = getSharedPreferences("appSettingsPreferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferencesSettings.edit();
        editor.putString("defaultLanguage", key);
        // commit writes synchronously, so the choice is stored before forceLoadLanguage returns.
        editor.commit();
    }

    /**
     * Force the language to be loaded
     *
     * @param appLocale language to apply
     */
    public void forceLoadLanguage(AppLocale appLocale) {
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();

        // check if there is a fallback language defined in the application
        if (appLocale.getFallback() != null && appLocale.getFallback().length() > 0) {
            // exists a fallback language predefined in the defined model
            conf.locale = new Locale(appLocale.getFallback());
        } else {
            // No fallback language defined
            conf.locale = new Locale(appLocale.getLanguage());
        }
        // Updating the resources' configuration makes later getString calls, including those in
        // the next activity, use the chosen locale.
        res.updateConfiguration(conf, dm);

        app.setLanguage(appLocale.getLanguage());
        // Rack data is reloaded for the new language before the load task that leads to the
        // landing screen is started.
        app.loadRackData(true);

        initTime = System.currentTimeMillis();
        new LoadRackAsync().execute();

        // Saved after the load has been started, so the next launch takes the saved-language
        // branch of continueLoad.
        saveLanguage(appLocale.getLanguage());
    }

    /**
     * Runs no work in the background; its purpose is the onPostExecute step on the main thread,
     * which schedules navigation and the photo-list tasks.
     */
    private class LoadRackAsync extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            long execTime = System.currentTimeMillis() - initTime;
            Runnable landing = new Runnable() {
                @Override
                public void run() {

                    Intent intent = new Intent(SplashActivity.this, LandingActivity.class);
                    startActivity(intent);
                    // close this activity
                    finish();
                }
            };

            Handler handler = new Handler();
            // Waits only for the rest of the three seconds: if 1200 ms have passed, landing is
            // posted 1800 ms later; at 3000 ms or more it is posted at once.
            if (execTime < SPLASH_DISPLAY_LENGTH) handler.postDelayed(landing, SPLASH_DISPLAY_LENGTH - execTime);
            else handler.post(landing);

            // Photo lists are fetched only for schema version 10 and later, with one task for each
            // album in the multimedia map.
            if (app.getSchemaVersion() >= 10) {
                for (Album album : app.getMultimediaMap().values()) {
                    ObtainExternalPhotosList obtainExternalPhotosList = new ObtainExternalPhotosList(SplashActivity.this);
                    // From Honeycomb on, execute runs tasks one after another, so the thread pool
                    // executor is chosen to fetch the albums in parallel.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        obtainExternalPhotosList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, album);
                    } else {
                        obtainExternalPhotosList.execute(album);
                    }
                }
            }
        }
    }
}
