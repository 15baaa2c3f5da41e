/*
 * Watches for an advertised app to be installed and reports the install once. Start and bind
 * intents carry the user id, package name, country code and ad type. They are kept in static
 * fields and also saved to `BitmapStore` by `SaveParamsTask`. From `onCreate`, `checkRunnable`
 * runs every 5 seconds. It refills any empty field from storage, checks the package, and after an
 * install calls `trackInstall` and stops the service. `timeoutRunnable` stops it after 5 minutes
 * without an install.
 */
package events;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import storage.BitmapStore;
import app.util.PackageChecker;

public class InstallAppService extends Service {


    /**
     * Takes the same extras as `onStartCommand` and also restarts the 5-minute timeout. It returns
     * null, so no client is actually bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null) {
            if (intent.getExtras() != null) {
                Bundle extras = intent.getExtras();
                String userId = extras.getString("user_id");
                String packageName = extras.getString("package_name");
                String countryCode = extras.getString("country_code");
                String adType = extras.getString("ad_type");
                InstallAppService.userId = userId;
                InstallAppService.packageName = packageName;
                InstallAppService.countryCode = countryCode;
                InstallAppService.adType = adType;

                SaveParamsTask saveParamsTask = new SaveParamsTask(getApplicationContext(), userId, packageName, countryCode, adType);
                saveParamsTask.execute();

                // Cancels the earlier timeout first; otherwise that older timer could still stop
                // the service before the new 5 minutes run out.
                if (timeoutHandler != null)
                    timeoutHandler.removeCallbacks(timeoutRunnable);

                timeoutHandler = new Handler();
                timeoutHandler.postDelayed(timeoutRunnable, 300000);
            }
        }
        return null;
    }

    private Handler handler;
    private Handler timeoutHandler;
    /**
     * Set by either runnable; once true, `checkRunnable` stops rescheduling itself.
     */
    private boolean finished;
    /**
     * Static, so the values outlive a single service instance within the process; they start as
     * "".
     */
    private static String userId = "";
    private static String packageName = "";
    private static String countryCode = "";
    private static String adType = "";

    @Override
    public void onCreate() {
        try {
            finished = false;
            handler = new Handler();
            timeoutHandler = new Handler();
            // 300000 ms is 5 minutes.
            timeoutHandler.postDelayed(timeoutRunnable, 300000);

            // The first install check runs 5 seconds after creation.
            handler.postDelayed(checkRunnable, 5000);
        } catch (Throwable t) {

        }
    }


    /**
     * Ends the watch without an install event: pending checks are cancelled and the service stops.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                finished = true;
                if (handler != null && checkRunnable != null)
                    handler.removeCallbacks(checkRunnable);

                stopSelf();
            } catch (Throwable t) {

            }
        }
    };

    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Each empty or null field is reloaded from `BitmapStore`. If `SaveParamsTask` has
                // not finished, the stored value may be from an earlier run.
                if (getInstallUserId() == null || getInstallUserId().isEmpty()) {
                    BitmapStore bitmapStore = new BitmapStore(InstallAppService.this);
                    userId = bitmapStore.getUserId();
                }
                if (packageName == null || packageName.isEmpty()) {
                    BitmapStore bitmapStore = new BitmapStore(InstallAppService.this);
                    packageName = bitmapStore.getPackageName();
                }
                if (countryCode == null || countryCode.isEmpty()) {
                    BitmapStore bitmapStore = new BitmapStore(InstallAppService.this);
                    countryCode = bitmapStore.getCountryCode();
                }
                if (adType == null || adType.isEmpty()) {
                    BitmapStore bitmapStore = new BitmapStore(InstallAppService.this);
                    adType = bitmapStore.getAdType();
                }

                // Once the package shows up, the install is reported and `finished` is set, so the
                // branch below stops the loop.
                if (PackageChecker.isPackageInstalled(getApplicationContext(), packageName)) {
                    AnalyticsTracker analyticsTracker = new AnalyticsTracker(InstallAppService.this);
                    analyticsTracker.trackInstall(getInstallUserId(), packageName, countryCode, adType);
                    finished = true;
                }
                // Not installed yet: check again in 5 seconds. Otherwise both timers are cancelled
                // and the service stops.
                if (!finished) {
                    if (handler != null)
                        handler.postDelayed(checkRunnable, 5000);
                } else {
                    if (handler != null)
                        handler.removeCallbacks(checkRunnable);
                    if (timeoutHandler != null)
                        timeoutHandler.removeCallbacks(timeoutRunnable);

                    stopSelf();
                }
            } catch (Throwable t) {

            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {


            if (intent != null) {
                if (intent.getExtras() != null) {
                    Bundle extras = intent.getExtras();
                    String userId = extras.getString("user_id");
                    String packageName = extras.getString("package_name");
                    String countryCode = extras.getString("country_code");
                    String adType = extras.getString("ad_type");
                    // A missing extra gives null, which `checkRunnable` treats like empty and
                    // reloads from storage.
                    InstallAppService.userId = userId;
                    InstallAppService.packageName = packageName;
                    InstallAppService.countryCode = countryCode;
                    InstallAppService.adType = adType;

                    SaveParamsTask saveParamsTask = new SaveParamsTask(getApplicationContext(), userId, packageName, countryCode, adType);
                    saveParamsTask.execute();
                }
            }
        } catch (Throwable t) {

        }
        // With `START_STICKY` the system may restart the service after it is killed with a null
        // intent. The values then come from the static fields or from storage.
        return START_STICKY;
    }

    /**
     * Package-private read of the static user id, used by `checkRunnable`.
     */
    static String getInstallUserId() {
        return userId;
    }

    /**
     * Writes all four values to `BitmapStore` on a background thread so that `checkRunnable` can
     * restore them later.
     */
    private static class SaveParamsTask extends AsyncTask<Void, Void, Void> {

        @SuppressLint("StaticFieldLeak")
        private Context context;
        private String userId;
        private String packageName;
        private String countryCode;
        private String adType;

        SaveParamsTask(final Context context, final String userId, final String packageName, final String countryCode, final String adType) {
            this.context = context;
            this.packageName = packageName;
            this.countryCode = countryCode;
            this.adType = adType;
            this.userId = userId;
        }

        protected Void doInBackground(Void... voids) {
            BitmapStore bitmapStore = new BitmapStore(context);
            bitmapStore.setUserId(userId);
            bitmapStore.setPackageName(packageName);
            bitmapStore.setCountryCode(countryCode);
            bitmapStore.setAdType(adType);
            return null;
        }

    }
}
