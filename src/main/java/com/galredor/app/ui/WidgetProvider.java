/*
 * A home-screen widget that lists the app's live events, shows a header image and an ad banner,
 * and offers refresh and info buttons. onEnabled and onDisabled switch DateChangeReceiver on or
 * off and start or cancel a five-minute refresh alarm. onUpdate rebuilds the views of every widget
 * id through loadListView, which binds the list to WidgetService and wires each button to a
 * broadcast back to this class. onReceive then routes those broadcasts. loadAdBanner must set the
 * adResource field before generateBannerIntent reads it, because that is how the shown ad's key
 * reaches the click intent.
 */
package com.galredor.app.ui;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.model.AdvertisementPolicy;
import com.galredor.app.model.AdvertisementPolicy.AdvertisementDeviceType;
import com.galredor.app.model.AdvertisementPolicy.AdvertisementScopeType;
import com.galredor.app.model.AdvertisementResource;
import com.galredor.app.model.Link;
import com.galredor.app.ui.activities.NowEventActivity;
import com.galredor.app.ui.activities.WidgetDialog;
import com.galredor.app.ui.activities.base.BaseActivity;
import com.galredor.app.ui.activities.base.ListBaseActivity;
import com.galredor.app.ui.fragments.EventDetailFragment;
import com.galredor.app.ui.fragments.NowListFragment;
import com.galredor.app.util.AdvertisementLoaderHelper;
import com.galredor.app.util.BitmapHelper;
import com.galredor.app.util.DateChangeReceiver;
import com.galredor.app.util.SocialNetworkHelper;

import java.util.ArrayList;
import java.util.Collections;

public class WidgetProvider extends AppWidgetProvider {


    /**
     * Action of the list rows' click template. Each row's fill-in intent adds "item_id" to it when
     * the row is tapped.
     */
    static String CLICK_ACTION = "click_action";
    /**
     * Sent both by the refresh button and by the repeating alarm from setAlarmManager.
     */
    static String REFRESH_ACTION = "refresh_action";
    static String INFO_ACTION = "info_action";

    /**
     * Banner click while a real ad is shown; the intent carries that ad's key as "ad_key".
     * ADS_ACTION_NULL is used when the fallback powered-by image is shown instead.
     */
    static String ADS_ACTION = "ads_action";
    static String ADS_ACTION_NULL = "ads_action_null";


    //Actions Enable / Disable
    public static String ACTION_ENABLE = "enable";
    /**
     * setAlarmManager only compares against ACTION_ENABLE; any other string, not just this one,
     * takes the disable path.
     */
    public static String ACTION_DISABLE = "disable";

    //Google analytics constants
    final String ADVERTISEMENT = "ADVERTISEMENT";
    /**
     * Event actions sent to Google Analytics. ADVERTISEMENT and ADVERTISEMENT_CLICKS are sent
     * together on a banner click, and ADVERTISEMENT_VIEWS is sent each time a banner is rendered.
     */
    final String ADVERTISEMENT_VIEWS = "ADVERTISEMENT_VIEWS";
    final String ADVERTISEMENT_CLICKS = "ADVERTISEMENT_CLICKS";

    /**
     * Resolved again on every onReceive and every loadAdBanner call. ADS_ACTION handling takes the
     * ad the banner showed, whose key its click intent carries.
     */
    private AdvertisementResource adResource;

    /**
     * Recreated for each widget id inside loadListView, then filled in by the helper methods it is
     * passed to.
     */
    private RemoteViews widget;

