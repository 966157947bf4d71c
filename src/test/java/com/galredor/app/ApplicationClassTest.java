package com.galredor.app;

import static org.junit.Assert.*;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplicationClassTest {

    @Test
    public void startLoadsTheBundledFestival() {
        ApplicationClass app = (ApplicationClass) RuntimeEnvironment.getApplication();
        assertEquals(4, app.getArtists().size());
        assertEquals(3, app.getLocations().size());
    }
}
