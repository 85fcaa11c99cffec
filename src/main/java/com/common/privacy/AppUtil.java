/*
 * Reads two values through the passed context: the language code of the current configuration's
 * locale, and the installed version code of the app's own package.
 */
package com.common.privacy;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

/**
 * The device's language and the app's own version code.
 */
public class AppUtil {
    private static String TAG = "AppUtil";

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static long getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // From API 28 the long version code is read, since older systems only offer the int
            // field.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getAppVersionCode: " + e.getMessage());
            // A failed lookup is logged and reported as 0, which callers cannot tell apart from a
            // real 0.
            return 0;
        }
    }
}
