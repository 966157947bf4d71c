/*
 * Tests the manager's backend calls. Against LocalServer it checks token generation and expiry,
 * the festival list read by JSONHelper, the manager rack and a sent notification. Against a test
 * HttpServer it checks the answers ManagerUpdateServiceImpl gives. Helpers come from the
 * application's dagger ObjectGraph, and held reads private fields by reflection to check what
 * setters stored.
 */
package com.galredor.app.util;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import android.content.SharedPreferences;

import com.galredor.app.ApplicationClass;
import com.galredor.app.LocalServer;
import com.galredor.app.model.Festival;
import com.galredor.app.modules.ManagerModule;
import com.galredor.app.services.IUpdateService;
import com.galredor.app.services.ManagerUpdateServiceImpl;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import dagger.ObjectGraph;

@RunWith(RobolectricTestRunner.class)
public class ManagerBackendTest {

    private final ApplicationClass app = (ApplicationClass) RuntimeEnvironment.getApplication();
    private final ObjectGraph graph = app.getApplicationGraph();

    /** Festival and ApplicationClass have setters only: what they hold is read back here. */
    private static Object held(Object object, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, so the field must be declared
        // there and not in a superclass.
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    @Test
    public void managerGetsTokenFestivalsRackAndSendsNotification() throws Exception {
        LocalServer.start();
        NetworkHelper network = graph.get(NetworkHelper.class);
        // A wrong password returns false and leaves no token stored.
        assertFalse(network.generateToken("manager", "wrong"));
        assertNull(app.getToken());

        long before = System.currentTimeMillis();
        assertTrue(network.generateToken("manager", "samplefest"));
        String token = app.getToken();
        assertNotNull(token);
        long expiry = (Long) held(app, "durationToken");
        // The stored expiry must lie one hour (3,600,000 ms) after some moment between before and
        // now, which brackets the time of the call.
        assertTrue(expiry >= before + 3600000 && expiry <= System.currentTimeMillis() + 3600000);

        JSONHelper json = graph.get(JSONHelper.class);
        List<Festival> festivals = json.getJSONtoArray(network.getListApps(token));
        assertEquals(2, festivals.size());
        assertEquals("SampleFest 2026", held(json.getMapFestivals().get(1L), "name"));
        assertEquals(Arrays.asList("es", "en"), held(json.getMapFestivals().get(1L), "languages"));
        assertEquals("Harbour Congress", held(json.getMapFestivals().get(2L), "name"));
        assertEquals(Arrays.asList("en", "es"), held(json.getMapFestivals().get(2L), "languages"));

        String rack = network.getRack(token, app.getFestivalId());
        assertTrue(rack.startsWith("<?xml") && rack.contains("Nova Lume"));

        HashMap<String, String> message = new HashMap<String, String>();
        message.put("rackUpdated", "false");
        // The time stamp makes the text unique among notifications LocalServer may already hold.
        message.put("en", "Gates open at 18:00 " + before);
        assertEquals(200, network.sendNotification(token, app.getFestivalId(), message));
        JSONArray sent = new JSONArray(LocalServer.get("/notifications"));
        boolean found = false;
        // Scans every sent notification for one that has this English text and id "1".
        for (int i = 0; i < sent.length(); i++) {
            found |= message.get("en").equals(sent.getJSONObject(i).optString("en"))
                    && "1".equals(sent.getJSONObject(i).optString("id"));
        }
        assertTrue(found);
    }

    @Test
    public void managerUpdateServiceGivesNoVersionOrRackForAFailedAnswer() throws Exception {
        // The handler reads status and body from this array, so the test can change the server's
        // answer between calls.
        String[] answer = {"401", "missing, unknown or expired token"};
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = answer[1].getBytes(UTF_8);
            exchange.sendResponseHeaders(Integer.parseInt(answer[0]), body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        File rack = new File(app.getFilesDir(), "rack.xml");
        // The stored rack is pointed at this server and reloaded, so the update service sends its
        // requests here.
        Files.write(rack.toPath(), new String(Files.readAllBytes(rack.toPath()), UTF_8)
                .replace("http://localhost:8090", "http://localhost:" + server.getAddress().getPort()).getBytes(UTF_8));
        app.loadRackData();
        IUpdateService update = new ManagerUpdateServiceImpl();
        // The service is injected from ManagerModule rather than the application graph.
        ObjectGraph.create(new ManagerModule(app)).inject(update);
        app.setToken("expired");

        // A 401 answer gives version 0.
        assertEquals(0L, (long) update.obtainRackVersion());
        answer[0] = "200";
        answer[1] = "<ar:version xmlns:ar=\"http://model.galredor.com/apprack\" ar:rackVersion=\"2\"/>";
        // A 200 carrying the XML version document still gives 0: this service only accepts a plain
        // number, as the "2\n" answer next shows.
        assertEquals(0L, (long) update.obtainRackVersion());
        answer[1] = "2\n";
        assertEquals(2L, (long) update.obtainRackVersion());
        assertFalse(update.obtainRackData(null)); // what NetworkHelper.getRack gives when the server is out of reach
        server.stop(0);
    }

    @Test
    public void festivalNameIsInDeviceLanguageElseDefaultAndAFestivalWithoutItsDefaultIsKept() throws Exception {
        JSONHelper json = graph.get(JSONHelper.class);
        // org.json accepts the single-quoted and unquoted keys; each name key carries its language
        // after "n;language=".
        List<Festival> festivals = json.getJSONtoArray("["
                + "{id:1, defaultLocale:{language:'es'}, name:{'n;language=es':'Uno', 'n;language=en':'One'}},"
                + "{id:2, defaultLocale:{language:'it'}, name:{'n;language=fr':'Deux', 'n;language=en':'Two'}},"
                + "{id:3, defaultLocale:{language:'fr'}, name:{'n;language=de':'Drei', 'n;language=es':'Tres', "
                + "'n;language=fr':'Trois'}}]");
        assertEquals(3, festivals.size());
        // Festival 1 has an English name and gets it over its default es, while es stays first in
        // its languages.
        assertEquals("One", held(json.getMapFestivals().get(1L), "name"));
        assertEquals("es", ((List<?>) held(json.getMapFestivals().get(1L), "languages")).get(0));
        // Festival 2 has no name in its default language it, yet it is kept, named in English,
        // with languages fr and en.
        assertEquals("Two", held(json.getMapFestivals().get(2L), "name"));
        assertEquals(Arrays.asList("fr", "en"), held(json.getMapFestivals().get(2L), "languages"));
        // Festival 3 has no English name, so it falls back to the name in its default language,
        // fr.
        assertEquals("Trois", held(json.getMapFestivals().get(3L), "name"));
        assertEquals("fr", ((List<?>) held(json.getMapFestivals().get(3L), "languages")).get(0));
    }

    @Test
    public void tokenIsExpiredWhenTheStoredExpiryHasPassedOrIsMissing() {
        NetworkHelper network = graph.get(NetworkHelper.class);
        SharedPreferences login = app.getSharedPreferences(FileHelper.SHARED_PREFERENCES_LOGIN, 0);
        // No stored token_max_time counts as expired.
        assertTrue(network.checkTokenIsExpired(login));
        // commit writes synchronously, so the check that follows sees the new expiry.
        login.edit().putLong("token_max_time", System.currentTimeMillis() + 60000).commit();
        assertFalse(network.checkTokenIsExpired(login));
        login.edit().putLong("token_max_time", System.currentTimeMillis() - 60000).commit();
        assertTrue(network.checkTokenIsExpired(login));
    }
}
