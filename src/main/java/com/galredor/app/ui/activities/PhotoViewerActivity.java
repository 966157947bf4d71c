/*
 * Decodes the photo named by the PHOTO_NAME extra through BitmapHelper, sized against the screen,
 * and shows it in the layout's ImageView. The zoom attacher is added only after the bitmap is set.
 * If decoding throws IOException, the stack trace is printed and the view gets neither the bitmap
 * nor zoom.
 */
package com.galredor.app.ui.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.util.BitmapHelper;

import java.io.IOException;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Shows a single photo with pinch-to-zoom provided by
 * {@link uk.co.senab.photoview.PhotoViewAttacher}.
 */
public class PhotoViewerActivity extends Activity {

    public static final String PHOTO_NAME = "photo_name";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_viewer);

        ImageView mImageView = (ImageView) findViewById(R.id.photoImageView);

        // Index 0 is taken as height and 1 as width, and they are passed to the decoder in that
        // order.
        int[] screenSize=ApplicationClass.getScreenSize(this);
        int heightSize=screenSize[0];
        int widthSize=screenSize[1];

        try {
            String imageName=getIntent().getStringExtra(PHOTO_NAME);
            Bitmap bitmap=BitmapHelper.decodeSampledBitmapFromInputStream(imageName, this, heightSize, widthSize);
            mImageView.setImageBitmap(bitmap);

            new PhotoViewAttacher(mImageView);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
