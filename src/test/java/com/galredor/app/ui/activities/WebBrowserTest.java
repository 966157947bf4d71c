/*
 * Drives the in-app web browser screen under Robolectric. One test reaches the browser from the
 * landing screen's info dialog and checks the page it loads, its progress bar, the URL bar that
 * appears when loading ends, and the open, share and copy actions. The other test checks that a
 * PDF address is loaded through a document viewer instead of being loaded directly. Both tests let
 * AppDriver start screens and fetch the activity the previous screen launched, and read results
 * through shadows of the WebView, dialogs and started intents.
 */
package com.galredor.app.ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galredor.app.AppDriver;
import com.galredor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WebBrowserTest {

    /**
     * The address the info dialog's second entry must open, which every later check expects back
     * unchanged in the URL bar, the intents and the clipboard.
     */
    private static final String SITE = "http://www.example.com/samplefest";

    /**
     * Opens the share dialog, picks entry item and returns the next activity intent the browser
     * started. It reads the newest dialog, so the button click must come first on every call. The
     * result may be null when a choice starts no activity, and the copy case ignores it.
     */
    private static Intent chooseShareItem(Activity browser, int item) {
        browser.findViewById(R.id.shareButton).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return shadowOf(browser).getNextStartedActivity();
    }

    @Test
    public void festivalLinkOpensInTheAppsBrowserThatSharesAndCopiesIt() {
        LandingActivity landing = AppDriver.startAtLanding();
        landing.findViewById(R.id.infoButton).performClick();
        // In the default info dialog entry 0 is Notifications and entry 1 is Official website,
        // which starts this browser.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Activity browser = AppDriver.next(landing);
        WebView web = (WebView) browser.findViewById(R.id.webview);
        ShadowWebView page = shadowOf(web);
        assertEquals(SITE, page.getLastLoadedUrl());

        ProgressBar progress = (ProgressBar) browser.findViewById(R.id.progressBarWebView);
        TextView url = (TextView) browser.findViewById(R.id.txtUrl);
        // The URL bar stays hidden while the page loads and is revealed only by onPageFinished.
        assertEquals(View.GONE, url.getVisibility());
        // The chrome client is driven by hand. At 40 the bar shows that value; at 96 it is already
        // hidden, so the screen treats some value above 40, up to 96, as done.
        page.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        page.getWebChromeClient().onProgressChanged(web, 96);
        assertEquals(View.GONE, progress.getVisibility());
        page.getWebViewClient().onPageFinished(web, SITE);
        assertEquals(View.VISIBLE, url.getVisibility());
        assertEquals(SITE, url.getText().toString());

        browser.findViewById(R.id.shareButton).performClick();
        // The order of the items is fixed, and the indexes given to chooseShareItem depend on it.
        assertEquals("[Open in browser, Share link, Copy link]",
                Arrays.toString(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
        Intent open = chooseShareItem(browser, 0);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(SITE, open.getDataString());
        // Sharing goes through a chooser whose EXTRA_INTENT holds the send intent; its text is the
        // URL followed by a fixed festival line.
        Intent share = chooseShareItem(browser, 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(SITE + " en SampleFest 2026. Via: http://www.example.com/", share.getStringExtra(Intent.EXTRA_TEXT));
        // Copying starts no screen to check, so its effect is read from the clipboard.
        chooseShareItem(browser, 2);
        ClipboardManager clipboard = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(SITE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void pdfGoesThroughTheViewer() {
        // Started straight from an intent with a URL extra ending in .pdf; the loaded address is
        // the viewer URL with the PDF address appended, unencoded, after url=.
        Activity browser = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), WebBrowser.class)
                .putExtra("URL", "http://www.example.com/programme.pdf"));
        assertEquals("https://docs.google.com/gview?embedded=true&url=http://www.example.com/programme.pdf",
                shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