    @TargetApi(11)
	@Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Runs when the first instance of the widget is placed, so the refresh alarm exists only
        // while some widget exists.
        setAlarmManager(context, ACTION_ENABLE);
    }


    @TargetApi(11)
	@Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.i("Updated", "YES");
        // Builds and pushes the full view tree for each id. REFRESH_ACTION calls this directly as
        // well as the system update.
        loadListView(context, appWidgetManager, appWidgetIds);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    @TargetApi(11)
    public void onReceive(Context context, Intent intent) {
        // The base class turns the standard widget broadcasts into the onUpdate, onEnabled and
        // onDisabled callbacks. Custom actions reach none of those and are handled by the checks
        // below.
        super.onReceive(context, intent);
        Log.i("Received", "YES");
        ApplicationClass app = (ApplicationClass) context.getApplicationContext();
        // Same lookup as loadAdBanner: an ad for the widget scope and this device type, and if
        // none exists, one for the LIVE scope.
        adResource = AdvertisementLoaderHelper.resolveAdResource(app.getAdsPolicy(), app.getAdsDefaultPolicy(), obtainAdsScopeType(), app.isPhoneDevice(null) ? AdvertisementDeviceType.ANDROID_PHONE : AdvertisementDeviceType.ANDROID_TABLET, app);
        if (adResource == null)
            adResource = AdvertisementLoaderHelper.resolveAdResource(app.getAdsPolicy(), app.getAdsDefaultPolicy(), AdvertisementScopeType.LIVE, app.isPhoneDevice(null) ? AdvertisementDeviceType.ANDROID_PHONE : AdvertisementDeviceType.ANDROID_TABLET, app);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (intent.getAction().equals(REFRESH_ACTION)) {
            ComponentName thisWidget = new ComponentName(context.getApplicationContext(), WidgetProvider.class);
            // Rebuilds every instance of this widget, not only the one whose button was pressed.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            // Makes each list's factory reload the live events before onUpdate redraws the header,
            // ad and buttons.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widgetNowDetailEventsList);
            onUpdate(context, appWidgetManager, appWidgetIds);
        } else if (intent.getAction().equals(CLICK_ACTION)) {

            // -1 stands for a missing extra. A negative position is resolved from the id only in
            // clickActionRow's two-panel branch.
            long id = intent.getLongExtra("item_id", -1);
            int position = intent.getIntExtra("item_position", -1);
            clickActionRow(id, position, context);

        } else if (intent.getAction().equals(INFO_ACTION)) {
            loadMoreInfoButton(context);
        } else if (intent.getAction().equals(ADS_ACTION_NULL)) {
            // Fallback banner click: defaultGalredorAdvertisement(true, ...) opens the powered-by
            // link, then records the click with key 0.
            defaultGalredorAdvertisement(true, app, context);
        } else if (intent.getAction().equals(ADS_ACTION)) {
            // The click is credited to the ad the banner showed; once that ad has left the policy,
            // nothing is opened or credited. Two events are sent: one
            // keyed by the ad key alone, and one that also carries the policy key and scope.
            adResource = null;
            // Scans every resource of every policy. If several share the key, the last one found
            // wins, and a missing "ad_key" compares as -1.
            for (AdvertisementPolicy policy : app.getAdsPolicy())
                for (AdvertisementResource resource : policy.getResources())
                    if (resource.getKey() == intent.getLongExtra("ad_key", -1))
                        adResource = resource;
            if (adResource == null)
                return;
            // Only reached when a matching resource was found, so the link and key below are never
            // read from null.
            SocialNetworkHelper.openSocialNetworkLink(adResource.getLink(), context, true);
            EasyTracker easyTracker = EasyTracker.getInstance(context);
            easyTracker.send(MapBuilder.createEvent(app.getFestivalPackageName(), ADVERTISEMENT, String.valueOf(adResource.getKey()), null).build());
            EasyTracker easyTracker2 = EasyTracker.getInstance(context);
            easyTracker2.send(MapBuilder.createEvent(app.getFestivalPackageName(), ADVERTISEMENT_CLICKS, String.valueOf(adResource.getKey() + " - " + app.getCurrentKeyAdsPolicy() + " - " + obtainAdsScopeType()), null).build());
        }
    }

    /*
     * OnDisabled: the last widget is gone
     */
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // Called once the last instance is removed; it cancels the alarm and disables the
        // date-change receiver.
        setAlarmManager(context, ACTION_DISABLE);
    }

    /*
     * Load more info button
     * If schemaVersion is >= 3 and there are links or no more info URL, open a custom dialog
     * Otherwise open the more info URL
     */
    private void loadMoreInfoButton(Context context) {
        // Links are only loaded for schema 3 or later, so older schemas always take the URL branch
        // below.
        ArrayList<Link> links = new ArrayList<Link>();
        ApplicationClass app = (ApplicationClass) context.getApplicationContext();
        final String moreInfoURL = app.getMoreInfoURL();
        if (app.getSchemaVersion() >= 3) {
            links.addAll(app.getFestivalLinks());
            Collections.sort(links, new BaseActivity.LinkComparator());
        }
        // Examples: schema 3 with an empty URL opens the dialog; schema 3 with a URL and no links
        // opens the URL; schema 2 always opens the URL.
        if (app.getSchemaVersion() >= 3 && (!(moreInfoURL.length() > 0) || links.size() != 0)) {
            Intent in = new Intent(context, WidgetDialog.class);
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // NEW_TASK is required because a receiver's context is not an activity.
            context.startActivity(in);
        } else {
            SocialNetworkHelper.openSocialNetworkLink(moreInfoURL, Link.LinkTypes.WEB, app, true);
        }
    }

    /*
     * Action enable => enabled the Receiver
     * Action disable => disabled the Receiver
     */
    public static void setAlarmManager(Context context, String action) {
        //Receiver inicialization
        PackageManager pm = context.getPackageManager();
        // Date-change receiver whose enabled state follows the widget's lifetime.
        ComponentName componentName = new ComponentName(context, DateChangeReceiver.class);

        //AlarmManager to update Widget information
        PendingIntent refreshAlarmIntent = PendingIntent.getBroadcast(context, 0, new Intent(
                REFRESH_ACTION), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);

        //Enable or Disable Receiver
        if (action.equals(ACTION_ENABLE)) {
            pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            //Each 5 min update the info
            alarmMgr.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), 300000, refreshAlarmIntent);
        } else {
            pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            alarmMgr.cancel(refreshAlarmIntent);
        }
    }

    /*
     * Load listView information
     * The ListView is filled with a service
     * It is scrollable
     */
    @TargetApi(11)
	public void loadListView(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        ApplicationClass app = (ApplicationClass) context.getApplicationContext();
        ArrayList<Link> links = new ArrayList<Link>();
        final String moreInfoURL = app.getMoreInfoURL();
        // Used only for the info-button visibility rule further down.
        if (app.getSchemaVersion() >= 3)
            links.addAll(app.getFestivalLinks());
        for (int i = 0; i < appWidgetIds.length; i++) {
            Intent svcIntent = new Intent(context, WidgetService.class);
            // Intent equality ignores extras, so the widget id goes into the data URI. This gives
            // each widget instance its own service intent and remote adapter.
            svcIntent.setData(Uri.fromParts("content", String.valueOf(appWidgetIds[i]), null));


            widget = new RemoteViews(context.getPackageName(), R.layout.widget);
            // The header and ad are applied first. loadAdBanner also sets the banner's click
            // intent and pushes an update of its own.
            loadBannerImage(context, widget);
            loadAdBanner(context, widget, appWidgetIds[i], appWidgetManager);


            //If there are live events shows the Events if not shows an empty View
            if (((ApplicationClass) context.getApplicationContext()).getLiveEvents() != null && ((ApplicationClass) context.getApplicationContext()).getLiveEvents().size() != 0) {
                widget.setViewVisibility(R.id.widgetNowDetailEventsList, View.VISIBLE);
                widget.setViewVisibility(R.id.widgetEmpty, View.GONE);
                widget.setViewVisibility(R.id.scheduleMayChange, View.VISIBLE);
                widget.setRemoteAdapter(appWidgetIds[i], R.id.widgetNowDetailEventsList, svcIntent);

                //Add click event for ListItem to open event details
                Intent onClickIntent = new Intent(context, WidgetProvider.class);
                onClickIntent.setAction(CLICK_ACTION);
                onClickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
                // Putting the intent's own URI in its data makes it distinct per widget id, so
                // FLAG_UPDATE_CURRENT does not overwrite another widget's template.
                onClickIntent.setData(Uri.parse(onClickIntent.toUri(Intent.URI_INTENT_SCHEME)));
                PendingIntent clickPI = PendingIntent.getBroadcast(context, appWidgetIds[i], onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // On a row tap, the row's fill-in intent, carrying "item_id", is merged into this
                // template and delivered as CLICK_ACTION.
                widget.setPendingIntentTemplate(R.id.widgetNowDetailEventsList, clickPI);
                appWidgetManager.updateAppWidget(appWidgetIds[i], widget);
            } else {
                widget.setViewVisibility(R.id.widgetNowDetailEventsList, View.GONE);
                widget.setViewVisibility(R.id.widgetEmpty, View.VISIBLE);
                widget.setViewVisibility(R.id.scheduleMayChange, View.GONE);
                appWidgetManager.updateAppWidget(appWidgetIds[i], widget);
            }
            //Add click events for refresh Button
            Intent refreshIntent = new Intent(context, WidgetProvider.class);
            refreshIntent.setAction(REFRESH_ACTION);
            // Request code 0 is shared with the info intent; they differ only by action.
            PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            widget.setOnClickPendingIntent(R.id.widgetRefreshButton, refreshPendingIntent);
            // Every updateAppWidget call pushes the whole view object; the call at the end of the
            // loop sends the final state, including the info button.
            appWidgetManager.updateAppWidget(appWidgetIds[i], widget);

            //Add click events for Info Button
            Intent infoIntent = new Intent(context, WidgetProvider.class);
            infoIntent.setAction(INFO_ACTION);
            PendingIntent infoPendingIntent = PendingIntent.getBroadcast(context, 0, infoIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            widget.setOnClickPendingIntent(R.id.widgetInfoButton, infoPendingIntent);

            //If the festival has no links, no more info URL and no map, hide the info button for schema versions below 10
            if (!(links.size() > 0) && !(moreInfoURL.length() > 0) && app.getFestivalMapImage() == null) {
                if (app.getSchemaVersion() >= 10)
                    widget.setViewVisibility(R.id.widgetInfoButton, View.VISIBLE);
                else
                    widget.setViewVisibility(R.id.widgetInfoButton, View.GONE);
            } else
                widget.setViewVisibility(R.id.widgetInfoButton, View.VISIBLE);

            //If there are new notifications change the Info Icon to notify
            if (((ApplicationClass) context.getApplicationContext()).getNotificationsNumber() != 0 && app.getSchemaVersion() > 8) {
                widget.setImageViewResource(R.id.widgetInfoButton, R.drawable.info_red);
            } else
                widget.setImageViewResource(R.id.widgetInfoButton, R.drawable.info);

            appWidgetManager.updateAppWidget(appWidgetIds[i], widget);
        }
    }

    /*
     * Two panel mode, called from the list activity => select the event in the ListFragment and
     * open the Detail
     * Smartphone, or a widget row click (a receiver's context is no activity) => Open an activity
     * with event details
     */
    public void clickActionRow(long id, int position, Context context) {
        // The two-panel branch needs an activity context. onReceive passes the receiver's context,
        // which is not a ListBaseActivity, so widget clicks always start NowEventActivity.
        if (ListBaseActivity.isTwoPanelMode() && context instanceof ListBaseActivity) {
            if (ListBaseActivity.getListFragment() != null) {
                NowListFragment nowListFragment = (NowListFragment) ListBaseActivity.getListFragment();
                nowListFragment.setSelectedId(id);
                nowListFragment.getAdapter().notifyDataSetChanged();
                // Callers without a position pass a negative value; the adapter finds the row by
                // id.
                if (position < 0)
                    position = nowListFragment.getAdapter().getPositionForId(id);
                nowListFragment.getListView().setSelection(position);
            }

            //load Detail Fragment
            Bundle arguments = new Bundle();
            arguments.putLong("item_id", id);
            arguments.putInt("item_position", position);
            EventDetailFragment fragment = new EventDetailFragment();
            fragment.setArguments(arguments);
            ((ListBaseActivity) context).getSupportFragmentManager().beginTransaction().replace(R.id.detail_container, fragment).commit();
        } else {
			Intent eventDetailIntent = new Intent(context, NowEventActivity.class);
			eventDetailIntent.putExtra("item_id", id);
			eventDetailIntent.putExtra("item_position", position);
			// Needed to start an activity from a non-activity context.
			eventDetailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(eventDetailIntent);
		}
		

	}

	/*
	 * Load header image
	 */
	protected void loadBannerImage(Context context, RemoteViews widget) {
		ApplicationClass app = (ApplicationClass) context.getApplicationContext();
		// Falls back to the app logo when no banner bitmap exists for this scope.
		if (app.getBannerResources(obtainAdsScopeType(), null) == null) {
			widget.setImageViewResource(R.id.imgBanner, R.drawable.logo);
		} else
			widget.setImageViewBitmap(R.id.imgBanner, app.getBannerResources(obtainAdsScopeType(), null));
	}

	protected AdvertisementScopeType obtainAdsScopeType() {
		// Used for ad resolution, the header lookup and the analytics labels. Overriding it
		// changes all three together.
		return AdvertisementScopeType.WIDGET;
	}

	@SuppressWarnings("deprecation")
	protected void loadAdBanner(Context context, RemoteViews widget, Integer appWidgetId, AppWidgetManager appWidgetManager) {
		ApplicationClass app = (ApplicationClass) context.getApplicationContext();
		// Stored in the field so generateBannerIntent can attach this ad's key to the click
		// intent.
		adResource = AdvertisementLoaderHelper.resolveAdResource(app.getAdsPolicy(), app.getAdsDefaultPolicy(), obtainAdsScopeType(), app.isPhoneDevice(null) ? AdvertisementDeviceType.ANDROID_PHONE : AdvertisementDeviceType.ANDROID_TABLET, app);
		if (adResource == null)
			adResource = AdvertisementLoaderHelper.resolveAdResource(app.getAdsPolicy(), app.getAdsDefaultPolicy(), AdvertisementScopeType.LIVE, app.isPhoneDevice(null) ? AdvertisementDeviceType.ANDROID_PHONE : AdvertisementDeviceType.ANDROID_TABLET, app);

		if (adResource == null) {
			// There isn't an ad resource for that screen!
			Log.i(getClass().getCanonicalName(), "There isn't an adResource for this screen");
			widget.setImageViewResource(R.id.widget_ads_banner, R.drawable.pwer_by);
			defaultGalredorAdvertisement(false, app, context);
			generateBannerIntent(ADS_ACTION_NULL, context, widget, appWidgetManager, appWidgetId);
		} else {
			String imageId = adResource.getPhoto();
			try {
				// Decoded to fit 640 by 89. Any exception, not only I/O, reaches the fallback
				// below.
				widget.setImageViewBitmap(R.id.widget_ads_banner, BitmapHelper.decodeSampledBitmapFromInputStream(imageId, context, 640, 89));
				widget.setInt(R.id.widget_ads_banner, "setBackgroundColor", adResource.getBackground());
				//Google analytics event for ads views
				EasyTracker easyTracker = EasyTracker.getInstance(context);
				// The label is key, policy key and scope joined by " - ". Example: ad 42 in the
				// widget scope gives "42 - " + policy key + " - WIDGET". The view is counted only
				// after the image and background are set.
				easyTracker.send(MapBuilder.createEvent(app.getFestivalPackageName(), ADVERTISEMENT_VIEWS, String.valueOf(adResource.getKey() + " - " + app.getCurrentKeyAdsPolicy() + " - " + obtainAdsScopeType()), null).build());
				generateBannerIntent(ADS_ACTION, context, widget, appWidgetManager, appWidgetId);
			} catch (Exception e) {
				Log.i(getClass().getCanonicalName(), "The adsPicture cant be loaded: " + imageId);
				widget.setImageViewResource(R.id.widget_ads_banner, R.drawable.pwer_by);
				defaultGalredorAdvertisement(false, app, context);
				generateBannerIntent(ADS_ACTION_NULL, context, widget, appWidgetManager, appWidgetId);
			}
		}
	}

	/*
	 * Add banner intent 
	 */
	public void generateBannerIntent(String action, Context context, RemoteViews widget, AppWidgetManager appWidgetManager, int id) {
		Intent bannerIntent = new Intent(context, WidgetProvider.class);
		bannerIntent.setAction(action);
		// The shown ad's key goes with the click, and the widget id as request code keeps one
		// banner PendingIntent per widget instance and action.
		if (adResource != null)
			bannerIntent.putExtra("ad_key", adResource.getKey());
		// With ADS_ACTION and ADS_ACTION_NULL as different actions, each widget id holds at most
		// one banner PendingIntent per action.
		PendingIntent bannerPendingIntent = PendingIntent.getBroadcast(context, id, bannerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		widget.setOnClickPendingIntent(R.id.widget_ads_banner, bannerPendingIntent);
		// Pushes the current views immediately; loadListView pushes again later with the list and
		// buttons set.
		appWidgetManager.updateAppWidget(id, widget);
	}

	/*
	 * Add the default galredor advertisement
	 */
	public void defaultGalredorAdvertisement(boolean click, ApplicationClass app, Context context) {
		// Key 0 marks the fallback banner in analytics. A click opens the powered-by link and
		// sends the two click events; otherwise one view event is sent, with the same label format
		// as real ads.
		if (click) {
			SocialNetworkHelper.openSocialNetworkLink(context.getString(R.string.powerby_link), Link.LinkTypes.WEB, context, true);
			//Google analytics events for ads clicks
			EasyTracker easyTracker = EasyTracker.getInstance(context);
			easyTracker.send(MapBuilder.createEvent(app.getFestivalPackageName(), ADVERTISEMENT, String.valueOf(0), null).build());
			EasyTracker easyTracker2 = EasyTracker.getInstance(context);
			easyTracker2.send(MapBuilder.createEvent(app.getFestivalPackageName(), ADVERTISEMENT_CLICKS, String.valueOf("0" + " - " + app.getCurrentKeyAdsPolicy() + " - " + obtainAdsScopeType()), null).build());
		} else {
			//Google analytics event for ads views
			EasyTracker easyTracker2 = EasyTracker.getInstance(context);
			easyTracker2.send(MapBuilder.createEvent(app.getFestivalPackageName(), ADVERTISEMENT_VIEWS, String.valueOf("0" + " - " + app.getCurrentKeyAdsPolicy() + " - " + obtainAdsScopeType()), null).build());
		}
	}
}
