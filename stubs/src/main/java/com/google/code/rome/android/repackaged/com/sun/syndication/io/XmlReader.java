/*
 * Stand-in for ROME for Android, repackaged (not the real library), written for this app's calls.
 * The real ROME's XmlReader (com.rometools.rome) works out the character encoding.
 */
package com.google.code.rome.android.repackaged.com.sun.syndication.io;

import java.io.IOException;
import java.net.URL;

public class XmlReader extends com.rometools.rome.io.XmlReader {

    public XmlReader(URL url) throws IOException {
        super(url);
    }
}
