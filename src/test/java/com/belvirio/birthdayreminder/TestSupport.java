package com.belvirio.birthdayreminder;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import apistub.ApiServer;
import app.helper.AppConfig;
import app.helper.PrefsHelper;

/**
 * Runs the API stand-in for a test and waits for the app's network answers, which arrive on the
 * main looper from HTTP threads.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static ApiServer startServer() throws Exception {
        ApiServer server = ApiServer.start();
        AppConfig.serverUrl = server.baseUrl();
        return server;
    }

    /**
     * Robolectric keeps static fields from one test to the next: the shared preferences helper
     * would still write to the last test's application, and the last app info would count as
     * already fetched.
     */
    public static void reset() {
        PrefsHelper.instance = null;
        AppConfig.appInfo = null;
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Runs the stand-in around each test: {@code @Rule public TestSupport.Server api = new TestSupport.Server();} */
    public static final class Server extends ExternalResource {
        public ApiServer server;

        @Override
        protected void before() throws Exception {
            server = startServer();
        }

        @Override
        protected void after() {
            server.stop();
        }
    }
}
