package com.galredor.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galredor.app.ApplicationClass;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the images stored by FileHelper.copyAssets and PhotoManager, looked up by their bare
 * file name in the folder of the app's install location.
 */
public class BitmapHelper {

    /**
     * Decodes a stored image sampled down by a power of two, so that it stays at least as large
     * as the requested size.
     *
     * @throws IOException when the name is null, the file is missing or it is not an image
     */
    public static Bitmap decodeSampledBitmapFromInputStream(String fileName, Context ctx, int reqWidth, int reqHeight) throws IOException {
        // A null name fails like a missing file, so callers handle one IOException for every kind
        // of failure.
        if (fileName == null) {
            throw new IOException("No image name");
        }
        // First pass reads only the bounds, the second decodes with the sample size they give.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds pass consumes this stream, so the second decode at 47 opens the file again.
        InputStream in = openImage(fileName, ctx);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        // When the stream is not an image, the bounds pass leaves the size at -1. The check stops
        // a sample size from being computed from that.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("Not an image: " + fileName);
        }

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        in = openImage(fileName, ctx);
        try {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            throw new IOException("Image cannot be decoded: " + fileName);
        }
        return bitmap;
    }

    /**
     * Example: a 2000x1500 image requested at 500x500 has halves of 1000x750. The sample becomes
     * 2, and 4 is refused because 750/2 < 500, so the decoded size is 1000x750.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // An image that already fits in both dimensions keeps sample 1. Images are never scaled
        // up.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    private static InputStream openImage(String fileName, Context ctx) throws IOException {
        ApplicationClass app = (ApplicationClass) ctx.getApplicationContext();
        // An INTERNAL install reads the app's private files. Any other location reads the app's
        // external files dir.
        if (app.getPathInstallation() == ApplicationClass.AppInstallLocation.INTERNAL) {
            return app.openFileInput(fileName);
        }
        return new FileInputStream(new File(app.getExternalFilesDir(null), fileName));
    }
}
