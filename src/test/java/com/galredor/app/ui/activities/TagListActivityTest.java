/*
 * Robolectric test of the categories screen. It covers the tag list, a plain tag's events, and the
 * news tag, whose feed is downloaded twice. With LocalServer stopped the download gives an error
 * dialog; with it running it gives three entries, and an entry shows its HTML while its link opens
 * the in-app browser. openTag clicks a row by position and returns the started tag screen.
 */
package com.galredor.app.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.galredor.app.AppDriver;
import com.galredor.app.LocalServer;
import com.galredor.app.R;
import com.galredor.app.util.LanguageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Instant;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TagListActivityTest {

    private static Activity openTag(Activity list, int row) {
        ListView tags = (ListView) list.findViewById(R.id.tagGridView);
        // performItemClick takes the adapter's id for the row, and the view argument is null.
        tags.performItemClick(null, row, tags.getAdapter().getItemId(row));
        return AppDriver.next(list);
    }

    @Test
    public void userOpensTheCategoriesAPlainTagAndTheNewsFeedWithoutAndWithTheServer() throws Exception {
        // The server is stopped first so the first download of the feed fails.
        LocalServer.stop();
        LandingActivity landing = AppDriver.startAtLanding();
        landing.findViewById(R.id.tag_landing_image).performClick();
        Activity list = AppDriver.next(landing);
        // The rack's categories policy: descending priority
        assertEquals(Arrays.asList("News", "Folk", "Rock"), AppDriver.texts(list.findViewById(R.id.tagGridView)));

        List<String> folk = AppDriver.texts(openTag(list, 1).findViewById(R.id.tagDetailEventsList));
        assertTrue(folk.toString(), folk.containsAll(Arrays.asList("Vinyl records", "Big night", "Los Vientos")));

        Activity news = openTag(list, 0);
        // The error dialog appears after the failed download, so waitFor polls until one exists
        // and returns it; by then the progress bar must be gone.
        AlertDialog error = AppDriver.waitFor(ShadowAlertDialog::getLatestAlertDialog);
        assertEquals(news.getString(R.string.error_download_rss), shadowOf(error).getMessage());
        assertEquals(View.GONE, news.findViewById(R.id.rss_progress).getVisibility());

        LocalServer.start();
        news = openTag(list, 0);
        ListView entries = (ListView) news.findViewById(R.id.tagDetailEventsList);
        // The feed has three entries; waiting for that count and then idling lets the rows draw.
        AppDriver.waitFor(() -> entries.getAdapter().getCount() == 3);
        AppDriver.idle();
        List<String> texts = AppDriver.texts(entries);
        // Newest first, as the feed lists them; each with its publishing date
        assertEquals(Arrays.asList("Autobuses al recinto", "Nova Lume se une al cartel", "Horarios publicados"),
                Arrays.asList(texts.get(0), texts.get(2), texts.get(4)));
        // Texts alternate title and date, so indexes 0, 2 and 4 are titles and index 3 is the
        // second entry's date, formatted by LanguageHelper in English DATE_TIME form.
        assertEquals("Published " + LanguageHelper.dateFormat(Date.from(Instant.parse("2026-06-25T16:30:00Z")),
                LanguageHelper.CalendarType.DATE_TIME, "en"), texts.get(3));
        assertEquals(View.GONE, news.findViewById(R.id.rss_progress).getVisibility());

        // Entry 1 shows its HTML in webViewRss, and its first link button opens the link in the
        // app's browser screen.
        entries.performItemClick(null, 1, entries.getAdapter().getItemId(1));
        AppDriver.idle();
        assertTrue(shadowOf((WebView) news.findViewById(R.id.webViewRss)).getLastLoadData().data
                .contains("<a href=\"http://www.example.com/novalume\">"));
        ((ViewGroup) news.findViewById(R.id.links_layout)).getChildAt(0).performClick();
        Activity browser = AppDriver.next(news);
        assertEquals("http://www.example.com/samplefest/news/nova-lume",
                shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl());
        // The server is stopped again at the end.
        LocalServer.stop();
    }
}
