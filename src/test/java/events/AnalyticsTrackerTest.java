package events;

import static org.junit.Assert.assertEquals;

import com.adsplatform.Served;

import org.json.JSONObject;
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
            JSONObject event = new JSONObject(server.events.get(0));
            assertEquals("impression", event.getString("event"));
            assertEquals("player-1", event.getString("userId"));
            assertEquals("com.example.redblocks", event.getString("packageName"));
            assertEquals("US", event.getString("countryCode"));
            assertEquals("interstitial", event.getString("type"));
        } finally {
            server.stop();
        }
    }
}
