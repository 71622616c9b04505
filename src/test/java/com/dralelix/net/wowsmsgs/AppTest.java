/*
 * Base for the app's Robolectric tests. Before each test it clears the static fields that
 * MsgApplication keeps between runs, then rebuilds its cache. Subclasses use idle to advance the
 * paused main looper.
 */
package com.dralelix.net.wowsmsgs;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test runs as a fresh process would: the application's static state starts over, and the
 * database stand-in starts from the sample data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void freshProcess() {
        MsgApplication.cache = null;
        MsgApplication.settingsFetched = 0;
        MsgApplication.editHelpShown = 0;
        MsgApplication.getInstance().initCache(MsgApplication.getInstance());
    }

    public static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
