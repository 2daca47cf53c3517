package com.renlenor.mybuilder.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.renlenor.mybuilder.StandIn;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void localImageIsShownAndItsLoaderHidden() throws Exception {
        // Picasso takes its context from PicassoProvider, so the provider is set up before any
        // load.
        Robolectric.setupContentProvider(PicassoProvider.class);
        File file = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 4×4 PNG; the quality 100 is ignored for PNG.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView image = new ImageView(app);
        ProgressBar loader = new ProgressBar(app);
        ImageUtils.INSTANCE.displayImage(app, false, file.getPath(), image, loader);
        // Picasso batches results after a delay.
        StandIn.await(() -> {
            // Each poll advances the main looper's clock by 100 ms so the batch can be delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return loader.getVisibility() == View.GONE;
        });
        assertNotNull(image.getDrawable());
    }

    @Test
    public void aGifWithoutAPathHidesItsLoader() {
        ProgressBar loader = new ProgressBar(app);
        ImageUtils.INSTANCE.displayImage(app, true, null, new ImageView(app), loader);
        // Read right after the call: without a path no load starts and the loader is hidden at
        // once.
        assertEquals(View.GONE, loader.getVisibility());
    }
}
