/*
 * Checks the ad fetch that AdsPlatform.init starts, against a local ad server. It covers which ads
 * are kept, that their icons reach both caches, that a failed request leaves the old list in
 * place, and that parsing stops at a bad entry. Each test starts its own server, either from the
 * default files or from a temporary folder, and tearDown stops it.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;

import com.adsplatform.AdsPlatform;
import com.adsplatform.Served;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

import adserver.AdServer;
import app.ads.AdState;
import model.AdInfo;
import storage.BitmapStore;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application context = RuntimeEnvironment.getApplication();
    private AdServer server;

    @Before
    public void setUp() {
        Served.reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initFetchesTheAdsOfItsTypeWithoutInstalledAppsAndCachesTheirIcons() throws Exception {
        server = Served.start();
        // With greengarden marked installed before init, the fetch drops it and keeps redblocks
        // and bluesail in server order.
        Served.install("com.example.greengarden");

        AdsPlatform.init(context, "player-1", "interstitial");

        // A size of 2 means both remaining icons are in memory; only then are the list, the stored
        // icons and ad_count checked.
        Served.waitFor(() -> AdState.adList != null && AdState.getBitmapCache().size() == 2);
        assertEquals(Arrays.asList("com.example.redblocks", "com.example.bluesail"), packages());
        AdInfo first = AdState.adList.get(0);
        assertEquals("player-1", first.getUserId());
        assertEquals("Red Blocks", first.getTitle());
        assertNotNull(new BitmapStore(context).get("red.png"));
        assertNotNull(new BitmapStore(context).get("blue.png"));
        // -1 as the default tells an absent key apart from a stored zero.
        assertEquals(2, context.getSharedPreferences("adsplatform", Context.MODE_PRIVATE).getInt("ad_count", -1));
    }

    @Test
    public void aFailedRequestKeepsTheList() throws Exception {
        server = Served.start();
        // The server is stopped straight after it starts, so init's request gets no answer and
        // fails.
        server.stop();
        ArrayList<AdInfo> before = new ArrayList<>();
        // A new list is put in first so that assertSame can tell whether the failure replaced it,
        // even with an equal empty list.
        AdState.adList = before;

        AdsPlatform.init(context, "player-1", "interstitial");
        // settle rather than waitFor, because nothing is expected to change; it only gives the
        // error time to arrive.
        Served.settle();

        assertSame(before, AdState.adList);
    }

    @Test
    public void aBadEntryKeepsTheAdsBeforeIt() throws Exception {
        Path ads = folder.newFolder("ads").toPath();
        // The file holds three entries: A complete, B with only a name, and C complete. Expecting
        // only A means an incomplete entry ends the parse rather than being skipped.
        Files.write(ads.resolve("interstitial.json"), ("[{\"name\": \"A\", \"packageName\": \"a\", \"iconName\": \"a.png\","
                + " \"description\": \"d\", \"type\": \"interstitial\"}, {\"name\": \"B\"},"
                + " {\"name\": \"C\", \"packageName\": \"c\", \"iconName\": \"c.png\", \"description\": \"d\", \"type\": \"interstitial\"}]")
                .getBytes(StandardCharsets.UTF_8));
        // The server starts from the parent of the ads folder, so the interstitial fetch is
        // answered from the file written above.
        server = Served.start(ads.getParent());

        AdsPlatform.init(context, "player-1", "interstitial");
        Served.waitFor(() -> AdState.adList != null && !AdState.adList.isEmpty());
        // waitFor sees A arrive, then settle gives any later entry time to land before the list is
        // compared.
        Served.settle();

        assertEquals(Arrays.asList("a"), packages());
    }

    /**
     * Returns package names in list order, so each comparison checks both which ads are present
     * and their order.
     */
    private static ArrayList<String> packages() {
        ArrayList<String> names = new ArrayList<>();
        for (AdInfo ad : AdState.adList) {
            names.add(ad.getPackageName());
        }
        return names;
    }
}
