/*
 * Starts the launcher activity, takes the intent it starts instead of running it, and builds that
 * activity visible; once the main looper is idle, the screen's visible text goes to screen.txt and
 * its drawing to screen.png.
 */
package com.renlenor.mybuilder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlenor.mybuilder.features.app_launch.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * The program's start (README): launches the launcher activity under Robolectric, follows it to
 * the screen it opens, and writes that screen's text (and a PNG of it) to the folder named by the
 * system property "screen". Not a test: start.sh runs it against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Robolectric records the splash screen's startActivity call rather than opening the
        // activity; the screen class is read from that intent's component.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // visible() attaches the window so the decor view gets a size, which the bitmap below
        // needs; a zero width or height would make createBitmap throw.
        Activity activity = Robolectric.buildActivity(screen, next).setup().visible().get();
        // Runs the tasks that setup posted to the main thread before the view tree is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Without the "screen" property, the output goes to target/screen.
        File out = new File(System.getProperty("screen", "target/screen"));
        out.mkdirs();
        View root = activity.getWindow().getDecorView();
        try (PrintWriter text = new PrintWriter(new File(out, "screen.txt"), "UTF-8")) {
            text.println(screen.getSimpleName());
            texts(root, text);
        }
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream png = new FileOutputStream(new File(out, "screen.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    /**
     * Walks the tree depth-first, parents before children; an invisible or gone view is skipped
     * along with all its children, and empty texts are not written.
     */
    private static void texts(View view, PrintWriter out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
