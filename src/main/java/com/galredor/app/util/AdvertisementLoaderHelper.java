/*
 * Chooses which advertisement to show for a screen scope and device type. The first step picks one
 * policy: an empty policy list yields no ad. A list as long as the default list goes straight to
 * the defaults. Otherwise the policies are narrowed by scope and then by device, falling back to
 * the defaults when nothing matches. The second step picks one resource from that policy, weighted
 * by percent against a random value kept by the application, and records the policy key on the
 * application as a side effect.
 */
package com.galredor.app.util;

import com.galredor.app.ApplicationClass;
import com.galredor.app.model.AdvertisementPolicy;
import com.galredor.app.model.AdvertisementResource;

import java.util.ArrayList;
import java.util.List;

public class AdvertisementLoaderHelper {

    public static AdvertisementResource resolveAdResource(List<AdvertisementPolicy> adsPolicies, List<AdvertisementPolicy> defaultAdPolicies,
                          AdvertisementPolicy.AdvertisementScopeType scopeType, AdvertisementPolicy.AdvertisementDeviceType deviceType, ApplicationClass applicationClass) {
        AdvertisementResource result = null;
        if (adsPolicies.isEmpty()) {
            result = null;
        } else if (adsPolicies.size() == defaultAdPolicies.size()) {
            AdvertisementPolicy policy = obtainDefaultAdvertisement(defaultAdPolicies, deviceType);
            result = obtainAdvertisementResourceFromPolicy(policy, applicationClass);
        } else {
            List<AdvertisementPolicy> filterSectionAdvPolicy = new ArrayList<>();
            for (AdvertisementPolicy advertisementPolicy : adsPolicies) {
                if (advertisementPolicy.getScopes().contains(scopeType)) {
                    filterSectionAdvPolicy.add(advertisementPolicy);
                }
            }
            // No policy covers this scope, so the device-matched default is used instead.
            if (filterSectionAdvPolicy.size() == 0) {
                AdvertisementPolicy policy = obtainDefaultAdvertisement(defaultAdPolicies, deviceType);
                result = obtainAdvertisementResourceFromPolicy(policy, applicationClass);
            } else {
                List<AdvertisementPolicy> filterDevicePolicies = filterPoliciesByDevice(filterSectionAdvPolicy, deviceType);
                AdvertisementPolicy policy = obtainAdvertisementFromList(filterDevicePolicies, defaultAdPolicies, deviceType);
                result = obtainAdvertisementResourceFromPolicy(policy, applicationClass);
            }
        }
        return result;
    }

    /**
     * Falls back to the defaults on an empty list; with one or more matches the first policy in
     * list order wins.
     */
    private static AdvertisementPolicy obtainAdvertisementFromList(List<AdvertisementPolicy> filterPolicies, List<AdvertisementPolicy> defaultAdPolicies, AdvertisementPolicy.AdvertisementDeviceType deviceType) {
        if (filterPolicies.size() == 0) {
            return obtainDefaultAdvertisement(defaultAdPolicies, deviceType);
        } else if (filterPolicies.size() == 1) {
            return filterPolicies.get(0);
        } else {
            return filterPolicies.get(0);
        }
    }

    /**
     * A single default is returned whatever its devices; with several, the first one listing the
     * device type is used, and null when none does.
     */
    private static AdvertisementPolicy obtainDefaultAdvertisement(List<AdvertisementPolicy> defaultAdPolicies, AdvertisementPolicy.AdvertisementDeviceType deviceType) {
        if (defaultAdPolicies.size() == 0) {
            return null;
        } else if (defaultAdPolicies.size() == 1) {
            return defaultAdPolicies.get(0);
        } else {
            List<AdvertisementPolicy> recoverByDevices = filterPoliciesByDevice(defaultAdPolicies, deviceType);
            if (recoverByDevices.size() == 0) {
                return null;
            } else {
                return recoverByDevices.get(0);
            }
        }
    }

    /**
     * Returns null for a null policy and when no resource is reached, for example with no
     * resources or a random value at or above the percent total.
     */
    public static AdvertisementResource obtainAdvertisementResourceFromPolicy(AdvertisementPolicy policy, ApplicationClass applicationClass) {
        if (policy == null) {
            return null;
        }
        // A lone resource is taken without consulting the random value or its percent.
        if (policy.getResources().size() == 1) {
            applicationClass.setCurrentKeyAdsPolicy(policy.getKey());
            return policy.getResources().get(0);
        } else {
            // Weighted pick: the first resource whose cumulative percent exceeds the random value
            int random = applicationClass.getArrayPercentAdsRandom();
            int limitRandom = 0;
            for (int i = 0; i < policy.getResources().size(); i++) {
                AdvertisementResource resource = policy.getResources().get(i);
                // Percents are truncated to int before summing, so fractional weights are lost.
                limitRandom += (int) resource.getPercent();
                // Percents 30, 50 and 20 with random 45: the running limit reaches 30 (45-30 is
                // not negative), then 80 (45-80 is negative), so the second resource is returned.
                if(random - limitRandom < 0){
                    applicationClass.setCurrentKeyAdsPolicy(policy.getKey());
                    return policy.getResources().get(i);
                }
            }
        }
        return null;
    }

    /**
     * Keeps input order and may return an empty list; the input list is left unchanged.
     */
    public static List<AdvertisementPolicy> filterPoliciesByDevice(List<AdvertisementPolicy> policies, AdvertisementPolicy.AdvertisementDeviceType deviceType) {
        List<AdvertisementPolicy> devicesPolicy = new ArrayList<>();
        for (AdvertisementPolicy policy : policies) {
            if (policy.getDevices().contains(deviceType)) {
                devicesPolicy.add(policy);
            }
        }
        return devicesPolicy;
    }

}
