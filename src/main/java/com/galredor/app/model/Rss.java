package com.galredor.app.model;

/**
 * A news feed that a Tag refers to by key.
 */
public class Rss {

    /**
     * Tag's rss field uses 0 to mean no feed, so a feed with key 0 cannot be referred to from a
     * tag.
     */
    protected long key;

    protected String url;

    public long getKey() {
        return this.key;
    }

    public void setKey(long key) {
        this.key = key;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
