/*
 * Robolectric test that rewrites the rack so the festival is of the stands type, on schema 9, with
 * every tag set to 0 and RSS off. It then reloads the rack and checks that the landing screen
 * offers only Programme, Bands, Venues and Favourites.
 */
package com.galredor.app.ui.activities;

import static org.junit.Assert.*;

import com.galredor.app.AppDriver;
import com.galredor.app.ApplicationClass;
import com.galredor.app.ApplicationClassTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LandingActivityTest {

    @Test
    public void standsFestivalWithoutTagsBelowSchema10HidesLiveCategoriesAndMultimedia() throws Exception {
        ApplicationClass app = (ApplicationClass) RuntimeEnvironment.getApplication();
        ApplicationClassTest.rewriteRack(app, "festivalType=\"music\"", "festivalType=\"feria_stands\"",
                "SchemaVersion=\"11\"", "SchemaVersion=\"9\"", "<Tag>\\d+</Tag>", "<Tag>0</Tag>",
                "<Rss>1</Rss>", "<Rss>0</Rss>");
        // The rack is reloaded after the rewrite so the app reads the changed rack before the
        // landing screen is built.
        app.loadRackData(false);
        assertEquals(Arrays.asList("Programme", "Bands", "Venues", "Favourites"),
                SplashActivityTest.sections(AppDriver.startAtLanding()));
    }
}
