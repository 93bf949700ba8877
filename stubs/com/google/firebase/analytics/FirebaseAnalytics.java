// Stand-in for Firebase Analytics' entry point (no registry serves it): one shared measurement core.
package com.google.firebase.analytics;

import android.content.Context;

import e.c.a.b.h.f.i0;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    /** The measurement core that takes the settings and the events. */
    public final i0 a = new i0();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }
}
