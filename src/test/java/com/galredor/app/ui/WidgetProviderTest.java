/*
 * Drives the home screen widget through Robolectric's widget and alarm shadows: rows for live
 * events, taps that open an event or the links dialog, the refresh alarm's lifetime across widgets
 * and date changes, and the ad banner's link. Events of the bundled festival are moved in time
 * with startedMinutesAgo, and rows come from a factory taken from a freshly built WidgetService,
 * so the asserted rows are what that factory returns.
 */
package com.galredor.app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;

import com.galredor.app.AppDriver;
import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.model.Link;
import com.galredor.app.ui.activities.NotificationsActivity;
import com.galredor.app.ui.activities.WidgetDialog;
import com.galredor.app.util.DateChangeReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {

    private final ApplicationClass app = (ApplicationClass) RuntimeEnvironment.getApplication();
    /**
     * Shadows of the app's widget and alarm managers, used to create widgets, read their views and
     * fire or inspect the scheduled alarm.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /** Makes an event of the bundled festival start the given minutes ago (negative: not yet). */
    private void startedMinutesAgo(long key, int minutes) {
        // 60000L makes the product long: in int, minutes above 35791 would overflow; a negative
        // count puts the start in the future.
        app.findEventById(key).setDate(new Date(System.currentTimeMillis() - minutes * 60000L));
    }

    private WidgetViewsFactory rows() {
        return (WidgetViewsFactory) Robolectric.buildService(WidgetService.class).create().get()
                .onGetViewFactory(new Intent(app, WidgetService.class));
    }

    /** Shows a row in the widget's list as the home screen does and taps it. */
    private void tapRow(View widget, RemoteViews row) {
        ListView list = widget.findViewById(R.id.widgetNowDetailEventsList);
        // The row is applied as a collection child inside the list, as the home screen would, and
        // shown through a one-item adapter.
        row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        final View rowView = row.apply(app, list);
        list.setAdapter(new BaseAdapter() {
            public int getCount() { return 1; }
            public Object getItem(int position) { return null; }
            public long getItemId(int position) { return position; }
            public View getView(int position, View convertView, ViewGroup parent) { return rowView; }
        });
        // Measure and layout make the list create its child; without them getChildAt(0) is null
        // and there is nothing to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 600);
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppDriver.idle();
    }

    private Intent nextStarted() {
        // Pops the next started activity from the shadow, or null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void widgetShowsTheLiveEventAndOpensItAndTheLinksDialog() {
        // Only event 4 is moved to now, so it is the widget's single row.
        startedMinutesAgo(4, 10);
        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget);
        AppDriver.idle();
        View widget = widgets.getViewFor(id);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widgetNowDetailEventsList).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.widgetEmpty).getVisibility());
        WidgetViewsFactory rows = rows();
        assertEquals(1, rows.getCount());
        assertEquals(Arrays.asList("Percussion workshop", "Club Hall"),
                AppDriver.texts(rows.getViewAt(0).apply(app, null)));
        // 300000 ms: the refresh alarm repeats every five minutes.
        assertEquals(300000, alarms.getNextScheduledAlarm().interval);

        tapRow(widget, rows.getViewAt(0));
        Intent event = nextStarted();
        // The tapped row starts the event screen with key 4 in the item_id extra.
        assertEquals(4, event.getLongExtra("item_id", -1));
        assertTrue(AppDriver.texts(AppDriver.open(event).getWindow().getDecorView()).contains("Percussion workshop"));

        widget.findViewById(R.id.widgetInfoButton).performClick();
        AppDriver.idle();
        // The info button starts an activity; opening it shows the alert dialog whose items are
        // read below.
        AppDriver.open(nextStarted());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<String> entries = new ArrayList<String>();
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
            entries.add((String) dialog.getListView().getAdapter().getItem(i));
        }
        assertEquals(Arrays.asList("Notifications", "Official website", "FACEBOOK", "TWITTER", "INSTAGRAM",
                "EMAIL", "PHONE", "Festival map"), entries);

        // With the notifications as its one entry, it opens them at once and still takes new messages.
        app.setFestivalLinks(new ArrayList<Link>());
        app.setFestivalMapImage(null);
        Activity single = Robolectric.buildActivity(WidgetDialog.class).setup().get();
        assertEquals(NotificationsActivity.class.getName(), shadowOf(single).getNextStartedActivity().getComponent().getClassName());
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("new_message"));
        AppDriver.idle();
    }

    @Test
    public void rowsFollowTheLiveEventsThroughRefreshes() {
        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget);
        AppDriver.idle();
        // With no event live, the widget shows only its empty text.
        assertEquals(Arrays.asList("Nothing is on right now"), AppDriver.texts(widgets.getViewFor(id)));

        // Events 1 and 2 started 30 and 119 minutes ago and are live; event 3 starts in five
        // minutes and is not. Firing the alarm runs the refresh the widget would otherwise get
        // later.
        startedMinutesAgo(1, 30);
        startedMinutesAgo(2, 119);
        startedMinutesAgo(3, -5);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        AppDriver.idle();
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.widgetNowDetailEventsList).getVisibility());
        WidgetViewsFactory rows = rows();
        List<List<String>> texts = new ArrayList<List<String>>();
        for (int i = 0; i < rows.getCount(); i++) {
            texts.add(AppDriver.texts(rows.getViewAt(i).apply(app, null)));
        }
        assertTrue(texts.toString(), texts.contains(Arrays.asList("Zinc Quartet", "Main Stage")));
        // Big night lists both of its artists, joined by a comma, above its location.
        assertTrue(texts.toString(), texts.contains(Arrays.asList("Big night", "Marea Roja, Aurora Bay", "Sea Square")));
        assertEquals(2, texts.size());

        // At 121 minutes event 2 is past the 120 live minutes, but the factory keeps its old count
        // until onDataSetChanged, which drops it to 1.
        startedMinutesAgo(2, 121);
        assertNull(rows.getViewAt(1));  // a row of the count before that event ended: loading until the refresh
        rows.onDataSetChanged();
        assertEquals(1, rows.getCount());
    }

    @Test
    public void alarmStaysWhileAWidgetIsLeftGoesWithTheLastAndDateChangeReArmsIt() throws Exception {
        int[] ids = widgets.createWidgets(WidgetProvider.class, R.layout.widget, 2);
        WidgetProvider provider = (WidgetProvider) widgets.getAppWidgetProviderFor(ids[0]);
        // Two widgets still schedule a single alarm.
        assertEquals(1, alarms.getScheduledAlarms().size());
        long armedAt = alarms.peekNextScheduledAlarm().triggerAtTime;

        // Waits a few milliseconds so the alarm re-armed on the date change has a later trigger
        // time than the first.
        Thread.sleep(5);
        app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        AppDriver.idle();
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertTrue(alarms.peekNextScheduledAlarm().triggerAtTime > armedAt);

        // Deleting one of the two widgets keeps the alarm; only the disabled broadcast, sent when
        // the last goes, cancels it.
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[0]));
        assertEquals(1, alarms.getScheduledAlarms().size());
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // A device sends no date change to a disabled receiver (Robolectric still would).
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, DateChangeReceiver.class)));
    }

    @Test
    public void adBannerOpensTheLinkOfTheAdItShows() throws Exception {
        // A browser activity for http and https view intents, so the banner's link resolves to an
        // activity that the shadow can record.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget);
        // Eight refreshes; the dark background marks which ad the banner shows, and the click must
        // open that ad's link.
        for (int i = 0; i < 8; i++) {
            app.sendBroadcast(new Intent("refresh_action"));
            AppDriver.idle();
            View banner = widgets.getViewFor(id).findViewById(R.id.widget_ads_banner);
            boolean dark = ((ColorDrawable) banner.getBackground()).getColor() == 0xFF141414;
            banner.performClick();
            AppDriver.idle();
            assertEquals(dark ? "http://www.example.com/sponsor-one" : "https://www.facebook.com/sponsortwo",
                    nextStarted().getDataString());
        }
        app.setAdsPolicy(new ArrayList<com.galredor.app.model.AdvertisementPolicy>());
        widgets.getViewFor(id).findViewById(R.id.widget_ads_banner).performClick();  // its ad is gone: nothing opens
        AppDriver.idle();
        assertNull(nextStarted());
        // After a refresh with no ads, the banner opens the powered-by link from the string
        // resources, and only one activity is started.
        app.sendBroadcast(new Intent("refresh_action"));
        AppDriver.idle();
        widgets.getViewFor(id).findViewById(R.id.widget_ads_banner).performClick();
        AppDriver.idle();
        assertEquals(app.getString(R.string.powerby_link), nextStarted().getDataString());
        assertNull(nextStarted());
    }
}
