// Stand-in for Firebase Analytics' entry point (no registry serves it): keeps the settings, logs the events.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    /** False stops events from being logged. */
    private volatile boolean collectionEnabled = true;
    /** In milliseconds. */
    private volatile long sessionTimeout;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void setSessionTimeoutDuration(long millis) {
        sessionTimeout = millis;
    }

    /** Logs the event with its parameters. */
    public void logEvent(String name, Bundle params) {
        if (!collectionEnabled) return;
        Log.i("FirebaseAnalytics", name + " " + params);
    }
}
