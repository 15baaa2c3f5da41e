/*
 * Reports ad events to the analytics endpoint as POST requests whose listeners ignore the outcome.
 * `trackImpression`, `trackClick` and `trackInstall` build the same five-field map and differ only
 * in the "event" value. The stored `Context` is used for every request.
 */
package events;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import network.JsonPostRequest;
import network.RequestQueueHolder;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsTracker {

    private Context context;

    public AnalyticsTracker(final Context context) {
        this.context = context;
    }

    /**
     * Shared by all three tracking methods; called with a fully built map.
     */
    private void sendEvent(Map<String, String> params) {
        RequestQueueHolder.init();
        new JsonPostRequest(context, Request.Method.POST, "https://adserver.example:1337/putAnalytics", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }


    /**
     * Each tracking method sends "userId", "packageName", "countryCode" and "type" alongside
     * "event"; null arguments are placed in the map as they are.
     */
    public void trackImpression(String userId, String packageName, String countryCode, String adType) {
        Map<String, String> params = new HashMap<>();
        params.put("event", "impression");
        params.put("userId", userId);
        params.put("packageName", packageName);
        params.put("countryCode", countryCode);
        params.put("type", adType);
        sendEvent(params);
    }

    public void trackClick(String userId, String packageName, String countryCode, String adType) {
        Map<String, String> params = new HashMap<>();
        params.put("event", "click");
        params.put("userId", userId);
        params.put("packageName", packageName);
        params.put("countryCode", countryCode);
        params.put("type", adType);
        sendEvent(params);
    }

    public void trackInstall(String userId, String packageName, String countryCode, String adType) {
        Map<String, String> params = new HashMap<>();
        params.put("event", "install");
        params.put("userId", userId);
        params.put("packageName", packageName);
        params.put("countryCode", countryCode);
        params.put("type", adType);
        sendEvent(params);
    }
}
