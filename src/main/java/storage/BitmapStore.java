/*
 * Wraps one private SharedPreferences file named adsplatform in typed getters and setters. Icons
 * are stored as text produced by BitmapUtils, so they survive a restart. Every write uses apply,
 * which updates the in-memory values at once and writes to disk in the background, so a get right
 * after a set sees the new value.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import app.util.BitmapUtils;

/**
 * The library's persistent store: icons kept as text, the round-robin index, the ad count and
 * the install service's values.
 */
public class BitmapStore {

    /**
     * The prefix keeps icon keys apart from fixed keys such as index, so an icon named index
     * cannot overwrite the stored index.
     */
    private static final String ICON_PREFIX = "icon_";

    private final SharedPreferences preferences;

    public BitmapStore(Context context) {
        preferences = context.getSharedPreferences("adsplatform", Context.MODE_PRIVATE);
    }

    public Bitmap get(String iconName) {
        return BitmapUtils.decodeBitmap(preferences.getString(ICON_PREFIX + iconName, null));
    }

    public void put(String iconName, Bitmap icon) {
        preferences.edit().putString(ICON_PREFIX + iconName, BitmapUtils.encodeBitmap(icon)).apply();
    }

    public int getIndex() {
        // Gives 0 when nothing has been stored yet.
        return preferences.getInt("index", 0);
    }

    public void setIndex(int index) {
        preferences.edit().putInt("index", index).apply();
    }

    /**
     * Has no getter here; tests read the ad_count key straight from the file.
     */
    public void setAdCount(int adCount) {
        preferences.edit().putInt("ad_count", adCount).apply();
    }

    public String getUserId() {
        // Like the other string values here, this is null until it has been set.
        return preferences.getString("user_id", null);
    }

    public void setUserId(String userId) {
        preferences.edit().putString("user_id", userId).apply();
    }

    public String getPackageName() {
        return preferences.getString("package_name", null);
    }

    public void setPackageName(String packageName) {
        preferences.edit().putString("package_name", packageName).apply();
    }

    public String getCountryCode() {
        return preferences.getString("country_code", null);
    }

    public void setCountryCode(String countryCode) {
        preferences.edit().putString("country_code", countryCode).apply();
    }

    public String getAdType() {
        return preferences.getString("ad_type", null);
    }

    public void setAdType(String adType) {
        preferences.edit().putString("ad_type", adType).apply();
    }
}
