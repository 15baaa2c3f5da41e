package com.adsplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import adserver.AdServer;
import app.ads.AdState;

/**
 * Test help: the stand-in ad server with the library pointed at it, waiting with the main looper
 * running, and clearing the process-wide state that one test leaves for the next.
 */
public class Served {

    public static AdServer start(Path dir) throws IOException {
        AdServer server = new AdServer(dir, 0);
        System.setProperty("adsplatform.server", "http://127.0.0.1:" + server.port());
        return server;
    }

    public static AdServer start() throws IOException {
        return start(Paths.get("stubs", "adserver"));
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Lets requests and background tasks that a test does not wait for settle. */
    public static void settle() throws Exception {
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Makes the package show as installed. */
    public static void install(String packageName) {
        PackageInfo installed = new PackageInfo();
        installed.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
    }

    /** Checks one analytics post of the stand-in server. */
    public static void assertEvent(String posted, String event, String userId, String packageName,
                                   String countryCode, String adType) throws JSONException {
        JSONObject values = new JSONObject(posted);
        assertEquals(event, values.getString("event"));
        assertEquals(userId, values.getString("userId"));
        assertEquals(packageName, values.getString("packageName"));
        assertEquals(countryCode, values.getString("countryCode"));
        assertEquals(adType, values.getString("type"));
    }

    public static void reset() {
        AdState.adList = null;
        AdState.interstitialShown = false;
        AdState.interstitialFailed = false;
        AdState.callback = null;
        AdState.themeMode = null;
        AdState.getBitmapCache().clear();
    }
}
