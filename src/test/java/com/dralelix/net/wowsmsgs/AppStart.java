/*
 * Builds MainActivity up to the resumed state and advances the paused main looper for a span of
 * seconds. It then renders the decor view into an ARGB_8888 bitmap and writes it out as a PNG.
 */
package com.dralelix.net.wowsmsgs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The host's part of a start: launches the launcher activity under Robolectric, lets the app run
 * for some seconds and saves what the screen shows to target/start-screenshot.png. Not a test:
 * the default test run leaves it out, and the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Robolectric's looper does not advance on its own. idleFor runs the posted and delayed
        // work for that span, and the start.seconds system property overrides the 6-second
        // default.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(Long.getLong("start.seconds", 6)));
        View screen = controller.get().getWindow().getDecorView();
        // The size comes from the laid-out decor view. The qualifier sets a 480×800 dp screen at
        // mdpi, where a dp is one pixel.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this draw real pixels into the bitmap.
        screen.draw(new Canvas(bitmap));
        File file = new File("target/start-screenshot.png");
        // The path is relative to the working directory. If the target folder does not exist, the
        // stream throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
