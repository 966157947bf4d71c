package com.galredor.app.model;

/**
 * A received push notification as the notifications list shows it.
 */
public class Notification {

    /**
     * Already formatted, such as "5 minutes ago".
     */
    protected String date;

    protected String text;

    public String getDate() {
        return this.date;
    }

    /**
     * Only the formatted text is kept, so notifications cannot be re-sorted by time from this
     * object.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
