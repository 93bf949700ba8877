// Stand-in for the Firebase Analytics measurement core (not served): keeps the settings, logs the events.
package e.c.a.b.h.f;

import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class i0 {
    /** Runs the settings runnables in the order they are queued. */
    public final Executor c_4 = Executors.newSingleThreadExecutor();
    /** Set by g_2; FALSE stops events from being logged. */
    public volatile Boolean collectionEnabled;
    /** Set by h_2, in milliseconds. */
    public volatile long sessionTimeout;

    /** Logs the event with its parameters; origin, the two flags and the time stamp are not used. */
    public void b(String origin, String name, Bundle params, boolean flag, boolean flag2, Long timeStamp) {
        if (Boolean.FALSE.equals(collectionEnabled)) return;
        Log.i("FirebaseAnalytics", name + " " + params);
    }
}
