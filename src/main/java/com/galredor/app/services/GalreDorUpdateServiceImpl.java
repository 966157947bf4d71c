/*
 * Keeps a local rack.xml and its images in step with a server at the application's base URL.
 * obtainRackVersion reads the rackVersion attribute of the server's version.xml; obtainRackData
 * downloads rack.xml, writes it through an AtomicFile and commits it only if it parses as XML.
 * obtainChangedImages then reads the saved file, deletes stored images it no longer lists, retries
 * downloads queued in shared preferences and queues images added in versions newer than the app's
 * catalog version. Internal or external storage is chosen from the installation location reported
 * by XMLUtils.app. obtainChangedImages reads what obtainRackData saved, so it belongs after it.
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
import java.io.InputStream;
import java.net.HttpURLConnection;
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class GalreDorUpdateServiceImpl implements IUpdateService {

    private static final String TAG = GalreDorUpdateServiceImpl.class.getCanonicalName();
    public static final String SLASH = "/";
    /**
     * Joined as base URL + SLASH + name to form the server URL, so a base B requests
     * B/version.xml.
     */
    public static final String VERSION_XML_SERVER_PATH = "version.xml";
    /**
     * Used both for the server path and as the local file name of the saved rack.
     */
    public static final String RACK_XML_SERVER_PATH = "rack.xml";

    /**
     * Filled by the inject adapter after construction; every method reads it, so an instance made
     * with a bare new fails with NullPointerException.
     */
    @Inject
    ApplicationClass applicationClass;

    @Override
    public Long obtainRackVersion() {
        HttpGet httpGet = new HttpGet(applicationClass.getBaseURL() + SLASH + VERSION_XML_SERVER_PATH);
        HttpParams httpParameters = new BasicHttpParams();

        // Set timeout to open connection with server
        final int CONNECTIONTIMEOUT = 3000;

        // 3000 ms to open the connection and, below, 5000 ms waiting for data; a timeout is an
        // IOException, caught below, and the method then returns null.
        HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTIONTIMEOUT);
        // Set timeout to obtain server response
        final int SOCKETTIMEOUT = 5000;
        HttpConnectionParams.setSoTimeout(httpParameters, SOCKETTIMEOUT);
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);

        try {
            HttpResponse response = httpClient.execute(httpGet);
            int statusCode = response.getStatusLine().getStatusCode();

            // Only 200 or 201 responses are parsed; any other status falls through to the null
            // return.
            if (statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_CREATED) {

                final HttpEntity entity = response.getEntity();

                InputStream content = entity.getContent();

                Log.d("update", "Obtain version.xml from server to check if updates available");

                DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                // Needed so that getAttributeNS below can match the attribute by its namespace.
                documentBuilderFactory.setNamespaceAware(true);
                DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();

                InputSource inputSource = new InputSource(content);
                Document doc = documentBuilder.parse(inputSource);

                final String namespace = "http://model.galredor.com/apprack";

                // getAttributeNS gives an empty string when the attribute is absent, and
                // Long.decode then throws NumberFormatException, which ends in a null result.
                String version = doc.getDocumentElement().getAttributeNS(namespace, "rackVersion");

                Log.i("update", "Server version is:" + version);

                // Long.decode also reads 0x or # as hex and a leading 0 as octal, so "010" yields
                // 8, not 10.
                return Long.decode(version);
            }
        } catch (ClientProtocolException e) {
            // Every failure is only printed; the caller just sees null.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } finally {
            // Runs on the return path and on every error path, releasing the client's connections.
            httpClient.getConnectionManager().shutdown();
        }

        // null means no version was obtained, as opposed to any parsed number.
        return null;
    }

    @Override
    public boolean obtainRackData(String rack) {
        // Declared outside the try so the catch blocks can roll back a write that was started.
        AtomicFile atomicFile = null;
        FileOutputStream out = null;

        try {
            URL url = new URL(applicationClass.getBaseURL() + SLASH + RACK_XML_SERVER_PATH);
            String fileName = applicationClass.getFilesDir() + SLASH + RACK_XML_SERVER_PATH;

            // The whole body is read into memory before any file is touched, so a failed download
            // leaves the saved rack as it was.
            byte[] data = GalreDorUpdateServiceImpl.downloadRack(url);

            if (data != null) {
                File file = null;
                // Internal storage uses filesDir/rack.xml, any other location
                // getExternalFilesDir(null)/rack.xml.
                if (XMLUtils.app.getPathInstallation() == ApplicationClass.AppInstallLocation.INTERNAL) {
                    file = new File(fileName);
                } else {
                    file = new File(XMLUtils.app.getExternalFilesDir(null), RACK_XML_SERVER_PATH);
                }

                atomicFile = new AtomicFile(file);
                // startWrite moves the current file to a backup and opens a fresh one; finishWrite
                // drops the backup, failWrite deletes the new file and restores the backup.
                out = atomicFile.startWrite();
                out.write(data);

                /*Check rack xml is not corrupted*/
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                ByteArrayInputStream byteInputStream = new ByteArrayInputStream(data);
                InputSource inputSource = new InputSource(byteInputStream);
                // Parsed only to check that it is well-formed; an empty body, which downloadRack
                // returns as a zero-length array rather than null, fails here and is rolled back.
                builder.parse(inputSource);

                // Committing only after the parse succeeded is what keeps a corrupt download from
                // replacing a good rack.
                atomicFile.finishWrite(out);

                return true;
            } else {
                atomicFile.failWrite(out);
                return false;
            }
        } catch (IOException e1) {
            /**
             * Restore the old opened file
             */
            if (out != null) {
                // out is null when the download threw before startWrite, and then there is nothing
                // to roll back.
                atomicFile.failWrite(out);
            }
        } catch (ParserConfigurationException e1) {
            atomicFile.failWrite(out);
        } catch (SAXException e1) {
            // The new file is discarded and the backed-up rack put back in place.
            Log.w(TAG, "The rack downloaded isn't consistent restoring old one");
            atomicFile.failWrite(out);
        }
        // Reached only after a caught failure.
        return false;
    }

    /* (non-Javadoc)
    * @see com.galredor.app.services.IUpdateService#obtainChangedImages()
    */
    @Override
    public void obtainChangedImages() {
        // Images to fetch: ADD entries in rack versions newer than the catalog version; as a set,
        // an image added in two versions is fetched once.
        Set<String> imagesURLs = new HashSet<String>();
        // Every ADD image from every version, duplicates kept; it is the keep list for the
        // deletion step.
        List<String> allImagesURLs = new ArrayList<String>();

        // With catalog version 3, images added in versions 4 and 5 are fetched, while those from
        // versions 1 to 3 are only kept.
        final int oldAppVersion = applicationClass.obtainAppCatalogVersion();
        // Set only after the whole file was parsed and walked, so a partial list never drives
        // deletion.
        boolean rackRead = false;

        try {


            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            documentBuilderFactory.setNamespaceAware(true);
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();

            InputSource inputSource = null;
            if (XMLUtils.app.getPathInstallation() == ApplicationClass.AppInstallLocation.INTERNAL) {
                // A missing file throws FileNotFoundException, an IOException, and skips straight
                // to the catch.
                inputSource = new InputSource(applicationClass.openFileInput(RACK_XML_SERVER_PATH));
            } else {
                inputSource = new InputSource(new FileInputStream(XMLUtils.app.getExternalFilesDir(null).getAbsolutePath() + File.separator + RACK_XML_SERVER_PATH));
            }

            Document doc = documentBuilder.parse(inputSource);

            final String namespace = "http://model.galredor.com/apprack";

            // Elements named rackVersion, each holding imageUpdate children and carrying its
            // number in an attribute of the same name.
            NodeList rackNodeList = doc.getDocumentElement().getElementsByTagNameNS(namespace, "rackVersion");

            //Obtain the new images from xml
            for (int i = 0; i < rackNodeList.getLength(); i++) {
                Element currentRack = (Element) rackNodeList.item(i);

                NodeList imagesOnVersion = currentRack.getElementsByTagNameNS(namespace, "imageUpdate");

                for (int j = 0; j < imagesOnVersion.getLength(); j++) {
                    Element currentImage = (Element) imagesOnVersion.item(j);

                    // Only ADD entries count; an absent action attribute reads as an empty string
                    // and is skipped.
                    if (currentImage.getAttributeNS(namespace, "action").equals("ADD")) {
                        // A non-numeric rackVersion throws NumberFormatException, which none of
                        // the catches below handles, so it reaches the caller.
                        int actualVersion = Integer.parseInt(currentRack.getAttributeNS(namespace, "rackVersion"));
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
            FileHelper.deleteOldResourcesFiles(applicationClass, allImagesURLs, TAG);
        }

        /*Retry the images that haven't been downloaded yet*/
        final String PHOTOSTODOWNLOAD = "photosToDownload";
        // Keys are image URLs queued for a retry; only the keys are used.
        SharedPreferences imagesToDownloadPreferences = applicationClass.getSharedPreferences(PHOTOSTODOWNLOAD, Context.MODE_PRIVATE);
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

        // Download the images added in newer rack versions
        for (String url : imagesURLs) {
            Log.d(TAG, "downloading the new image: " + url);
            try {
                // New images are relative paths joined to the base URL, unlike the retry URLs
                // above.
                PhotoManager.startDownload(new URL(applicationClass.getBaseURL() + SLASH + url));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getSizeImagesDownload() {
        // Always 0; this service does not count the images it queues.
        return 0;
    }

    /**
     * Obtain the rack.xml file from the defined url.
     *
     * @param url xml url
     * @return byte array of the rack.xml file
     * @throws IOException if an Exception occurs
     */
    protected static byte[] downloadRack(URL url) throws IOException {
        HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
        // HttpURLConnection throws IOException here for error statuses, which reaches the caller.
        InputStream byteStream = httpConn.getInputStream();

        final int READSIZE = 2048;

        // Growable buffer that starts at 2048 bytes and grows by 2048 each time it fills.
        byte[] tempBuffer = new byte[READSIZE];
        int bufferLeft = tempBuffer.length;
        int bufferOffset = 0;
        while (true) {
            if (bufferLeft > 0) {
                // read may return fewer bytes than asked; bufferOffset counts bytes held and
                // bufferLeft the free space.
                int readResult = byteStream.read(tempBuffer, bufferOffset, bufferLeft);

                if (readResult < 0) {
                    // -1 means end of input stream.
                    break;
                }
                bufferOffset += readResult;
                bufferLeft -= readResult;
            } else {
                // Buffer full: copy into one 2048 bytes larger, for example 2048 to 4096 after the
                // first fill, and reset the free space.
                bufferLeft = READSIZE;

                byte[] newTempBuffer = new byte[tempBuffer.length + READSIZE];
                System.arraycopy(tempBuffer, 0, newTempBuffer, 0, tempBuffer.length);
                tempBuffer = newTempBuffer;
            }
        }

        // Trimmed to exactly the bytes read; an empty body gives a zero-length array, not null.
        byte[] byteBuffer = new byte[bufferOffset];
        System.arraycopy(tempBuffer, 0, byteBuffer, 0, bufferOffset);
        byteStream.close();

        return byteBuffer;
    }

}
