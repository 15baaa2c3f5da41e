/*
 * Resolves a color resource and falls back to black when the lookup throws, for example on an
 * unknown resource id.
 */
package app.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class ColorCompat {

    public static int getColor(Context context, int color) {
        try {
            return ContextCompat.getColor(context, color);
        } catch (Throwable e) {
            return ContextCompat.getColor(context, android.R.color.black);
        }

    }

}
