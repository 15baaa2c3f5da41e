/*
 * Picks the next ad to show from `AdState.adList` in rotation. A position kept in `BitmapStore`
 * marks where the next pick starts. Ads whose app is already installed are skipped, and the
 * following position is saved through a background task. `getIconBaseUrl` supplies the icon folder
 * that `AdManager` appends icon names to.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import model.AdInfo;
import app.ads.AdState;
import storage.BitmapStore;

public class AdSelector {


    /**
     * Returns null when the context is null, the list is null or empty, or every listed app is
     * installed; any `Throwable` also ends in null.
     */
    public static AdInfo selectAd(Context context) {
        try {

            if (null != context && null != AdState.adList && AdState.adList.size() > 0 && hasUninstalledAd(context)) {

                int adIndex = new BitmapStore(context).getIndex();
                // A stale stored index past the end wraps to 0: a stored 5 with 3 ads starts at 0.
                if (adIndex >= AdState.adList.size())
                    adIndex = 0;

                boolean found = false;

                // Scans forward only. An uninstalled ad before the starting index is not reached
                // here, which is why the retry below exists.
                while (adIndex < AdState.adList.size() && !found) {
                    if (!PackageChecker.isPackageInstalled(context, AdState.adList.get(adIndex).getPackageName())) {
                        found = true;
                    } else {
                        adIndex++;
                    }
                }


                // Saves the position after the chosen ad. Example: 4 ads, stored index 1, ad 1
                // installed and ad 2 not: ad 2 is returned and 3 is stored.
                UpdateIndexTask updateIndexTask = new UpdateIndexTask(context, adIndex + 1);
                updateIndexTask.execute();

                if (found)
                    return AdState.adList.get(adIndex);

                // hasUninstalledAd found an uninstalled ad before the stored index, so the retry
                // starts again from 0, stored at once: the task above may not have run yet.
                new BitmapStore(context).setIndex(0);
                // The retry scans from 0, where `hasUninstalledAd` has just found a match.
                return selectAd(context);

            } else if (null != context) {
                // With no usable ad the stored position is reset to 0.
                UpdateIndexTask updateIndexTask = new UpdateIndexTask(context, 0);
                updateIndexTask.execute();
            }
        } catch (Throwable t) {

        }
        return null;

    }


    /**
     * High-density screens get the icon-hq folder, others icon-lq. Both end in "/" so an icon name
     * can be appended directly.
     */
    public static String getIconBaseUrl(Context context) {
        String baseURL;
        if (DisplayUtils.isHighDensity(context))
            baseURL = "https://adserver.example/platform/sails-server/assets/images/icon-hq/";
        else
            baseURL = "https://adserver.example/platform/sails-server/assets/images/icon-lq/";

        return baseURL;
    }

    /**
     * Checks the whole list from index 0, regardless of the stored position.
     */
    private static boolean hasUninstalledAd(Context context) {
        boolean found = false;
        if (null != context && null != AdState.adList && AdState.adList.size() > 0) {
            int adIndex = 0;
            while (adIndex < AdState.adList.size() && !found) {
                if (!PackageChecker.isPackageInstalled(context, AdState.adList.get(adIndex).getPackageName())) {
                    found = true;
                } else {
                    adIndex++;
                }
            }
        }
        return found;
    }


    /**
     * Persists the rotation index on a background thread.
     */
    private static class UpdateIndexTask extends AsyncTask<Void, Void, Void> {

        private int index;
        @SuppressLint("StaticFieldLeak")
        private Context context;

        UpdateIndexTask(final Context context, int index) {
            this.index = index;
            this.context = context;
        }

        protected Void doInBackground(Void... voids) {
            BitmapStore bitmapStore = new BitmapStore(context);
            bitmapStore.setIndex(index);
            return null;
        }

    }
}
