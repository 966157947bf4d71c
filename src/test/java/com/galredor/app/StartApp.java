package com.galredor.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start: launches the launcher activity in Robolectric, waits out the splash, prints the
 * landing screen's texts and draws it to target/landing.png. Run it with the README's command;
 * the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity landing = AppDriver.startAtLanding();
        View screen = landing.getWindow().getDecorView();
        System.out.println("Landing screen: " + AppDriver.texts(screen));
        // The size is fixed to the bitmap's 480x800, so the drawn layout fills the picture.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The target folder must already exist under the working directory.
        try (FileOutputStream out = new FileOutputStream("target/landing.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/landing.png");
    }
}
