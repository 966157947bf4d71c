/*
 * Abstract base for the app's screens that wraps subclass views with orientation handling, a
 * header banner, an info button, an ad banner and analytics. onCreate picks a rotation policy from
 * the tablet resource flags, calls the subclass initViews, then wires up the header and the info
 * button. onResume loads the ad banner, registers for "new_message" local broadcasts and recolors
 * the info button. The static onCreateDialogLinks builds the links chooser for any activity and
 * keeps its adapter and notifications flag in static fields, which the receiver and the click
 * listeners read later.
 */
package com.galredor.app.ui.activities.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.adapters.BadgeAdapter;
import com.galredor.app.model.AdvertisementPolicy;
import com.galredor.app.model.AdvertisementResource;
import com.galredor.app.model.AnalyticsLinks;
import com.galredor.app.model.Link;
import com.galredor.app.ui.activities.NotificationsActivity;
import com.galredor.app.ui.activities.PhotoViewerActivity;
import com.galredor.app.util.AdvertisementLoaderHelper;
import com.galredor.app.util.BitmapHelper;
import com.galredor.app.util.SocialNetworkHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity {

    protected boolean landscapeMode;

    /**
     * Static, so shared by every instance and read by the static isPhoneDevice. This class only
     * ever assigns true, on phones and on tablets created in portrait, and nothing here resets it;
     * after that, isLandscapeMode and setLandscapeMode treat every instance as a phone.
     */
    protected static boolean phoneDevice;
    protected ImageView imgBanner;
    protected ArrayList<Link> links = new ArrayList<Link>();
    /**
     * Both are static and shared with onCreateDialogLinks. They hold the adapter and flag of the
     * most recently built chooser, which the receiver refreshes and the click listener reads at
     * click time.
     */
    static BadgeAdapter badgeAdapter;
    static boolean hasNotifications;
    /**
     * Read from the application in loadMoreInfoButton; length() is called on it there, so it must
     * not be null.
     */
    private String moreInfoURL;
    final String ADVERTISEMENT = "ADVERTISEMENT";
    final String ADVERTISEMENT_VIEWS = "ADVERTISEMENT_VIEWS";
    final String ADVERTISEMENT_CLICKS = "ADVERTISEMENT_CLICKS";

    /**
     * On each "new_message" broadcast, updates the info icon to match the notification count and
     * refreshes the badges of the last built chooser.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            changeIconColor();
            if (badgeAdapter != null)
                badgeAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.tablet10) || getResources().getBoolean(R.bool.tablet7)) {
            Log.v(getClass().getCanonicalName(), "This is a 7 inch or 10 inch tablet");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            // On tablets the sensor drives rotation and the starting orientation is recorded; a
            // portrait start also makes isPhone return true.
            landscapeMode = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (!landscapeMode)
                phoneDevice = true;
        } else {
            Log.v(getClass().getCanonicalName(), "This is a phone");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            phoneDevice = true;
        }
        // Order matters: initViews must set the content view first, because the loaders below look
        // views up with findViewById. The ad banner is loaded in onResume, which follows.
        initViews();
        loadBannerImage();
        loadMoreInfoButton();
    }


    private void loadMoreInfoButton() {
        final ApplicationClass app = (ApplicationClass) getApplication().getApplicationContext();
        moreInfoURL = app.getMoreInfoURL();
        // Festival links are only taken from schema version 3 on. links is appended to rather than
        // replaced, so this must run once per instance, as onCreate does.
        if (app.getSchemaVersion() >= 3) {
            links.addAll(app.getFestivalLinks());
        }
        final ImageView infoButton = (ImageView) this.findViewById(R.id.infoButton);
        if (infoButton != null) {
            // With no links, no URL and no map, schemas up to 8 hide the button, while newer ones
            // keep it because the chooser still has a notifications row. E.g. schema 9 with
            // nothing else gives listItems [notifications], so the single-row branch opens
            // NotificationsActivity directly.
            if (links.size() <= 0 && moreInfoURL.length() <= 0 && app.getFestivalMapImage() == null) {
                if (app.getSchemaVersion() <= 8) {
                    infoButton.setVisibility(View.GONE);
                } else {
                    infoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onCreateDialogLinks(links, BaseActivity.this, true, 0);
                        }
                    });
                }
            } else {
                infoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The chooser is used when the schema supports links and there is either
                        // no URL or at least one link; otherwise the URL opens as a web link. E.g.
                        // schema 5 with a URL and no links opens the URL directly even if a map
                        // exists, and schema 2 always opens the URL.
                        if (app.getSchemaVersion() >= 3 && (moreInfoURL.length() <= 0 || links.size() != 0)) {
                            onCreateDialogLinks(links, BaseActivity.this, true, 0);
                        } else {
                            SocialNetworkHelper.openSocialNetworkLink(moreInfoURL, Link.LinkTypes.WEB, BaseActivity.this);
                        }
                    }
                });
            }
        }
    }


    /**
     * Rows are notifications (only for schema above 8 with moreInfoLinks), then one per link, then
     * the map (only with moreInfoLinks). With moreInfoLinks false the rows are artist links only,
     * so a row index equals its link index, and each click is also sent as an ARTIST_LINK event
     * carrying idArtist and the link.
     */
    public static void onCreateDialogLinks(final List<Link> listLinks, final Activity activity, final boolean moreInfoLinks, final long idArtist) {
        final ApplicationClass app = (ApplicationClass) activity.getApplication().getApplicationContext();
        final List<String> listItems = new ArrayList<String>();
        if (app.getSchemaVersion() > 8 && moreInfoLinks) {
            listItems.add(app.getResources().getString(R.string.notifications));
            hasNotifications = true;
        } else {
            hasNotifications = false;
        }
        for (Link link : listLinks) {
            if (link.getDescription() == null) {
                listItems.add(link.getType().toString());
            } else {
                listItems.add(link.getDescription());
            }
        }
        boolean hasMap = false;
        if (app.getFestivalMapImage() != null && moreInfoLinks) {
            listItems.add(app.getResources().getString(R.string.festival_map));
            hasMap = true;
        }
        // A single row opens without a dialog, checking the map first, then notifications, then
        // the link. An empty list still reaches the dialog branch and shows no rows.
        if (listItems.size() == 1) {
            if (hasMap == true) {
                openMapImage(app.getFestivalMapImage(), activity);
            } else if (hasNotifications) {
                Intent intent = new Intent(activity, NotificationsActivity.class);
                activity.startActivity(intent);
            } else {
                SocialNetworkHelper.openSocialNetworkLink(listLinks.get(0), activity);
            }
        } else {
            final List<Link> listLinkFinal = listLinks;
            final String[] items = new String[listItems.size()];
            for (int i = 0; i < listItems.size(); i++) {
                items[i] = listItems.get(i);
            }
            badgeAdapter = new BadgeAdapter(activity, items, app);
            final boolean mapAvailable = hasMap;
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.more_info_links_title)
                    .setIcon(R.drawable.info_link_circle)
                    .setAdapter(badgeAdapter, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            // The map is always last and notifications always first, so both are
                            // tested before the link rows. E.g. rows [notifications, link0, map]:
                            // item 1 opens listLinkFinal.get(0).
                            if (mapAvailable && item == listItems.size() - 1) {
                                openMapImage(app.getFestivalMapImage(), activity);
                            } else if (hasNotifications && item == 0) {
                                Intent intent = new Intent(activity, NotificationsActivity.class);
                                activity.startActivity(intent);
                            } else {
                                if (hasNotifications) {
                                    SocialNetworkHelper.openSocialNetworkLink(listLinkFinal.get(item - 1), activity);
                                } else {
                                    SocialNetworkHelper.openSocialNetworkLink(listLinkFinal.get(item), activity);
                                }
                                // Only reached in the artist case, where hasNotifications is
                                // false, so listLinkFinal.get(item) is the link that was just
                                // opened.
                                if (!moreInfoLinks) {
                                    EasyTracker easyTracker = EasyTracker.getInstance(activity);
                                    easyTracker.send(MapBuilder.createEvent(((ApplicationClass) activity.getApplicationContext()).getFestivalPackageName(), String.valueOf(AnalyticsLinks.ARTIST_LINK), String.valueOf(idArtist + " " + listLinkFinal.get(item).getLink()), null).build());
                                }
                            }
                        }
                    })
                    .show();
        }
    }

    public boolean isPhone() {
        return phoneDevice;
    }

    /**
     * Phones never report landscape mode, whatever the stored flag says.
     */
    public boolean isLandscapeMode() {
        return (!isPhone() && landscapeMode);
    }

    public void setLandscapeMode(boolean landscapeMode) {
        this.landscapeMode = !isPhone() && landscapeMode;
    }

    /**
     * Runs on every resume, so the banner is resolved again and a view event is sent each time.
     * The resource is chosen from the current and default ad policies for this screen's scope and
     * device type. When none resolves, or its image fails to decode, the bundled powered-by image
     * is shown and tracked through defaultGalredorAdvertisement.
     */
    protected void loadAdBanner() {
        ImageView img = (ImageView) this.findViewById(R.id.ads_banner);
        if (img != null) {
            final ApplicationClass app = (ApplicationClass) getApplication().getApplicationContext();
            final AdvertisementResource adResource = AdvertisementLoaderHelper.resolveAdResource(
                    app.getAdsPolicy(),
                    app.getAdsDefaultPolicy(),
                    obtainAdsScopeType(),
                    isPhone() ? AdvertisementPolicy.AdvertisementDeviceType.ANDROID_PHONE : AdvertisementPolicy.AdvertisementDeviceType.ANDROID_TABLET,
                    app
            );
            if (adResource == null) {
                Log.i(getClass().getCanonicalName(), "There isn't an adResource for this screen");
                img.setImageResource(R.drawable.pwer_by);
                defaultGalredorAdvertisement(false, app);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        defaultGalredorAdvertisement(true, app);
                    }
                });
            } else {
                String imageId = adResource.getPhoto();
                try {
                    // The image is decoded sampled for 640 by 89. An IOException here falls
                    // through to the same default banner as a missing resource.
                    img.setImageBitmap(BitmapHelper.decodeSampledBitmapFromInputStream(imageId, this, 640, 89));
                    img.setBackgroundColor(adResource.getBackground());

                    EasyTracker viewsTracker = EasyTracker.getInstance(this);
                    // View and click labels share the form "key - policy key - scope"; the default
                    // banner puts "0" in the key slot.
                    viewsTracker.send(MapBuilder.createEvent(((ApplicationClass) getApplication()).getFestivalPackageName(), ADVERTISEMENT_VIEWS, String.valueOf(adResource.getKey() + " - " + app.getCurrentKeyAdsPolicy() + " - " + obtainAdsScopeType()), null).build());

                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A click opens the ad link as adResource.isOpenExternal() directs,
                            // then sends an ADVERTISEMENT event with the key and an
                            // ADVERTISEMENT_CLICKS event with the full label.
                            SocialNetworkHelper.openSocialNetworkLink(adResource.getLink(), BaseActivity.this, adResource.isOpenExternal());

                            EasyTracker adTracker = EasyTracker.getInstance(BaseActivity.this);
                            adTracker.send(MapBuilder.createEvent(((ApplicationClass) getApplication()).getFestivalPackageName(), ADVERTISEMENT, String.valueOf(adResource.getKey()), null).build());
                            EasyTracker adClicksTracker = EasyTracker.getInstance(BaseActivity.this);
                            adClicksTracker.send(MapBuilder.createEvent(((ApplicationClass) getApplication()).getFestivalPackageName(), ADVERTISEMENT_CLICKS, String.valueOf(adResource.getKey() + " - " + app.getCurrentKeyAdsPolicy() + " - " + obtainAdsScopeType()), null).build());
                        }
                    });
                } catch (IOException e) {
                    Log.i(getClass().getCanonicalName(), "The adsPicture cant be loaded: " + imageId);
                    img.setImageResource(R.drawable.pwer_by);
                    defaultGalredorAdvertisement(false, app);
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            defaultGalredorAdvertisement(true, app);
                        }
                    });
                }
            }
        } else {
            Log.i(getClass().getCanonicalName(), "No banner resource found");
        }
    }

    /**
     * Static so onCreateDialogLinks can use it with any activity; unlike WidgetDialog's version,
     * it leaves the caller running.
     */
    public static void openMapImage(String festivalMapImage, Activity activity) {
        Intent mapImageIntent = new Intent(activity, PhotoViewerActivity.class);
        mapImageIntent.putExtra("photo_name", festivalMapImage);
        activity.startActivity(mapImageIntent);
    }

    protected void loadBannerImage() {
        final ApplicationClass app = (ApplicationClass) getApplication().getApplicationContext();
        imgBanner = (ImageView) findViewById(R.id.imgBanner);
        // Splash screens keep the image from their layout, while other scopes show the
        // application's banner for the scope, or the logo when there is none. The layout must
        // contain imgBanner, because the click listener below is set in every scope.
        if (obtainAdsScopeType() != AdvertisementPolicy.AdvertisementScopeType.SPLASH) {
            if (app.getBannerResources(obtainAdsScopeType(), this) == null) {
                imgBanner.setImageResource(R.drawable.logo);
            } else {
                imgBanner.setImageBitmap(app.getBannerResources(obtainAdsScopeType(), this));
            }
        }
        imgBanner.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // On any screen other than the landing activity, a tap clears the whole
                        // fragment back stack and starts the landing activity with CLEAR_TOP,
                        // which finishes activities above an existing instance of it.
                        if (!BaseActivity.this.getClass().getName().equals(app.getLandingActivity().getName())) {
                            BaseActivity.this.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            Intent intent = new Intent(BaseActivity.this, app.getLandingActivity());
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }
                }
        );
    }

    public static boolean isPhoneDevice() {
        return phoneDevice;
    }

    /**
     * Shows the red icon only when the notification count is non-zero and the schema is above 8.
     * This runs on every resume and every broadcast and looks up infoButton without a null check,
     * so subclass layouts must contain it.
     */
    public void changeIconColor() {
        final ApplicationClass app = (ApplicationClass) this.getApplicationContext();
        final ImageView infoButton = (ImageView) findViewById(R.id.infoButton);
        if (app.getNotificationsNumber() != 0 && app.getSchemaVersion() > 8) {
            infoButton.setImageDrawable(getResources().getDrawable(R.drawable.info_red));
        } else {
            infoButton.setImageDrawable(getResources().getDrawable(R.drawable.info));
        }
    }

    /**
     * For the bundled default ad, click true opens the powered-by link and sends ADVERTISEMENT
     * with key 0 plus ADVERTISEMENT_CLICKS, and click false sends only ADVERTISEMENT_VIEWS.
     */
    public void defaultGalredorAdvertisement(boolean click, ApplicationClass app) {
        if (click) {
            SocialNetworkHelper.openSocialNetworkLink(getString(R.string.powerby_link), Link.LinkTypes.WEB, this, true);
            EasyTracker easyTracker = EasyTracker.getInstance(this);
            easyTracker.send(MapBuilder.createEvent(((ApplicationClass) getApplication()).getFestivalPackageName(), ADVERTISEMENT, String.valueOf(0), null).build());
            EasyTracker clicksTracker = EasyTracker.getInstance(this);
            clicksTracker.send(MapBuilder.createEvent(((ApplicationClass) getApplication()).getFestivalPackageName(), ADVERTISEMENT_CLICKS, String.valueOf("0" + " - " + app.getCurrentKeyAdsPolicy() + " - " + obtainAdsScopeType()), null).build());
        } else {
            EasyTracker viewsTracker = EasyTracker.getInstance(this);
            viewsTracker.send(MapBuilder.createEvent(((ApplicationClass) getApplication()).getFestivalPackageName(), ADVERTISEMENT_VIEWS, String.valueOf("0" + " - " + app.getCurrentKeyAdsPolicy() + " - " + obtainAdsScopeType()), null).build());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with activityStop in onStop, so the tracker sees each screen's visible span.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    /**
     * Called during onCreate through loadBannerImage and again on every resume, so it must not
     * depend on state set after super.onCreate.
     */
    protected abstract AdvertisementPolicy.AdvertisementScopeType obtainAdsScopeType();

    @Override
    protected void onResume() {
        loadAdBanner();
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("new_message"));
        // Recolored here as well as on broadcasts, so a count that changed while the screen was
        // away is shown on return.
        changeIconColor();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * Runs once, from BaseActivity.onCreate, before any subclass code that follows super.onCreate.
     */
    protected abstract void initViews();

    /**
     * Orders links case-insensitively by the label the chooser shows: the description, or the
     * type's string form when the description is null. E.g. descriptions "apple" and "Banana"
     * compare negative, so apple comes first.
     */
    public static class LinkComparator implements Comparator<Link> {
        @Override
        public int compare(Link link1, Link link2) {
            if (link1.getDescription() == null && link2.getDescription() == null) {
                return link1.getType().toString().compareToIgnoreCase(link2.getType().toString());
            } else if (link1.getDescription() != null && link2.getDescription() == null) {
                return link1.getDescription().compareToIgnoreCase(link2.getType().toString());
            } else if (link1.getDescription() == null && link2.getDescription() != null) {
                return link1.getType().toString().compareToIgnoreCase(link2.getDescription());
            } else {
                return link1.getDescription().compareToIgnoreCase(link2.getDescription());
            }
        }
    }
}
