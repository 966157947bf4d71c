/*
 * Stand-in for Google Analytics v3 (not the real library), written for this app's calls.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

    private final Map<String, String> params = new HashMap<String, String>();

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder();
        builder.params.put("&t", "event");
        builder.params.put("&ec", category);
        builder.params.put("&ea", action);
        builder.params.put("&el", label);
        if (value != null) {
            builder.params.put("&ev", String.valueOf(value));
        }
        return builder;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(params);
    }
}
