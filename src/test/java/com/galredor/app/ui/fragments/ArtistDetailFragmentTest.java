/*
 * Checks the artist detail screen when the photo cannot be read and the artist has more links than
 * buttons. The image view still gets a drawable. The links beyond the visible buttons are gathered
 * into a dialog whose entries open the in-app browser.
 */
package com.galredor.app.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.galredor.app.AppDriver;
import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.ui.activities.ArtistDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ArtistDetailFragmentTest {

    @Test
    public void unreadablePhotoShowsTheDefaultAndExtraLinksGoUnderMore() {
        ApplicationClass app = (ApplicationClass) RuntimeEnvironment.getApplication();
        // Points the photo at a file that is not stored, so the screen must fall back to a default
        // image.
        app.findArtistById(1).setPhoto("missing.png");
        // Aurora Bay has four links: on a phone two buttons, the other two under "more"
        Activity detail = AppDriver.open(new Intent(app, ArtistDetailActivity.class).putExtra("item_id", 1L));
        assertNotNull(((ImageView) detail.findViewById(R.id.artistDetailImageView)).getDrawable());
        // artistDetailLink1 shows and artistDetailLink2 is hidden, while artistDetailLink3 is the
        // slot that opens the remaining links.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.artistDetailLink1).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.artistDetailLink2).getVisibility());
        detail.findViewById(R.id.artistDetailLink3).performClick();
        ListView more = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The dialog holds only the links that got no button, two here, with YOUTUBE second.
        assertEquals(2, more.getAdapter().getCount());
        assertEquals("YOUTUBE", more.getAdapter().getItem(1));
        // Choosing the entry opens the in-app browser with the link as its URL extra.
        shadowOf(more).performItemClick(1);
        assertEquals("https://www.youtube.com/user/aurorabay",
                shadowOf(detail).getNextStartedActivity().getStringExtra("URL"));
    }
}
