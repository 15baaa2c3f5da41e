/*
 * An example of a game calling the library, with Robolectric as the host. Start the stand-in ad
 * server, then run it:
 *   java stubs/adserver/AdServer.java 8080 &
 *   mvn -q -Pexample test -Dadsplatform.server=http://127.0.0.1:8080
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.adsplatform.AdsPlatform;
import com.adsplatform.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import activities.InterstitialActivity;
import app.ads.AdState;

@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    /** The game: it fetches ads as it starts. */
    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            AdsPlatform.init(this, "player-1", "interstitial");
        }
    }

    @Test
    public void play() throws Exception {
        Robolectric.buildActivity(GameActivity.class).setup();
        long end = System.currentTimeMillis() + 10000;
        while (AdState.adList == null || AdState.adList.isEmpty()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no ads came: is the ad server running?");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        AdsPlatform.showInterstitial(new AdsPlatform.CallbackResponse() {
            @Override
            public void onResponse(boolean failed) {
                System.out.println("callback: failed = " + failed);
            }
        });

        // The host's part: Android opens the screen from the intent that was started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        InterstitialActivity screen = Robolectric.buildActivity(InterstitialActivity.class, intent).setup().get();
        System.out.println("title: " + ((TextView) screen.findViewById(R.id.tvAppTitle)).getText());
        System.out.println("description: " + ((TextView) screen.findViewById(R.id.tvDescription)).getText());

        System.out.println("tapping close");
        screen.findViewById(R.id.ivClose).performClick();
    }
}
