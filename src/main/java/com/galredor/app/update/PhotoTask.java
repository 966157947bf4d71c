package com.galredor.app.update;

import com.galredor.app.ApplicationClass;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One image download run on PhotoManager's pool: GETs the URL into a byte buffer and reports
 * started, then complete or failed, to the manager from the pool thread; the manager saves the
 * bytes under the URL's last segment. The task is its own Runnable, so the pool's queue holds
 * PhotoTasks.
 */
public class PhotoTask implements Runnable {

    private static final int READ_SIZE = 2048;

    // The thread running this task, null while it waits in the queue
    Thread mThreadThis;

    private final ApplicationClass app;
    private PhotoManager manager;
    private URL imageURL;
    private byte[] byteBuffer;

    public PhotoTask(ApplicationClass app) {
        this.app = app;
    }

    void initializeDownloaderTask(PhotoManager photoManager, URL url) {
        this.manager = photoManager;
        this.imageURL = url;
        // Cleared so a reused task never reports an earlier image's bytes.
        this.byteBuffer = null;
    }

    Runnable getHTTPDownloadRunnable() {
        return this;
    }

    public URL getImageURL() {
        return imageURL;
    }

    public byte[] getByteBuffer() {
        return byteBuffer;
    }

    public Thread getCurrentThread() {
        return mThreadThis;
    }

    /**
     * Clears the URL and bytes so the object can be handed out again for another download.
     */
    void recycle() {
        imageURL = null;
        byteBuffer = null;
    }

    @Override
    public void run() {
        mThreadThis = Thread.currentThread();
        // Reported before any network work, so the manager learns of the start even if the
        // connection then fails.
        manager.handleState(this, PhotoManager.DOWNLOAD_STARTED);
        try {
            byteBuffer = download(imageURL);
            // Thread.interrupted also clears the flag, so an interrupt turns a finished read into
            // a failure without leaking into the pool thread's next task.
            if (Thread.interrupted()) {
                throw new IOException("Download interrupted: " + imageURL);
            }
            manager.handleState(this, PhotoManager.DOWNLOAD_COMPLETE);
        } catch (IOException e) {
            // A failed run leaves no partial bytes for the manager to save.
            byteBuffer = null;
            manager.handleState(this, PhotoManager.DOWNLOAD_FAILED);
        } finally {
            mThreadThis = null;
        }
    }

    private static byte[] download(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            // Any status other than 200 counts as failure, including 204 and redirects that were
            // not followed.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[READ_SIZE];
                int read;
                // Reads to the end of the stream; the whole image sits in memory before
                // toByteArray copies it.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } finally {
            // Runs on success and on failure, after the stream is closed.
            connection.disconnect();
        }
    }
}
