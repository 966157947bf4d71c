/*
 * Stand-in for ROME for Android, repackaged (not the real library), written for this app's calls.
 * It wraps an entry parsed by the real ROME (com.rometools.rome).
 */
package com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd;

import java.util.Date;

public class SyndEntry {

    private final com.rometools.rome.feed.synd.SyndEntry entry;

    public SyndEntry(com.rometools.rome.feed.synd.SyndEntry entry) {
        this.entry = entry;
    }

    public String getTitle() {
        return entry.getTitle();
    }

    public String getLink() {
        return entry.getLink();
    }

    public Date getUpdatedDate() {
        return entry.getUpdatedDate();
    }

    public Date getPublishedDate() {
        return entry.getPublishedDate();
    }

    /**
     * The entry's description, or null when it has none.
     */
    public SyndContent getDescription() {
        return entry.getDescription() == null ? null : new SyndContent(entry.getDescription());
    }
}
