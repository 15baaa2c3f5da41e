package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.AsyncTask;

import com.adsplatform.Served;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import app.ads.AdState;
import model.AdInfo;
import storage.BitmapStore;

@RunWith(RobolectricTestRunner.class)
public class AdSelectorTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final BitmapStore store = new BitmapStore(context);

    @Before
    public void setUp() {
        Served.reset();
        AdState.adList = new ArrayList<>();
        for (String name : new String[]{"a", "b", "c"}) {
            AdState.adList.add(new AdInfo("player-1", "US", name, name, name + ".png", name, "interstitial"));
        }
    }

    /** Selects an ad and waits until its new index is stored. */
    private String select(int storedAfter) throws Exception {
        return select(storedAfter, new CountDownLatch(0));
    }

    /** The same while another background task of the library holds the index update back. */
    private String select(int storedAfter, CountDownLatch busy) throws Exception {
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException ignored) {
            }
        });
        AdInfo ad = AdSelector.selectAd(context);
        busy.countDown();
        Served.waitFor(() -> store.getIndex() == storedAfter);
        return ad == null ? null : ad.getPackageName();
    }

    @Test
    public void adsComeInTurnFromTheStoredIndexAndAStaleIndexWraps() throws Exception {
        store.setIndex(1);
        assertEquals("b", select(2));
        assertEquals("c", select(3));
        assertEquals("a", select(1));

        store.setIndex(7);
        assertEquals("a", select(1));
    }

    @Test
    public void installedAppsAreSkippedAcrossTheEndOfTheList() throws Exception {
        Served.install("b");
        store.setIndex(1);
        assertEquals("c", select(3));

        Served.install("c");
        store.setIndex(1);
        assertEquals("a", select(1, new CountDownLatch(1)));
    }

    @Test
    public void withEveryAppInstalledThereIsNoAdAndTheIndexIsReset() throws Exception {
        store.setIndex(2);
        Served.install("a");
        Served.install("b");
        Served.install("c");

        assertNull(select(0));
    }
}
