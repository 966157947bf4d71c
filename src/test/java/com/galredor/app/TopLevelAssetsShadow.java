package com.galredor.app;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Host fix for Robolectric: its AssetManager.list returns every file below the folder with its
 * path ("fonts/neo-bold.ttf"), where a device returns the folder's own entries ("fonts").
 */
@Implements(AssetManager.class)
public class TopLevelAssetsShadow extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] all = ShadowArscAssetManager14.nativeList(ptr, path);
        // A null listing is passed through unchanged.
        if (all == null) {
            return null;
        }
        // Keeps first-seen order and collapses files of one subfolder into a single entry.
        // Example: "fonts/a.ttf", "fonts/b.ttf", "rack.xml" become "fonts", "rack.xml".
        Set<String> entries = new LinkedHashSet<String>();
        for (String name : all) {
            int slash = name.indexOf('/');
            entries.add(slash < 0 ? name : name.substring(0, slash));
        }
        return entries.toArray(new String[0]);
    }
}
