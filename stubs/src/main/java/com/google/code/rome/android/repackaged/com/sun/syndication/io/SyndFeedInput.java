/*
 * Stand-in for ROME for Android, repackaged (not the real library), written for this app's calls.
 * The real ROME (com.rometools.rome) does the parsing.
 */
package com.google.code.rome.android.repackaged.com.sun.syndication.io;

import com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd.SyndFeed;

import java.io.Reader;

public class SyndFeedInput {

    /**
     * Parses an RSS or Atom document.
     *
     * @throws FeedException when the document is not a feed ROME can read
     */
    public SyndFeed build(Reader reader) throws FeedException {
        try {
            return new SyndFeed(new com.rometools.rome.io.SyndFeedInput().build(reader));
        } catch (com.rometools.rome.io.FeedException e) {
            throw new FeedException(e.getMessage(), e);
        }
    }
}
