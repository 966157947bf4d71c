package com.galredor.app.update;

import com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd.SyndFeed;
import com.google.code.rome.android.repackaged.com.sun.syndication.io.FeedException;
import com.google.code.rome.android.repackaged.com.sun.syndication.io.SyndFeedInput;
import com.google.code.rome.android.repackaged.com.sun.syndication.io.XmlReader;

import java.io.IOException;
import java.net.URL;

/**
 * Fetches an RSS or Atom feed. Runs the request on the calling thread, so it is called from a
 * background task.
 */
public class RssAtomFeedRetriever {

    /**
     * @return the feed with its entries in feed order
     * @throws RuntimeException when the URL cannot be read or holds no feed
     */
    public SyndFeed getMostRecentNews(String feedUrl) {
        XmlReader reader = null;
        try {
            // ROME's XmlReader picks the character encoding from the response and the XML prolog
            // before parsing.
            reader = new XmlReader(new URL(feedUrl));
            return new SyndFeedInput().build(reader);
        } catch (IOException e) {
            // Checked exceptions are wrapped with the cause kept, so callers catch
            // RuntimeException and still see the original error.
            throw new RuntimeException("Feed cannot be read: " + feedUrl, e);
        } catch (FeedException e) {
            throw new RuntimeException("No feed at: " + feedUrl, e);
        } finally {
            // The reader stays null when the URL is malformed or the connection fails, since
            // MalformedURLException is an IOException.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // The feed is already parsed, or the error above is reported instead.
                }
            }
        }
    }
}
