/*
 * Shows one full-screen ad, either restored from saved state or picked by AdSelector, and fills
 * its title, description and icon. The icon comes from the shared bitmap cache in AdState;
 * otherwise it is downloaded and then stored in both BitmapStore and that cache. Impressions are
 * tracked only on first creation. An install click opens the store and runs InstallTask in the
 * background, which starts or binds InstallAppService and tracks a click when the package is
 * absent. The back, close, no-ad and post-install paths all call AdsPlatform.showInterstitial with
 * AdState.callback and then finish.
 */
package activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.adsplatform.AdsPlatform;
import com.adsplatform.R;

import app.ads.AdState;
import storage.BitmapStore;
import dialog.InfoDialog;
import model.AdInfo;
import network.ImageRequest;
import app.util.AdSelector;
import app.util.ColorCompat;
import app.util.PackageChecker;
import app.util.ServiceChecker;
import app.util.StoreOpener;

import events.AnalyticsTracker;
import events.InstallAppService;

public class InterstitialActivity extends AppCompatActivity {

    /**
     * The ad on screen. It is written under "ad_object" in onSaveInstanceState and read back in
     * onCreate, so a recreated activity shows the same ad instead of selecting a new one.
     */
    private AdInfo adObject;


    @Override
    public void onBackPressed() {
        // Back goes through closeAd, so it leaves by the same path as the close button.
        closeAd();
    }

    /**
     * Close ad.
     */
    private void closeAd() {
        // InstallTask.onPostExecute repeats this showInterstitial-then-finish pair, so a change
        // here should be matched there.
        AdsPlatform.showInterstitial(AdState.callback);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Anything thrown during setup, including from super.onCreate, is caught and dropped. The
        // activity keeps whatever state it had reached, and closeAd is not called from this path.
        try {
            super.onCreate(savedInstanceState);

            // This is set before an ad is known, so it is true even when no ad is found and the
            // screen closes at once.
            AdState.interstitialShown = true;

            // A non-null bundle means recreation, so the saved ad is reused rather than selected
            // again.
            if (savedInstanceState != null) {
                adObject = savedInstanceState.getParcelable("ad_object");
            } else {
                adObject = AdSelector.selectAd(this);
            }

            if (adObject != null) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                this.setContentView(R.layout.gap_ai);

                // The status bar color needs API 21. Theme "0" gives black; any other value,
                // including null, gives white, because "0".equals does not throw on null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if ("0".equals(AdState.themeMode)) {
                        getWindow().setStatusBarColor(Color.BLACK);
                    } else {
                        getWindow().setStatusBarColor(Color.WHITE);
                    }
                }

                // Both the support and the platform action bar are checked, and whichever exists
                // is hidden.
                if (getSupportActionBar() != null) {
                    getSupportActionBar().hide();
                }

                if (getActionBar() != null) {
                    getActionBar().hide();
                }

                ImageView ivClose = findViewById(R.id.ivClose);
                ImageView ivInfo = findViewById(R.id.ivInfo);

                TextView tvAppTitle = findViewById(R.id.tvAppTitle);
                TextView tvDescription = findViewById(R.id.tvDescription);
                LinearLayout llClickInstall = findViewById(R.id.llClickInstall);

                AnalyticsTracker tracker = new AnalyticsTracker(this);

                // This clears a failed flag left by an earlier attempt once an ad is in hand.
                AdState.interstitialFailed = false;

                final ImageView ivIcon = findViewById(R.id.ivIconHd);

                // The icon name is the cache key here and also in the download callback, so a
                // downloaded icon is found on later displays.
                Bitmap b = AdState.getBitmapCache().get(adObject.getIconName());
                if (ivIcon != null) {
                    if (b == null) {
                        // The URL is the base URL from AdSelector with the icon name appended.
                        String iconUrl = AdSelector.getIconBaseUrl(this) + adObject.getIconName();
                        new ImageRequest(this, iconUrl,
                                new Response.Listener<Bitmap>() {
                                    @Override
                                    public void onResponse(Bitmap response) {
                                        // The icon is shown first, then saved to BitmapStore and
                                        // the memory cache so later displays skip the download.
                                        ivIcon.setImageBitmap(response);

                                        BitmapStore bitmapStore =
                                                new BitmapStore(getApplicationContext());
                                        bitmapStore.put(adObject.getIconName(), response);
                                        AdState.getBitmapCache().put(
                                                adObject.getIconName(), response);
                                    }
                                }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.RGB_565,
                                new Response.ErrorListener() {
                                    // On error the icon view keeps whatever the layout gives it.
                                    @Override
                                    public void onErrorResponse(VolleyError error) {

                                    }
                                });
                    } else {
                        ivIcon.setImageBitmap(b);
                    }
                }

