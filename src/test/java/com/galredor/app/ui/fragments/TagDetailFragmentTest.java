/*
 * Tests how the tag detail screen for tag 3 fills its list from a feed served by LocalServer. Feed
 * entries become events with negative keys counted down from the application's last feed id; they
 * are attached to the tag and registered in the event map. Destroying the landing screen removes
 * them again. The second test checks that a download finishing after its screen is gone still
 * leaves the events for the next visit. news builds the intent for the tag, and openNews opens
 * that intent and waits until the list has rows.
 */
package com.galredor.app.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.galredor.app.AppDriver;
import com.galredor.app.ApplicationClass;
import com.galredor.app.LocalServer;
import com.galredor.app.R;
import com.galredor.app.model.Event;
import com.galredor.app.model.Link;
import com.galredor.app.model.Tag;
import com.galredor.app.ui.activities.LandingActivity;
import com.galredor.app.ui.activities.TagDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TagDetailFragmentTest {

    /**
     * item_id selects tag 3, and item_position 0 is passed alongside it.
     */
    private static Intent news() {
        return new Intent(RuntimeEnvironment.getApplication(), TagDetailActivity.class)
                .putExtra("item_id", 3L).putExtra("item_position", 0);
    }

    private static List<Event> openNews() {
        ListView list = (ListView) AppDriver.open(news()).findViewById(R.id.tagDetailEventsList);
        // The feed arrives asynchronously, so the tag's events are read only once the adapter has
        // a row.
        AppDriver.waitFor(() -> list.getAdapter().getCount() > 0);
        return ((ApplicationClass) RuntimeEnvironment.getApplication()).findTagById(3).getEvents();
    }

    @Test
    public void feedEntriesBecomeEventsOfTheTagUntilTheLandingScreenGoes() throws Exception {
        // The landing screen starts and idles with the server down, so the feed can come only from
        // the tag screen opened later.
        LocalServer.stop();
        ApplicationClass app = (ApplicationClass) RuntimeEnvironment.getApplication();
        ActivityController<LandingActivity> landing = Robolectric.buildActivity(LandingActivity.class).setup();
        AppDriver.idle();
        LocalServer.start();
        Tag news = app.findTagById(3);
        // A copy of tag 1's events, taken now to show later that only the feed events are dropped.
        List<Event> rock = new ArrayList<Event>(app.findTagById(1).getEvents());
        List<Event> events = openNews();

        // The entry without a description is left out; the keys go down from the last one used
        assertEquals(3, events.size());
        // The counter holds the next key to hand out: after -1, -2 and -3 it reads -4.
        assertEquals(-4L, app.getLastRssEventID());
        Event nova = events.get(1);
        assertEquals(Arrays.asList(-1L, -2L, -3L), Arrays.asList(events.get(0).getKey(), nova.getKey(), events.get(2).getKey()));
        assertEquals(nova, app.findEventById(-2));
        assertEquals("Nova Lume se une al cartel", nova.getName());
        assertEquals(Date.from(Instant.parse("2026-06-25T16:30:00Z")), nova.getDate());
        assertEquals("Nova Lume cierra la noche del sábado. <a href=\"http://www.example.com/novalume\">Más</a>",
                nova.getDescription());
        assertEquals("text/html", nova.getRssType());
        assertTrue(nova.isRss());
        // Feed events get the STAND type, the news tag as their only category and the tag's photo;
        // the description keeps its HTML markup.
        assertEquals(Event.EventTypes.STAND, nova.getType());
        assertEquals(Collections.singletonList(news), nova.getCategories());
        assertEquals(news.getPhoto(), nova.getPhoto());
        // The first link is a WEB link to the entry's page.
        Link link = nova.getLinks().get(0);
        assertEquals(Link.LinkTypes.WEB, link.getType());
        assertEquals("http://www.example.com/samplefest/news/nova-lume", link.getLink());

        // Leaving the landing screen drops the feed events, and only them; the next visit fetches again
        landing.pause().stop().destroy();
        assertTrue(news.getEvents().isEmpty());
        assertNull(app.findEventById(-1));
        // The counter goes back to 0, so the next fetch starts again at -1, as the last check
        // shows.
        assertEquals(0L, app.getLastRssEventID());
        assertEquals(rock, app.findTagById(1).getEvents());
        assertTrue(app.getEventMap().values().containsAll(rock));
        assertEquals(-1L, openNews().get(0).getKey());
        LocalServer.stop();
    }

    @Test
    public void leavingTheNewsWhileTheFeedDownloadsShowsItTheNextTime() throws Exception {
        LocalServer.start();
        PausedExecutorService download = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(download);
        // The executor is paused, so the screen is built and destroyed before the download task
        // runs.
        Robolectric.buildActivity(TagDetailActivity.class, news()).setup().pause().stop().destroy();
        download.runAll();  // the download runs and ends once the screen is gone
        AppDriver.idle();
        // Clears the override before the screen is opened again.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // The new visit shows three events, so the result of the download left behind is not lost.
        assertEquals(3, openNews().size());
        LocalServer.stop();
    }
}
