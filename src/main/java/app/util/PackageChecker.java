/*
 * Tells whether an app is installed by fetching the full installed-package list and comparing
 * package names one by one. A null context, name or list, or any exception, gives false. Each call
 * repeats the full fetch, and callers call it once per ad.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

public class PackageChecker {

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (null == context || null == packageName)
            return false;

        boolean found = false;

        List<PackageInfo> packages;
        try {
            packages = context.getPackageManager().getInstalledPackages(0);
            if (null == packages)
                return false;

            if (packages.size() > 0) {
                int i = 0;
                while (i < packages.size() && !found) {
                    if (packageName.equals(packages.get(i).packageName)) {
                        found = true;
                    } else
                        i++;
                }
            }
        } catch (Throwable t) {
            return false;
        }
        return found;
    }
}
