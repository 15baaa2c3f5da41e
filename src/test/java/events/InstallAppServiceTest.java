package events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.adsplatform.Served;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;

import adserver.AdServer;
import storage.BitmapStore;

@RunWith(RobolectricTestRunner.class)
public class InstallAppServiceTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        server = Served.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void advance(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private ServiceController<InstallAppService> start(Intent intent) {
        return Robolectric.buildService(InstallAppService.class, intent).create().startCommand(0, 1);
    }

    private void assertOneInstallPosted() throws Exception {
        Served.waitFor(() -> server.events.size() == 1);
        Served.assertEvent(server.events.get(0), "install", "player-1", "com.example.redblocks", "US", "interstitial");
    }

    @Test
    public void oneInstallIsPostedAtTheCheckAfterThePackageShowsThenTheServiceStops() throws Exception {
        ServiceController<InstallAppService> service = start(new Intent(context, InstallAppService.class)
                .putExtra("user_id", "player-1")
                .putExtra("package_name", "com.example.redblocks")
                .putExtra("country_code", "US")
                .putExtra("ad_type", "interstitial"));
        advance(5);
        assertFalse(shadowOf(service.get()).isStoppedBySelf());

        Served.install("com.example.redblocks");
        advance(5);
        assertOneInstallPosted();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        Served.waitFor(() -> "com.example.redblocks".equals(new BitmapStore(context).getPackageName()));

        advance(10);
        Served.settle();
        assertEquals(1, server.events.size());
    }

    @Test
    public void withThePackageNeverInstalledTheServiceStopsAfterFiveMinutes() throws Exception {
        ServiceController<InstallAppService> service = start(new Intent(context, InstallAppService.class)
                .putExtra("package_name", "com.example.redblocks"));
        advance(295);
        assertFalse(shadowOf(service.get()).isStoppedBySelf());

        advance(5);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        Served.settle();
        assertTrue(server.events.isEmpty());
    }

    @Test
    public void afterARestartWithNoExtrasTheValuesComeFromTheStore() throws Exception {
        BitmapStore store = new BitmapStore(context);
        store.setUserId("player-1");
        store.setPackageName("com.example.redblocks");
        store.setCountryCode("US");
        store.setAdType("interstitial");
        // A restart is a new process, in which the service's static values start empty.
        for (String name : new String[]{"userId", "packageName", "countryCode", "adType"}) {
            Field field = InstallAppService.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, "");
        }

        start(null);
        Served.install("com.example.redblocks");
        advance(5);

        assertOneInstallPosted();
    }
}
