/*
 * End-to-end tests of the festival catalog update: a version check against a server, then a
 * download of the rack XML and its artist images, a toast reporting the outcome, and a stored list
 * of images to retry. Some tests use LocalServer and AppDriver. Others call serve, which starts a
 * JDK HttpServer that answers from the served map, counts requests per path in hits, and rewrites
 * the stored rack so the app talks to that server. startAgain brings up the landing screen again
 * and waits for the work it queued on AsyncTask's serial executor, so assertions see the finished
 * update.
 */
package com.galredor.app.util;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.ListView;

import com.galredor.app.AppDriver;
import com.galredor.app.ApplicationClass;
import com.galredor.app.LocalServer;
import com.galredor.app.R;
import com.galredor.app.services.GalreDorUpdateServiceImpl;
import com.galredor.app.ui.activities.LandingActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** The catalog update (issue 13): started from the landing screen, or from a push through UpdateService. */
@RunWith(RobolectricTestRunner.class)
public class CatalogUpdateTest {

    private final ApplicationClass app = (ApplicationClass) RuntimeEnvironment.getApplication();
    /**
     * Tests read, rewrite and delete this file, so they rely on the application having already
     * written its rack there.
     */
    private final File rack = new File(app.getFilesDir(), "rack.xml");
    private final File novaImage = new File(app.getFilesDir(), "artist-nova.png");
    /**
     * Both maps are concurrent because the HttpServer handler reads and updates them on server
     * threads while the test thread changes them.
     */
    private final Map<String, byte[]> served = new ConcurrentHashMap<String, byte[]>();
    private final Map<String, Integer> hits = new ConcurrentHashMap<String, Integer>();

    @Test
    public void landingDownloadsTheNewerRackOnce() throws Exception {
        LocalServer.start();
        LandingActivity landing = AppDriver.startAtLanding();
        // Starting at the landing screen triggers the update, and the latest toast reports its
        // outcome.
        assertEquals("The festival data has been updated", AppDriver.waitFor(ShadowToast::getTextOfLatestToast));
        assertTrue(novaImage.exists());
        landing.findViewById(R.id.artist_landing_image).performClick();
        // The artist that exists only in the downloaded rack now appears in the artists list.
        assertTrue(rows(AppDriver.next(landing), R.id.artistsListView).contains("Nova Lume"));
        landing.findViewById(R.id.calendar_landing_image).performClick();
        Activity agenda = AppDriver.next(landing);
        ListView days = (ListView) agenda.findViewById(R.id.calendarGridView);
        // Clicking position 1 opens the second day, whose event list must contain the new artist.
        days.performItemClick(null, 1, days.getItemIdAtPosition(1));
        assertTrue(rows(AppDriver.next(agenda), R.id.calendarDetailEventsList).contains("Nova Lume"));

        // The second start finds the stored version already current, so no further dialog and no
        // second toast may appear.
        int dialogs = ShadowDialog.getShownDialogs().size();
        startAgain();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(1, ShadowToast.shownToastCount());

        // After a restart the catalog version read back is 2, so the update was persisted and not
        // only held in memory.
        assertEquals(2, AppDriver.restart(app).obtainAppCatalogVersion());
    }

    @Test
    public void failedRackDownloadKeepsTheOldRack() throws Exception {
        HttpServer server = serve("2");
        // A truncated rack body makes parsing fail after the version check has said an update
        // exists.
        served.put("/rack.xml", "<rack><Artist>".getBytes(UTF_8));
        // The stored bytes are kept so the test can prove that the failed download left the file
        // untouched.
        byte[] old = Files.readAllBytes(rack.toPath());
        AppDriver.startAtLanding();
        assertEquals("The festival data could not be updated", AppDriver.waitFor(ShadowToast::getTextOfLatestToast));
        assertArrayEquals(old, Files.readAllBytes(rack.toPath()));
        assertEquals(4, app.getArtists().size());

        // With the server gone, the next start can't reach it: no toast is shown and the four old
        // artists stay loaded.
        server.stop(0);
        ShadowToast.reset();
        startAgain();
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(4, app.getArtists().size());
    }

    @Test
    public void onlyANewerVersionUpdatesOnPush() throws Exception {
        // Version 1 is not newer than the stored one, so handling the push must not request
        // rack.xml at all.
        serve("1");
        Intent push = new Intent().putExtra("rackUpdated", "true");
        UpdateService service = Robolectric.buildService(UpdateService.class, push).create().get();
        service.onHandleIntent(push);
        assertNull(hits.get("/rack.xml"));
        served.put("/version.xml", version("2"));
        app.setToken(new String(""));  // an empty token, as read from a token response: no permissions
        // Any call to the manager's getRack fails the test, so a push with a newer version must
        // fetch the served rack.xml instead.
        service.networkHelper = new NetworkHelper() {
            @Override
            public String getRack(String token, Long id) {
                throw new AssertionError("manager rack asked for with the token \"" + token + "\"");
            }
        };
        service.onHandleIntent(push);
        assertEquals(1, (int) hits.get("/rack.xml"));
        assertEquals(2, app.obtainAppCatalogVersion());
    }

