/*
 * Fetches the ad list from the ad server and keeps the ads whose app is not yet installed.
 * `requestAds` posts the user id and ad type. Its success listener hands the raw response to
 * `ParseAdsTask`, which parses it on a background thread into `AdInfo` objects. For each ad it
 * keeps, the task calls `cacheIcon` and `loadIcon` so that the icon ends up in `AdState`'s bitmap
 * cache. The finished list is then published in `AdState.adList`, which `AdSelector` reads.
 */
package ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import model.AdInfo;
import network.ImageRequest;
import network.JsonPostRequest;
import network.RequestQueueHolder;
import app.ads.AdState;
import storage.BitmapStore;
import app.util.AdSelector;
import app.util.PackageChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {

    /**
     * Package-private entry point that `ParseAdsTask` calls once for each ad it keeps.
     */
    static void cacheIcon(Context context, String iconName) {
        loadIcon(context, iconName);
    }

    /**
     * `countryCode` is not sent to the server; it is only carried through to `ParseAdsTask` and
     * stamped into every `AdInfo` built from the response.
     */
    public static void requestAds(final Context context, final String countryCode, final String userId, String adType) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("type", adType);

        // Called before each request is built, as `AnalyticsTracker.sendEvent` also does.
        RequestQueueHolder.init();
        new JsonPostRequest(context, Request.Method.POST, "https://adserver.example:1337/getAds", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Parsing runs off the main thread because each ad triggers a full
                // installed-package scan and a `BitmapStore` lookup.
                ParseAdsTask parseAdsTask = new ParseAdsTask(context, countryCode, userId, response);
                parseAdsTask.execute();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Either path leaves the icon in `AdState`'s bitmap cache: a stored copy is reused, and only a
     * miss downloads it. For example, an icon named "game.png" on a high-density screen is fetched
     * from the icon-hq folder URL with "game.png" appended.
     */
    private static void loadIcon(final Context context, final String iconName) {
        //check to see if no icon is cached
        final BitmapStore bitmapStore = new BitmapStore(context);
        Bitmap icon = bitmapStore.get(iconName);
        if (null == icon) {
            String imageUrl = AdSelector.getIconBaseUrl(context) + iconName;

            new ImageRequest(context, imageUrl,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {
                            // A downloaded icon is written both to persistent storage and to the
                            // in-memory cache, so the next `loadIcon` call for it is a cache hit.
                            bitmapStore.put(iconName, response);
                            AdState.getBitmapCache().put(iconName, response);
                        }
                    }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.RGB_565,new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
        }else {
            // Cache hit: the stored bitmap is copied into the memory cache without a network
            // request.
            AdState.getBitmapCache().put(iconName, icon);
        }

    }

    /**
     * Keeps the `Context` for the task's lifetime; the task is needed for `BitmapStore`, the
     * package checks and icon loading.
     */
    private static class ParseAdsTask extends AsyncTask<Void, Void, Void> {

        @SuppressLint("StaticFieldLeak")
        private Context context;
        private String countryCode;
        private String userId;
        private String response;

        ParseAdsTask(final Context context, final String countryCode, final String userId, final String response) {
            this.context = context;
            this.countryCode = countryCode;
            this.userId = userId;
            this.response = response;
        }

        protected Void doInBackground(Void... voids) {
            // The list is filled here and replaces AdState.adList only at the end, so readers never
            // see it partly filled. If the array cannot be parsed the list is empty, and a bad entry
            // leaves only the ads before it.
            ArrayList<AdInfo> adList = new ArrayList<>();
            BitmapStore bitmapStore = new BitmapStore(context);
            try {
                JSONArray ads = new JSONArray(response);

                // Example: a three-entry array whose second package is installed yields two
                // `AdInfo` objects and an ad count of 2.
                for (int i = 0; i < ads.length(); i++) {
                    JSONObject ad = ads.getJSONObject(i);
                    // skip ads for apps that are already installed
                    if (PackageChecker.isPackageInstalled(context, ad.getString("packageName")))
                        continue;
                    adList.add(new AdInfo(userId, countryCode, ad.getString("name"), ad.getString("packageName"), ad.getString("iconName"), ad.getString("description"), ad.getString("type")));
                    cacheIcon(context, ad.getString("iconName"));
                }


                // Only reached when the whole array parsed. After a `JSONException` the stored
                // count keeps its old value, while `adList` is still replaced.
                bitmapStore.setAdCount(adList.size());
            } catch (JSONException e) {
            }
            AdState.adList = adList;


            return null;
        }

    }


}
