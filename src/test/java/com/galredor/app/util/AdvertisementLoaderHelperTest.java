/*
 * Tests how AdvertisementLoaderHelper.resolveAdResource picks one advertisement resource from a
 * list of policies for a scope and a device, and which policy key it then records on the
 * application. The policy builder gives every resource a key that reads as policy key and index.
 * pick splits the list into all policies and scope-less defaults before calling the helper, then
 * returns the chosen resource's key or null. The first test covers a scope match, falling back to
 * the device's default, and the cases that give nothing. The second covers the percent-weighted
 * choice among a policy's resources.
 */
package com.galredor.app.util;

import static org.junit.Assert.*;

import com.galredor.app.ApplicationClass;
import com.galredor.app.model.AdvertisementPolicy;
import com.galredor.app.model.AdvertisementPolicy.AdvertisementDeviceType;
import com.galredor.app.model.AdvertisementPolicy.AdvertisementScopeType;
import com.galredor.app.model.AdvertisementResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdvertisementLoaderHelperTest {

    private static final AdvertisementDeviceType PHONE = AdvertisementDeviceType.ANDROID_PHONE;
    private static final AdvertisementDeviceType TABLET = AdvertisementDeviceType.ANDROID_TABLET;
    private static final AdvertisementScopeType LANDING = AdvertisementScopeType.LANDING;
    /**
     * The Robolectric application is passed to resolveAdResource, and the tests read the recorded
     * policy key and set the percent array on it.
     */
    private final ApplicationClass app = (ApplicationClass) RuntimeEnvironment.getApplication();

    /** Resources keyed 10 * key + index; no scope makes a default policy. */
    private static AdvertisementPolicy policy(long key, AdvertisementScopeType scope, List<AdvertisementDeviceType> devices,
            double... percents) {
        AdvertisementPolicy policy = new AdvertisementPolicy();
        policy.setKey(key);
        policy.setDevices(devices);
        // A null scope leaves the scope list empty, which is what makes pick treat the policy as a
        // default.
        if (scope != null) {
            policy.getScopes().add(scope);
        }
        for (int i = 0; i < percents.length; i++) {
            AdvertisementResource resource = new AdvertisementResource();
            // Policy 3's second resource gets key 31, so an asserted value such as 31 names both
            // the policy and the resource index.
            resource.setKey(10 * key + i);
            resource.setPercent(percents[i]);
            policy.getResources().add(resource);
        }
        return policy;
    }

    /** The resource picked, as the parser splits the policies into all and defaults. */
    private Long pick(List<AdvertisementPolicy> policies, AdvertisementScopeType scope, AdvertisementDeviceType device) {
        List<AdvertisementPolicy> defaults = new ArrayList<AdvertisementPolicy>();
        for (AdvertisementPolicy policy : policies) {
            // Defaults are chosen only by having no scope, whatever devices they list.
            if (policy.getScopes().isEmpty()) {
                defaults.add(policy);
            }
        }
        AdvertisementResource resource = AdvertisementLoaderHelper.resolveAdResource(policies, defaults, scope, device, app);
        return resource == null ? null : resource.getKey();
    }

    @Test
    public void adByScopeThenDeviceElseTheDefault() {
        List<AdvertisementDeviceType> both = Arrays.asList(PHONE, TABLET);
        AdvertisementPolicy landing = policy(1, LANDING, both, 100);
        AdvertisementPolicy phoneDefault = policy(3, null, Arrays.asList(PHONE), 100);
        List<AdvertisementPolicy> rack = Arrays.asList(landing, policy(2, AdvertisementScopeType.ARTISTS,
                Arrays.asList(TABLET), 100), phoneDefault, policy(4, null, Arrays.asList(TABLET), 100));

        // Policy 1 has scope LANDING and lists both devices, so it wins and yields its only
        // resource, 10.
        assertEquals(Long.valueOf(10), pick(rack, LANDING, PHONE));
        assertEquals(1, app.getCurrentKeyAdsPolicy());
        assertEquals(Long.valueOf(20), pick(rack, AdvertisementScopeType.ARTISTS, TABLET));
        // Another device, or a scope without a policy: the default for the device
        assertEquals(Long.valueOf(30), pick(rack, AdvertisementScopeType.ARTISTS, PHONE));
        // No policy has the CALENDAR scope, so the tablet default, policy 4, gives 40, and the
        // recorded key moves to 4: a default also sets it.
        assertEquals(Long.valueOf(40), pick(rack, AdvertisementScopeType.CALENDAR, TABLET));
        assertEquals(4, app.getCurrentKeyAdsPolicy());
        // Only defaults: the default; no default for the device, or no policy at all: none
        assertEquals(Long.valueOf(30), pick(Arrays.asList(phoneDefault), LANDING, PHONE));
        // Both defaults here, 3 and 5, list only the phone, so a tablet gets nothing even though
        // defaults exist.
        assertNull(pick(Arrays.asList(landing, phoneDefault, policy(5, null, Arrays.asList(PHONE), 100)),
                AdvertisementScopeType.CALENDAR, TABLET));
        // The landing policy lists the phone but has the wrong scope, and there is no default to
        // fall back on.
        assertNull(pick(Arrays.asList(landing), AdvertisementScopeType.CALENDAR, PHONE));
        assertNull(pick(Collections.<AdvertisementPolicy>emptyList(), LANDING, PHONE));
    }

    @Test
    public void rotationPicksByPercent() {
        List<AdvertisementDeviceType> phone = Arrays.asList(PHONE);
        // Each rotation starts from a fresh 100-slot array of nulls, and the percents of every
        // policy below add up to 100.
        app.setArrayPercentAds(new Integer[100]);
        List<Long> picks = new ArrayList<Long>();
        for (int i = 0; i < 300; i++) {
            // With percents 0, 100 and 0, only index 1 can be drawn, so all 300 rounds must give
            // 11.
            assertEquals(Long.valueOf(11), pick(Arrays.asList(policy(1, null, phone, 0, 100, 0)), LANDING, PHONE));
            assertEquals(Long.valueOf(20), pick(Arrays.asList(policy(2, null, phone, 100, 0)), LANDING, PHONE));
            // The 10/90 split is drawn 300 times and each result is kept for counting.
            picks.add(pick(Arrays.asList(policy(3, null, phone, 10, 90)), LANDING, PHONE));
        }
        int first = Collections.frequency(picks, 30L);
        // About 30 of the 300 picks should be 30; the 5 to 80 window allows for random spread, and
        // the sum proves every pick was 30 or 31, never null.
        assertTrue(first + " of 300", first > 5 && first < 80 && first + Collections.frequency(picks, 31L) == 300);
    }
}