    @Test
    public void unreadableStoredRackDeletesNoImage() {
        File aurora = new File(app.getFilesDir(), "artist-aurora.png");
        assertTrue(aurora.exists());
        // With the stored rack deleted, obtainChangedImages has no old rack to compare against,
        // and the existing image must survive.
        assertTrue(rack.delete());
        GalreDorUpdateServiceImpl update = new GalreDorUpdateServiceImpl();
        // The update service gets its dependencies from the application's object graph before it
        // is used.
        app.getApplicationGraph().inject(update);
        update.obtainChangedImages();
        assertTrue(aurora.exists());
    }

    @Test
    public void failedImageDownloadsAreRetried() throws Exception {
        // serve registers no body for artist-nova.png, so the handler answers 404 for that image.
        serve("2");
        AppDriver.startAtLanding();
        assertEquals(app.getString(R.string.catalog_data_updated_with_failures_message),
                AppDriver.waitFor(ShadowToast::getTextOfLatestToast));
        String url = app.getBaseURL() + "/artist-nova.png";
        // The failed image URL is kept in the photosToDownload preferences.
        assertTrue(pending().contains(url));

        ShadowToast.reset();
        startAgain();
        AppDriver.waitFor(ShadowToast::getTextOfLatestToast);
        // The second start requests the image again (two hits in total), and it stays pending
        // while it still fails.
        assertEquals(2, (int) hits.get("/artist-nova.png"));
        assertTrue(pending().contains(url));

        // Once the image is served, the third start downloads it, reports a full update and clears
        // the pending list.
        served.put("/artist-nova.png", Files.readAllBytes(Paths.get("stubs/server/data/images/artist-nova.png")));
        ShadowToast.reset();
        startAgain();
        assertEquals("The festival data has been updated", AppDriver.waitFor(ShadowToast::getTextOfLatestToast));
        assertTrue(novaImage.exists());
        assertTrue(pending().isEmpty());
    }

    /** Serves version.xml and the server's newer rack on a free port and points the stored rack at it. */
    private HttpServer serve(String version) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Counts every request per path, starting at 1 on the first request.
            hits.merge(path, 1, Integer::sum);
            byte[] body = served.get(path);
            // A length of -1 tells HttpServer that no body follows, which is how unknown paths get
            // an empty 404.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        String base = "http://localhost:" + server.getAddress().getPort();
        served.put("/version.xml", version(version));
        // The served rack's server address is replaced with this server's base, so the image and
        // rack URLs inside it point here.
        served.put("/rack.xml", new String(Files.readAllBytes(Paths.get("stubs/server/data/rack.xml")), UTF_8)
                .replace("http://localhost:8090", base).getBytes(UTF_8));
        // The stored rack is rewritten the same way and reloaded, so the app's version check and
        // image URLs reach this server.
        Files.write(rack.toPath(), new String(Files.readAllBytes(rack.toPath()), UTF_8)
                .replace("http://localhost:8090", base).getBytes(UTF_8));
        app.loadRackData();
        return server;
    }

    private static byte[] version(String number) {
        // A version document whose rackVersion attribute, in the apprack namespace, carries the
        // number.
        return ("<ar:version xmlns:ar=\"http://model.galredor.com/apprack\" ar:rackVersion=\"" + number + "\"/>")
                .getBytes(UTF_8);
    }

    private java.util.Set<String> pending() {
        // Each key is the URL of an image still waiting to be downloaded.
        return app.getSharedPreferences("photosToDownload", Context.MODE_PRIVATE).getAll().keySet();
    }

    /** Starts the app again up to the landing screen and lets its version check (and what it starts) finish. */
    private static void startAgain() throws Exception {
        AppDriver.startAtLanding();
        // An empty task queued on the serial executor runs only after the tasks queued before it,
        // so get returns once the version check is done, or fails after 30 seconds instead of
        // hanging.
        FutureTask<Void> checked = new FutureTask<Void>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(checked);
        checked.get(30, TimeUnit.SECONDS);
        AppDriver.idle();
    }

    /** The texts of every row of a screen's list, including rows scrolled out of view. */
    private static List<String> rows(Activity screen, int listId) {
        ListView list = (ListView) screen.findViewById(listId);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build every row, so rows outside the visible
            // area are read too.
            texts.addAll(AppDriver.texts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }
}
