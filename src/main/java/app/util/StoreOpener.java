/*
 * Sends a view intent for a market URI naming the package, leaving the choice of app to whatever
 * handles such links.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class StoreOpener {

    /**
     * Opens the store page of the package.
     */
    public static void openStore(Activity activity, String packageName) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + packageName)));
    }
}
