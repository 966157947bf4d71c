/*
 * Stand-in for ROME for Android, repackaged (not the real library), written for this app's calls.
 * It wraps content parsed by the real ROME (com.rometools.rome).
 */
package com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd;

public class SyndContent {

    private final com.rometools.rome.feed.synd.SyndContent content;

    public SyndContent(com.rometools.rome.feed.synd.SyndContent content) {
        this.content = content;
    }

    public String getValue() {
        return content.getValue();
    }

    public String getType() {
        return content.getType();
    }
}
