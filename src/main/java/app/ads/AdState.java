/*
 * Holds static state shared across the process by the ad code: show and failure flags, the
 * callback, an ad list, theme mode, app strings, and a lazily built bitmap cache.
 */
package app.ads;

import android.graphics.Bitmap;

import com.adsplatform.AdsPlatform;

import model.AdInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class AdState {

    public static boolean interstitialShown;
    public static boolean interstitialFailed;
    public static AdsPlatform.CallbackResponse callback;
    public static ArrayList<AdInfo> adList;

    public static String themeMode;
    public static String appName;
    public static String appLink;
    public static String sourceTag;

    private static HashMap<String, Bitmap> bitmapCache;

    /**
     * The map is created on the first call and kept for the process, so every caller shares this
     * one map.
     */
    public static HashMap<String, Bitmap> getBitmapCache() {
        if (bitmapCache == null) {
            bitmapCache = new HashMap<>();
        }
        return bitmapCache;
    }
}
