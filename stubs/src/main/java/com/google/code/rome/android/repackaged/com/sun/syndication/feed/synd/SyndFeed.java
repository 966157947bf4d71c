/*
 * Stand-in for ROME for Android, repackaged (not the real library), written for this app's calls.
 * It wraps a feed parsed by the real ROME (com.rometools.rome).
 */
package com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd;

import java.util.ArrayList;
import java.util.List;

public class SyndFeed {

    private final List entries = new ArrayList();

    public SyndFeed(com.rometools.rome.feed.synd.SyndFeed feed) {
        for (com.rometools.rome.feed.synd.SyndEntry entry : feed.getEntries()) {
            entries.add(new SyndEntry(entry));
        }
    }

    /**
     * The feed's entries, each a {@link SyndEntry}, in feed order.
     */
    public List getEntries() {
        return entries;
    }
}
