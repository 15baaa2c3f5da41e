/*
 * Entry point a game calls. init stores the application context and starts the ad request for the
 * player and ad type. showInterstitial uses that stored context to launch the interstitial screen,
 * or, on a later call, to report how it went. The shared flags and callback live in AdState, which
 * the screen also reads, so init must run before showInterstitial or the stored context is still
 * null.
 */
package com.adsplatform;

import android.content.Context;
import android.content.Intent;

import activities.InterstitialActivity;
import ads.AdManager;
import app.ads.AdState;
import app.util.CountryUtils;

/**
 * The library's start for a game: init fetches the ads, showInterstitial shows one.
 */
public class AdsPlatform {

    /**
     * Told when the interstitial is gone, and whether it failed to show.
     */
    public interface CallbackResponse {
        void onResponse(boolean failed);
    }

    private static Context context;

    public static void init(Context context, String userId, String adType) {
        AdsPlatform.context = context.getApplicationContext();
        AdManager.requestAds(AdsPlatform.context, CountryUtils.getCountryCode(context), userId, adType);
    }

    /**
     * With no interstitial up, keeps the callback and opens the screen; called again by the
     * screen's exits, it clears the flag and runs the callback.
     */
    public static void showInterstitial(CallbackResponse callback) {
        if (!AdState.interstitialShown) {
            AdState.callback = callback;
            Intent intent = new Intent(context, InterstitialActivity.class);
            // Needed because the stored context is the application context and not an activity, so
            // the new screen has no task to join otherwise.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            AdState.interstitialShown = false;
            if (callback != null) {
                callback.onResponse(AdState.interstitialFailed);
            }
        }
    }
}
