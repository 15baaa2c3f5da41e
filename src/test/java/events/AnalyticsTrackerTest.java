package events;

import com.adsplatform.Served;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

    @Test
    public void anEventIsPostedWithItsKeys() throws Exception {
        AdServer server = Served.start();
        try {
            new AnalyticsTracker(RuntimeEnvironment.getApplication())
                    .trackImpression("player-1", "com.example.redblocks", "US", "interstitial");

            Served.waitFor(() -> server.events.size() == 1);
            Served.assertEvent(server.events.get(0), "impression", "player-1", "com.example.redblocks", "US", "interstitial");
        } finally {
            server.stop();
        }
    }
}
