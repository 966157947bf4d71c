/*
 * Drives push messages through the GCM flow under Robolectric. A broadcast reaches the app's
 * receiver, which starts GCMIntentService, and runGcmService passes that intent by hand to a
 * freshly built service. The tests then check registration with LocalServer, the status bar
 * notification, the info button badge, the notifications list, and the start of UpdateService when
 * a message flags a rack update. push, runGcmService and statusBarText all work on the shared
 * Robolectric application, so each runGcmService call must follow the broadcast or registration
 * whose service intent it consumes.
 */
package com.galredor.app.update;

import static org.junit.Assert.*;
import static com.galredor.app.ui.activities.NotificationsActivityTest.drag;
import static com.galredor.app.ui.activities.NotificationsActivityTest.rows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.galredor.app.AppDriver;
import com.galredor.app.ApplicationClass;
import com.galredor.app.LocalServer;
import com.galredor.app.R;
import com.galredor.app.ui.activities.NotificationsActivity;
import com.galredor.app.util.UpdateService;
import com.google.android.gcm.GCMConstants;
import com.google.android.gcm.GCMRegistrar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    final Application app = RuntimeEnvironment.getApplication();

    /** Hands the next intent with this action that the GCM receiver passed on to a fresh GCMIntentService. */
    void runGcmService(String action) {
        Intent intent;
        // Discards started services with other actions until one with the wanted action turns up.
        do {
            intent = AppDriver.waitFor(() -> shadowOf(app).getNextStartedService());
        } while (!action.equals(intent.getAction()));
        // The receiver must route to GCMIntentService. Robolectric only records service starts, so
        // the service is created and called here.
        assertEquals(GCMIntentService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(GCMIntentService.class).create().get().onHandleIntent(intent);
        AppDriver.idle();
    }

    /** Delivers a push message (extras given as key, value pairs) to PushBroadcastReceiver. */
    void push(String... extras) {
        // setPackage limits the broadcast to this app's receivers.
        Intent intent = new Intent(GCMConstants.INTENT_FROM_GCM_MESSAGE).setPackage(app.getPackageName());
        // Extras come as key and value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // on the last key.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        app.sendBroadcast(intent);
        AppDriver.idle();
        runGcmService(GCMConstants.INTENT_FROM_GCM_MESSAGE);
    }

    String statusBarText() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the text of notification id 1; after two messages it shows the second, so the
        // shown text tracks the latest message.
        return shadowOf(manager).getNotification(1).extras.getCharSequence("android.text").toString();
    }

    @Test
    public void registersAndShowsPushMessages() throws Exception {
        LocalServer.start();
        Activity landing = AppDriver.startAtLanding();
        // Starting the landing screen registers with GCM, and running the registration callback
        // completes that by posting the device to the server.
        runGcmService(GCMConstants.INTENT_FROM_GCM_REGISTRATION_CALLBACK);
        String regId = GCMRegistrar.getRegistrationId(app);
        JSONArray registrations = new JSONArray(LocalServer.get("/registrations"));
        JSONObject mine = null;
        // Finds this device's entry among all registrations; mine stays null when none matches,
        // and the next line then throws.
        for (int i = 0; i < registrations.length(); i++) {
            if (regId.equals(registrations.getJSONObject(i).getString("deviceId"))) {
                mine = registrations.getJSONObject(i);
            }
        }
        // The registration carries the festival id and the device language.
        assertEquals(1, mine.getLong("festivalId"));
        assertEquals("en", mine.getString("deviceLanguage"));

        ImageView info = (ImageView) landing.findViewById(R.id.infoButton);
        assertEquals(R.drawable.info, shadowOf(info.getDrawable()).getCreatedFromResId());
        // Each message carries rackUpdated plus texts keyed by language code; with the app in
        // English the en text is shown.
        push("rackUpdated", "false", "es", "Puertas a las 18:00", "en", "Doors open at 18:00");
        push("rackUpdated", "false", "es", "Cambio de escenario", "en", "Stage change");
        assertEquals("Stage change", statusBarText());
        assertEquals(R.drawable.info_red, shadowOf(info.getDrawable()).getCreatedFromResId());
        // Messages that flag no rack update start no further service.
        assertNull(shadowOf(app).getNextStartedService());

        // Tapping the notification opens the landing screen, which opens the notifications.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's pending intent is replayed as an activity start.
        Activity again = AppDriver.open(shadowOf(shadowOf(manager).getNotification(1).contentIntent).getSavedIntent());
        Activity screen = AppDriver.next(again);
        ListView list = (ListView) screen.findViewById(R.id.listDBInternal);
        assertEquals(Arrays.asList("Stage change", "Doors open at 18:00"), rows(screen));

        // Swiping the first row across most of the list's width removes the newest message.
        drag(list, 0, list.getWidth() * 0.8f, 200);
        assertEquals(Arrays.asList("Doors open at 18:00"), rows(screen));

        screen.findViewById(R.id.iconDeleteNotifications).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtNoNotification).getVisibility());
        screen.findViewById(R.id.txtOkNotificationCenter).performClick();
        assertTrue(screen.isFinishing());

        push("rackUpdated", "true", "es", "Nuevo programa", "en", "New programme");
        // A message with rackUpdated true starts UpdateService and passes the flag on as a string.
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
        assertEquals("true", update.getStringExtra("rackUpdated"));
        assertNull(shadowOf(app).getNextStartedService());

        GCMRegistrar.unregister(app); // as after failed server registrations
        AppDriver.idle();
        // The callback for the unregistration removes the device from the server and clears the
        // registered flag.
        runGcmService(GCMConstants.INTENT_FROM_GCM_REGISTRATION_CALLBACK);
        assertFalse(LocalServer.get("/registrations").contains(regId));
        assertFalse(GCMRegistrar.isRegisteredOnServer(app));
    }

    @Test
    public void countsUnreadMessagesNewestFirst() {
        Activity landing = AppDriver.startAtLanding();
        push("rackUpdated", "false", "en", "First");
        push("rackUpdated", "false", "en", "Second");
        landing.findViewById(R.id.infoButton).performClick();
        ListView links = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        View badgeRow = links.getAdapter().getView(0, null, links);
        // The badge row counts the two unread messages.
        assertEquals(Arrays.asList("Notifications", "2"), AppDriver.texts(badgeRow));

        links.performItemClick(badgeRow, 0, 0);
        Activity screen = AppDriver.next(landing);
        // Opening the list marks every message as read.
        assertEquals(0, ((ApplicationClass) app).getNotificationsNumber());
        push("rackUpdated", "false", "en", "Third"); // arrives while the list is open
        // A message that arrives while the list is open is added at the top, newest first.
        assertEquals(Arrays.asList("Third", "Second", "First"), rows(screen));
    }

    @Test
    public void showsTheTextInTheAppLanguage() {
        ApplicationClass festival = (ApplicationClass) app;
        // With the app language set to es, the Spanish text is shown.
        festival.setLanguage("es");
        push("rackUpdated", "false", "es", "Hola", "en", "Hello");
        assertEquals("Hola", statusBarText());
        festival.setLanguage("en");
        push("rackUpdated", "false", "es", "Solo en castellano"); // the festival's default language
        assertEquals("Solo en castellano", statusBarText());
        push("rackUpdated", "false", "fr", "Bonjour"); // neither: stored, but not shown
        assertEquals("Solo en castellano", statusBarText());
        // All three messages are counted, including the one in French only.
        assertEquals(3, festival.getNotificationsNumber());

        Activity screen = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        // The list shows each message in the current language or the default one, newest first.
        // The French-only message is left out, and the first message now appears in English.
        assertEquals(Arrays.asList("Solo en castellano", "Hello"), rows(screen));
    }
}
