/*
 * Stand-in for Google Analytics v3 (not the real library), written for this app's calls.
 * Hits are kept in memory instead of being sent, so a run can read them back.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EasyTracker {

    private static EasyTracker instance;

    private final Context context;
    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    private EasyTracker(Context context) {
        this.context = context;
    }

    /**
     * One tracker per application; a new application (as in a new test) gets a new, empty one.
     */
    public static synchronized EasyTracker getInstance(Context ctx) {
        Context app = ctx.getApplicationContext();
        // The real EasyTracker keeps its first instance; this stub replaces it when the
        // application changes.
        if (instance == null || instance.context != app) {
            instance = new EasyTracker(app);
        }
        return instance;
    }

    public synchronized void send(Map<String, String> params) {
        hits.add(new HashMap<String, String>(params));
    }

    /**
     * Sends a screen view hit named after the activity's class.
     */
    public void activityStart(Activity activity) {
        Map<String, String> hit = new HashMap<String, String>();
        hit.put("&t", "appview");
        hit.put("&cd", activity.getClass().getName());
        send(hit);
    }

    public void activityStop(Activity activity) {
    }

    /**
     * Every hit sent so far, oldest first.
     */
    public synchronized List<Map<String, String>> getHits() {
        return Collections.unmodifiableList(new ArrayList<Map<String, String>>(hits));
    }
}
