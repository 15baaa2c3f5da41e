/*
 * Works out an uppercase country code from the SIM, falling back to the default locale and then to
 * the configuration locale. Comma-separated values are cut down to one code by `normalizeCountry`.
 */
package app.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class CountryUtils {


    public static String getCountryCode(Context context) {
        String countryCode = "";

        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (manager != null) {
            countryCode = manager.getSimCountryIso();
            // Example: a SIM value of "x,us,gb" becomes "us", then "US" below.
            countryCode = normalizeCountry(countryCode);
        }

        if (countryCode.isEmpty()) {
            countryCode = Locale.getDefault().getCountry().toUpperCase();
            countryCode = normalizeCountry(countryCode);
            if (countryCode.isEmpty()) {
                //last resort
                countryCode = context.getResources().getConfiguration().locale.getCountry();
            }
        } else {
            // Uppercased so that the SIM branch matches the locale branch, for example "US".
            countryCode = countryCode.toUpperCase();
        }
        return countryCode;
    }

    private static String normalizeCountry(String countryCode) {
        if (null == countryCode || countryCode.isEmpty())
            return "";

        // Picks the first entry with at least two characters. If none has two, the whole string,
        // commas included, is returned.
        if (countryCode.contains(",")) {
            String[] countries = countryCode.split(",");
            boolean found = false;
            int i = 0;
            while (i < countries.length && !found) {
                if (countries[i].length() >= 2) {
                    found = true;
                } else
                    i++;
            }
            if (found) {
                countryCode = countries[i];
            }
        }
        return countryCode;
    }

}
