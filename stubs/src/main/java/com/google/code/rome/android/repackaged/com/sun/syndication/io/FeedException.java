/*
 * Stand-in for ROME for Android, repackaged (not the real library), written for this app's calls.
 */
package com.google.code.rome.android.repackaged.com.sun.syndication.io;

public class FeedException extends Exception {

    public FeedException(String message, Throwable cause) {
        super(message, cause);
    }
}
