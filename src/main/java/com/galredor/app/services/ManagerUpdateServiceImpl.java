/*
 * Keeps a local rack.xml and its images in step with the server, taking the rack XML as a string
 * passed in rather than downloading it. obtainRackVersion reads a plain-text number from
 * version.xml, sent with the application's token as a bearer token. obtainRackData writes the
 * string through an AtomicFile and keeps it only if it parses as XML. obtainChangedImages reads
 * the saved rack, deletes images it no longer lists, retries downloads queued in shared
 * preferences, then downloads images added after the catalog version plus listed images missing
 * from storage. It records their count in sizeImagesDownload for getSizeImagesDownload.
 */
package com.galredor.app.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.AtomicFile;
import android.util.Log;

import com.galredor.app.ApplicationClass;
import com.galredor.app.update.PhotoManager;
import com.galredor.app.util.FileHelper;
import com.galredor.app.util.XMLUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ManagerUpdateServiceImpl implements IUpdateService {

    /**
     * Count of images queued by the last obtainChangedImages, new plus missing but not the retried
     * preference URLs; 0 until that method runs.
     */
    private int sizeImagesDownload;

    /**
     * Takes the other update service's class name, so both services log under the same tag.
     */
    private static final String TAG = GalreDorUpdateServiceImpl.class.getCanonicalName();
    public static final String SLASH = "/";
    public static final String VERSION_XML_SERVER_PATH = "version.xml";
    public static final String RACK_XML_SERVER_PATH = "rack.xml";

    /**
     * Filled by the inject adapter; an instance made with a bare new fails with
     * NullPointerException on first use.
     */
    @Inject
    ApplicationClass applicationClass;

    @Override
    public Long obtainRackVersion() {
        String row = null;
        DefaultHttpClient client = new DefaultHttpClient();

        try {
            HttpGet get = new HttpGet(applicationClass.getBaseURL() + SLASH + VERSION_XML_SERVER_PATH);
            // Authenticates with the application's token as a bearer token.
            get.setHeader("Authorization", "Bearer " + applicationClass.getToken());
            get.setHeader("Content-Type", "text/plain");
            HttpResponse response = client.execute(get);
            // Only status 200 is read; any other status ends in the 0 return.
            if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                row = FileHelper.readerLines(response.getEntity().getContent());
                // Line breaks are stripped, so a body of "12\r\n" becomes "12".
                row = row.replace("\r", "").replace("\n", "");
                Log.i("version", row);
                // parseLong, unlike Long.decode, reads "010" as 10; an empty body gives 0.
                return (row != null && !row.isEmpty()) ? Long.parseLong(row) : 0L;
            }
        } catch (Exception e) {
            // Any failure, including non-numeric text, is printed and the method returns 0, the
            // same value as an empty body.
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }

        return 0L;
    }

    @Override
    public boolean obtainRackData(String rack) {
        AtomicFile atomicFile = null;
        FileOutputStream out = null;

        // A null or empty rack returns false without touching the saved file.
        if (rack != null && !rack.equals("")) {
            try {
                // Encoded as UTF-8, so what is saved is the string's UTF-8 bytes.
                byte[] data = rack.getBytes("UTF-8");

                if (data != null) {
                /*
                 * Create a new output stream to save the server changes
                 */
                    File file = null;
                    // Chosen from the application's installation location, whereas
                    // downloadLostImages asks XMLUtils.app.
                    if (applicationClass.getPathInstallation() == ApplicationClass.AppInstallLocation.INTERNAL) {
                        file = new File(applicationClass.getFilesDir() + "/" + RACK_XML_SERVER_PATH);
                    } else {
                        file = new File(applicationClass.getExternalFilesDir(null), RACK_XML_SERVER_PATH);
                    }

                    atomicFile = new AtomicFile(file);
                    // startWrite moves the current file to a backup; finishWrite drops it,
                    // failWrite restores it.
                    out = atomicFile.startWrite();
                    out.write(data);

                    /*
                     * Check rack xml is not corrupted
                     */
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    ByteArrayInputStream byteInputStream = new ByteArrayInputStream(data);
                    InputSource inputSource = new InputSource(byteInputStream);
                    // Parsed only to check that it is well-formed; a string such as "<rack>"
                    // without its closing tag throws SAXException and is rolled back.
                    builder.parse(inputSource);

                    // Committing only after the parse succeeded keeps a malformed rack from
                    // replacing the saved one.
                    atomicFile.finishWrite(out);

                    return true;
                } else {
                    atomicFile.failWrite(out);
                    return false;
                }
            } catch (IOException e1) {
            /*
             * Restore the old opened file
             */
                if (out != null) {
                    // out is null when the failure came before startWrite, and then there is
                    // nothing to roll back.
                    atomicFile.failWrite(out);
                }
            } catch (ParserConfigurationException e1) {
                atomicFile.failWrite(out);
            } catch (SAXException e1) {
                Log.w(TAG, "The rack downloaded isn't consistent restoring old one");
                // The new file is discarded and the backed-up rack put back in place.
                atomicFile.failWrite(out);
            }
        }

        // Reached for empty input or after a caught failure.
        return false;
    }

    @Override
    public void obtainChangedImages() {
        // Set, so an image that is both newly added and missing is downloaded once.
        Set<String> imagesURLs = new HashSet<String>();
        // Every ADD image in the rack; the keep list for deletion and the input to
        // downloadLostImages.
        List<String> allImagesURLs = new ArrayList<String>();

        // With catalog version 3, an ADD under rackVersion 5 is downloaded, while one under 3 is
        // only kept.
        final int oldAppVersion = applicationClass.obtainAppCatalogVersion();
        // Set only once the whole rack was walked, so a failed read deletes nothing.
        boolean rackRead = false;

        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            documentBuilderFactory.setNamespaceAware(true);
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();

            InputSource inputSource = null;
            if (applicationClass.getPathInstallation() == ApplicationClass.AppInstallLocation.INTERNAL) {
                // A missing file throws FileNotFoundException and skips to the catch below.
                inputSource = new InputSource(applicationClass.getApplicationContext().openFileInput(RACK_XML_SERVER_PATH));
            } else {
                inputSource = new InputSource(new FileInputStream(applicationClass.getExternalFilesDir(null).getAbsolutePath() + File.separator + RACK_XML_SERVER_PATH));
            }

            Document doc = documentBuilder.parse(inputSource);

            final String namespace = "http://model.galredor.com/apprack";

            NodeList rackNodeList = doc.getDocumentElement().getElementsByTagNameNS(namespace, "rackVersion");

            //Obtain the new images from xml
            for (int i = 0; i < rackNodeList.getLength(); i++) {
                Element currentRack = (Element) rackNodeList.item(i);

                NodeList imagesOnVersion = currentRack.getElementsByTagNameNS(namespace, "imageUpdate");

                for (int j = 0; j < imagesOnVersion.getLength(); j++) {
                    Element currentImage = (Element) imagesOnVersion.item(j);

                    // Only ADD entries count; an absent action reads as an empty string and is
                    // skipped.
                    if (currentImage.getAttributeNS(namespace, "action").equals("ADD")) {
                        // Read as a long and compared with the int catalog version; non-numeric
                        // text throws NumberFormatException, which no catch here handles.
                        long actualVersion = Long.parseLong(currentRack.getAttributeNS(namespace, "rackVersion"));
                        if (actualVersion > oldAppVersion) {
                            imagesURLs.add(currentImage.getAttributeNS(namespace, "image"));
                        }
                        allImagesURLs.add(currentImage.getAttributeNS(namespace, "image"));
                    }
                }
            }
            rackRead = true;

        } catch (ParserConfigurationException e2) {
            e2.printStackTrace();
        } catch (SAXException e2) {
            e2.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }

        // A rack that could not be read lists no images, so then no image is deleted
        if (rackRead) {
            // Hands FileHelper the full keep list so it can delete stored images the rack no
            // longer lists.
            FileHelper.deleteOldResourcesFiles(applicationClass.getApplicationContext(), allImagesURLs, TAG);
        }

        /*
         * Retry the images that haven't been downloaded yet
         */
        final String PHOTOSTODOWNLOAD = "photosToDownload";
        // Keys are image URLs queued for a retry; only the keys are used.
        SharedPreferences imagesToDownloadPreferences = applicationClass.getApplicationContext().getSharedPreferences(PHOTOSTODOWNLOAD, Context.MODE_PRIVATE);
        Set<String> photosUrls = imagesToDownloadPreferences.getAll().keySet();
        // commit writes the cleared queue synchronously before the retries start.
        imagesToDownloadPreferences.edit().clear().commit();

        //Launch the images if url is well formed
        PhotoManager.getInstance(applicationClass);

        if (!photosUrls.isEmpty()) {
            for (String photoURL : photosUrls) {
                try {
                    Log.d(TAG, "(re)Try to download the image: " + photoURL);
                    // Queued URLs are used as stored; a malformed one is logged and, since the
                    // queue is already cleared, dropped.
                    PhotoManager.startDownload(new URL(photoURL));
                } catch (MalformedURLException e) {
                    Log.e(TAG, "MalformedURLException on URL: " + photoURL);
                }
            }
        }

        // Adds listed images not found in storage, so the set now holds new plus missing images.
        imagesURLs.addAll(downloadLostImages(applicationClass.getApplicationContext(), allImagesURLs));
        // Recorded before downloads start; for example 2 new and 3 missing images, one of them in
        // both groups, give 4.
        setSizeImagesDownload(imagesURLs.size());

        /*
         * Download the new and the missing images
         */
        for (String url : imagesURLs) {
            Log.d(TAG, "downloading the new image: " + url);
            try {
                // Rack image paths are relative and joined to the base URL, unlike the retry URLs
                // above.
                PhotoManager.startDownload(new URL(applicationClass.getBaseURL() + SLASH + url));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the listed images that match no image file in storage. It starts from all listed
     * names and removes each stored file name that ends in .png, .jpg, .gif or .jpeg. For example,
     * the list {a.png, b.jpg} with a.png stored gives {b.jpg}. Stored names carry no directory, so
     * a listed entry such as dir/a.png never matches and always counts as missing.
     */
    protected static Set downloadLostImages(Context applicationContext, List<String> allImages) {
        Set<String> photosUrls = new HashSet<String>();
        photosUrls.addAll(allImages);

        String[] files;
        // The installation location and external directory come from XMLUtils.app, while the
        // internal listing uses the passed context.
        if (XMLUtils.app.getPathInstallation() == ApplicationClass.AppInstallLocation.INTERNAL) {
            files = applicationContext.fileList();
        } else {
            File file = new File(XMLUtils.app.getExternalFilesDir(null).getAbsolutePath());
            files = file.list();
        }
        if (photosUrls != null) {
            //removes the images already stored on the device, leaving only the missing ones
            for (String strFile : files) {
                // The extension test ignores case, so A.PNG qualifies, but contains then needs the
                // name in its exact case.
                if (strFile.toLowerCase().endsWith(".png") || strFile.toLowerCase().endsWith(".jpg") || strFile.toLowerCase().endsWith(".gif") || strFile.toLowerCase().endsWith(".jpeg")) {
                    if (photosUrls.contains(strFile)) {
                        photosUrls.remove(strFile);
                    }
                }
            }
        }

        return photosUrls;
    }

    @Override
    public int getSizeImagesDownload() {
        // Returns the count stored by the last obtainChangedImages, or 0 before it has run.
        return sizeImagesDownload;
    }

    public void setSizeImagesDownload(int sizeImagesDownload) {
        this.sizeImagesDownload = sizeImagesDownload;
    }


}
