/*
 * Drives the interstitial screen end to end under Robolectric against a local ad server that each
 * test starts. Each test fetches ads through AdsPlatform.init, calls showInterstitial, builds the
 * screen from the recorded intent, then checks views, callback results, started intents and the
 * events the server received. Static state in AdState and the adsplatform prefs file persists
 * across the calls within a test.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.adsplatform.AdsPlatform;
import com.adsplatform.R;
import com.adsplatform.Served;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import adserver.AdServer;
import app.ads.AdState;
import events.InstallAppService;
import storage.BitmapStore;

@RunWith(RobolectricTestRunner.class)
public class InterstitialActivityTest {

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Each callback appends its failed value in call order, so [false, false] means two callbacks
     * that both succeeded.
     */
    private final List<Boolean> results = new ArrayList<>();
    /**
     * Bodies the server received land in server.events, which events scans.
     */
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        Served.reset();
        server = Served.start();
    }

    @After
    public void tearDown() {
        // Each test starts its own server in setUp, so each one is stopped here.
        server.stop();
    }

    /** Fetches the served ads as a game's init does, and waits for the list and its icons. */
    private void fetch(String adType) throws Exception {
        AdsPlatform.init(context, "player-1", adType);
        // Waits for one cached icon per ad, so that a show right afterwards finds every icon in
        // memory. An empty list also passes, because a cache of size 0 matches a list of size 0.
        Served.waitFor(() -> AdState.adList != null && AdState.getBitmapCache().size() == AdState.adList.size());
    }

    /** showInterstitial, then the screen built from the intent that it started, as Android would. */
    private ActivityController<InterstitialActivity> show() {
        AdsPlatform.showInterstitial(results::add);
        // getNextStartedActivity removes the intent it returns, so each show consumes only its own
        // intent.
        Intent intent = shadowOf(context).getNextStartedActivity();
        return Robolectric.buildActivity(InterstitialActivity.class, intent).setup();
    }

    private static String text(InterstitialActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Collects the packageName of every posted body whose event matches, in arrival order. A body
     * missing either key makes getString throw JSONException.
     */
    private List<String> events(String event) throws Exception {
        List<String> found = new ArrayList<>();
        for (String body : server.events) {
            JSONObject posted = new JSONObject(body);
            if (event.equals(posted.getString("event"))) {
                found.add(posted.getString("packageName"));
            }
        }
        return found;
    }

    @Test
    public void theScreenShowsTheChosenAdAndPostsOneImpressionNoneAfterARecreation() throws Exception {
        fetch("interstitial");
        ActivityController<InterstitialActivity> controller = show();
        InterstitialActivity activity = controller.get();
        assertEquals("Red Blocks", text(activity, R.id.tvAppTitle));
        assertEquals("Stack the red blocks as high as you can.", text(activity, R.id.tvDescription));
        assertNotNull(((ImageView) activity.findViewById(R.id.ivIconHd)).getDrawable());
        // Impressions are posted asynchronously, so the test waits for exactly one rather than
        // asserting at once.
        Served.waitFor(() -> events("impression").size() == 1);

        // recreate destroys the activity and creates it again, as on rotation. The same title
        // shows the chosen ad is kept, and settle gives any extra post time to arrive before the
        // single impression is checked.
        controller.recreate();
        assertEquals("Red Blocks", text(controller.get(), R.id.tvAppTitle));
        Served.settle();
        assertEquals(Arrays.asList("com.example.redblocks"), events("impression"));
    }

    @Test
    public void anIconMissingFromMemoryIsFetchedAndKeptInBothCaches() throws Exception {
        fetch("interstitial");
        AdState.getBitmapCache().clear();
        // Clearing the memory cache and the prefs file, with commit so the file is written before
        // the show, leaves the screen no local copy of the icon.
        context.getSharedPreferences("adsplatform", Context.MODE_PRIVATE).edit().clear().commit();
        InterstitialActivity activity = show().get();

        // Both caches are checked, because the fetched icon must end up in memory and in
        // BitmapStore.
        Served.waitFor(() -> AdState.getBitmapCache().containsKey("red.png") && new BitmapStore(context).get("red.png") != null);
        assertNotNull(((ImageView) activity.findViewById(R.id.ivIconHd)).getDrawable());
    }

    @Test
    public void eachShowTakesTheNextAd() throws Exception {
        fetch("interstitial");
        show().get().onBackPressed();
        // The stored index is waited for rather than read once, since it moves from 0 to 1 only
        // after the first screen closes.
        Served.waitFor(() -> new BitmapStore(context).getIndex() == 1);

        // With the index at 1, the second show displays the second ad.
        assertEquals("Green Garden", text(show().get(), R.id.tvAppTitle));
    }

    @Test
    public void closeAndBackRunTheCallbackOnceAndFinish() throws Exception {
        fetch("interstitial");
        InterstitialActivity closed = show().get();
        closed.findViewById(R.id.ivClose).performClick();
        assertTrue(closed.isFinishing());
        // Close must finish the screen and run the callback exactly once with false. The back
        // press then adds a second false, showing that each exit calls back separately.
        assertEquals(Arrays.asList(false), results);

        InterstitialActivity backed = show().get();
        backed.onBackPressed();
        assertTrue(backed.isFinishing());
        assertEquals(Arrays.asList(false, false), results);
    }

    @Test
    public void withNoAdTheScreenClosesAtOnceAndTheCallbackLearnsItFailed() throws Exception {
        // With this type the list holds no ad, so the screen finishes during setup and the
        // callback gets true.
        fetch("none");

        assertTrue(show().get().isFinishing());
        assertEquals(Arrays.asList(true), results);
    }

    @Test
    public void infoShowsTheDialog() throws Exception {
        fetch("interstitial");
        show().get().findViewById(R.id.ivInfo).performClick();
        // settle gives the click's work time to finish before the latest dialog is read.
        Served.settle();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void themeZeroDarkensTheScreenAndOtherModesKeepTheLayoutColours() throws Exception {
        fetch("interstitial");
        InterstitialActivity light = show().get();
        // With no theme mode set, these values come from the layout itself, so changing the layout
        // colours means changing these numbers.
        assertEquals(Color.WHITE, light.getWindow().getStatusBarColor());
        assertEquals(0xFFECEFF1, ((TextView) light.findViewById(R.id.tvAppTitle)).getCurrentTextColor());
        assertEquals(0xFF2E7D32, ((ColorDrawable) light.findViewById(R.id.llClickInstall).getBackground()).getColor());
        // Closing the first screen lets the following show open a new one instead of being taken
        // as that screen's exit.
        light.onBackPressed();

        // themeMode is a static string that stays set for the rest of this test, and "0" selects
        // the dark colours.
        AdState.themeMode = "0";
        InterstitialActivity dark = show().get();
        assertEquals(Color.BLACK, dark.getWindow().getStatusBarColor());
        assertEquals(Color.WHITE, ((TextView) dark.findViewById(R.id.tvAppTitle)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) dark.findViewById(R.id.tvDescription)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((ColorDrawable) dark.findViewById(R.id.llClickInstall).getBackground()).getColor());
        assertNotNull(dark.findViewById(R.id.ivClose).getBackground());
    }

    @Test
    public void installOpensTheStoreStartsTheServicePostsAClickAndCloses() throws Exception {
        fetch("interstitial");
        InterstitialActivity activity = show().get();
        // Install for an app not yet on the device should open the store, start the install
        // service with the ad's values, post one click and close with a success callback.
        activity.findViewById(R.id.llClickInstall).performClick();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.redblocks", store.getDataString());
        // Closing happens asynchronously, so isFinishing is waited for.
        Served.waitFor(activity::isFinishing);
        assertEquals(Arrays.asList(false), results);
        // The service intent carries the ad's user, package and type as extras. The country code
        // is only checked for presence, because its value depends on the environment.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(InstallAppService.class.getName(), service.getComponent().getClassName());
        assertEquals("player-1", service.getStringExtra("user_id"));
        assertEquals("com.example.redblocks", service.getStringExtra("package_name"));
        assertEquals("interstitial", service.getStringExtra("ad_type"));
        assertNotNull(service.getStringExtra("country_code"));
        Served.waitFor(() -> events("click").equals(Arrays.asList("com.example.redblocks")));
    }

    @Test
    public void installWhileTheServiceRunsBindsIt() throws Exception {
        fetch("interstitial");
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(context, InstallAppService.class);
        // Listing InstallAppService as running makes ServiceChecker.isServiceRunning return true
        // for it, so install is expected to bind the service rather than start it.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        InterstitialActivity activity = show().get();
        activity.findViewById(R.id.llClickInstall).performClick();

        Served.waitFor(activity::isFinishing);
        // One unbound connection and no bound ones means the screen bound the service and then
        // released it before finishing.
        assertEquals(1, shadowOf(context).getUnboundServiceConnections().size());
        assertTrue(shadowOf(context).getBoundServiceConnections().isEmpty());
        Served.waitFor(() -> events("click").equals(Arrays.asList("com.example.redblocks")));
    }

    @Test
    public void installOfAnAppAlreadyThereStartsNoServiceAndPostsNoClick() throws Exception {
        fetch("interstitial");
        InterstitialActivity activity = show().get();
        // Marking the package installed after the screen is up tests the state at click time, not
        // at fetch time.
        Served.install("com.example.redblocks");
        activity.findViewById(R.id.llClickInstall).performClick();

        Served.waitFor(activity::isFinishing);
        // settle gives any late post time to arrive, so an empty click list means no click was
        // sent.
        Served.settle();
        // null means no service start was recorded.
        assertNull(shadowOf(activity).getNextStartedService());
        assertTrue(events("click").isEmpty());
        assertEquals(Arrays.asList(false), results);
    }
}