                if (ivClose != null) {
                    ivClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeAd();
                        }
                    });
                }

                if (tvAppTitle != null) {
                    tvAppTitle.setText(adObject.getTitle());
                }

                if (tvDescription != null) {
                    tvDescription.setText(adObject.getDescription());
                }

                if (llClickInstall != null) {
                    llClickInstall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Besides opening the store, this starts InstallTask. That task
                            // finishes this activity when it completes, so an install click also
                            // closes the ad.
                            StoreOpener.openStore(InterstitialActivity.this,
                                    adObject.getPackageName());
                            new InstallTask(InterstitialActivity.this, adObject).execute();
                        }
                    });
                }

                if (ivInfo != null) {
                    ivInfo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is shown through the platform fragment manager with an
                            // empty tag.
                            InfoDialog infoDialog = new InfoDialog();
                            infoDialog.show(getFragmentManager(), "");
                        }
                    });
                }

                // Recreation restores the saved ad and skips this, so one display is counted once.
                if (savedInstanceState == null) {
                    tracker.trackImpression(
                            adObject.getUserId(),
                            adObject.getPackageName(),
                            adObject.getCountryCode(),
                            adObject.getAdType());
                }

                // Theme "0" switches to white text, a black install bar, a black close icon on its
                // own background, and a white info icon.
                if (AdState.themeMode != null && AdState.themeMode.equals("0")) {
                    if (tvAppTitle != null) {
                        tvAppTitle.setTextColor(
                                ColorCompat.getColor(this, R.color.gap_white_1001));
                    }
                    if (tvDescription != null) {
                        tvDescription.setTextColor(
                                ColorCompat.getColor(this, R.color.gap_white_1001));
                    }
                    if (llClickInstall != null) {
                        llClickInstall.setBackgroundColor(
                                ColorCompat.getColor(this, R.color.gap_black_1001));
                    }
                    if (ivClose != null) {
                        ivClose.setBackgroundResource(R.drawable.gap_scb);
                        ivClose.setImageResource(R.mipmap.gap_ic_close_black);
                    }
                    if (ivInfo != null) {
                        ivInfo.setImageResource(R.mipmap.gap_ic_info_white);
                    }
                }
            } else {
                // With no ad, the failed flag is set and the activity closes before any layout is
                // inflated.
                AdState.interstitialFailed = true;
                closeAd();
            }
        } catch (Throwable ignored) {

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // AdInfo is written as a Parcelable for onCreate to read back.
        outState.putParcelable("ad_object", adObject);
    }

    /**
     * This is a static nested class, so the activity is held only through the explicit field. The
     * lint annotation silences the leak warning for that field.
     */
    private static class InstallTask extends AsyncTask<Void, Void, Void> {

        @SuppressLint("StaticFieldLeak")
        private Activity activity;
        private AdInfo adObject;
        /**
         * This is assigned only when binding happens; a non-null value tells onPostExecute to
         * unbind.
         */
        private ServiceConnection connection;

        InstallTask(Activity activity, AdInfo adObject) {
            this.activity = activity;
            this.adObject = adObject;
        }

        @Override
        protected Void doInBackground(Void... ignore) {
            try {
                if (activity != null && adObject != null) {
                    // These two checks choose the action. If the package is installed, nothing is
                    // sent. If it is not installed and the service is running, the intent is
                    // bound. If it is not installed and the service is not running, the service is
                    // started.
                    boolean exists = PackageChecker.isPackageInstalled(activity,
                            adObject.getPackageName());
                    boolean serviceRunning = ServiceChecker.isServiceRunning(activity,
                            InstallAppService.class);


                    Intent intent = new Intent(activity, InstallAppService.class);
                    // The four extras match the fields passed to trackImpression and trackClick.
                    intent.putExtra("user_id", adObject.getUserId());
                    intent.putExtra("package_name", adObject.getPackageName());
                    intent.putExtra("country_code", adObject.getCountryCode());
                    intent.putExtra("ad_type", adObject.getAdType());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    if (serviceRunning && !exists) {
                        // The callbacks are empty; the binding exists to pass the intent extras to
                        // the running service. The connection is stored here so it can be released
                        // later.
                        activity.bindService(intent, connection = new ServiceConnection() {
                            @Override
                            public void onServiceConnected(ComponentName className, IBinder service) {
                            }
                            @Override
                            public void onServiceDisconnected(ComponentName arg) {
                            }
                        }, Context.BIND_IMPORTANT);
                    }

                    // If this service is not running, then start.
                    if (!serviceRunning && !exists) {
                        if (intent.resolveActivity(activity.getPackageManager()) != null) {
                            activity.startService(intent);
                        }
                    }

                    // A click is recorded only when the package is not yet installed, using the
                    // same four fields as the impression.
                    if (!exists) {
                        AnalyticsTracker tracker = new AnalyticsTracker(activity);
                        tracker.trackClick(adObject.getUserId(), adObject.getPackageName(),
                                adObject.getCountryCode(), adObject.getAdType());
                    }

                }
            } catch (Throwable ignored) {

            }
            // Errors above are swallowed, so onPostExecute always receives null and still closes
            // the screen.
            return null;
        }

        @Override
        protected void onPostExecute(Void ignore) {
            super.onPostExecute(ignore);
            // Runs after doInBackground whatever happened there, because it catches its own
            // failures; this is the same exit as closeAd. The binding has handed the extras on
            // and is released before the screen goes.
            if (connection != null)
                activity.unbindService(connection);
            AdsPlatform.showInterstitial(AdState.callback);
            activity.finish();
        }
    }
}
