/*
 * Follows a first launch from the splash screen to the main screen against the stub server. The
 * splash is expected to start MainActivity and finish, to write first_open as false and to store
 * exactly one about row. The started intent is then used to build MainActivity, which must show
 * three tabs.
 */
package com.belvirio.birthdayreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;

import com.belvirio.birthdayreminder.activities.MainActivity;
import com.belvirio.birthdayreminder.activities.SplashActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import apistub.ApiServer;
import app.db.PersonDatabase;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstOpenLeadsThroughTheSplashToTheMainScreen() throws Exception {
        TestSupport.reset();
        ApiServer server = TestSupport.startServer();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            ShadowActivity shadow = shadowOf(splash);
            // The paused main looper is advanced two seconds so the splash's delayed work runs;
            // the next step finishes later, so the test then waits for a started activity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            TestSupport.waitFor(() -> shadow.peekNextStartedActivity() != null);
            Intent next = shadow.getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(splash.isFinishing());
            // first_open reads true when absent, so false here means the splash wrote it.
            assertFalse(splash.getSharedPreferences("preferences", 0).getBoolean("first_open", true));
            assertEquals(1, DatabaseUtils.queryNumEntries(new PersonDatabase(splash).getReadableDatabase(), "about"));

            // MainActivity is built from the very intent the splash started.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            TabLayout tabs = main.findViewById(R.id.tablayout_main);
            assertEquals(3, tabs.getTabCount());
            // The middle tab, index 1, is labelled All.
            assertEquals("All", tabs.getTabAt(1).getText().toString());
        } finally {
            server.stop();
        }
    }
}
