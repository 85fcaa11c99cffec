/*
 * Thin static wrappers over Android system services and Build fields, each taking the context it
 * needs and keeping no state. Network answers come from the active NetworkInfo, which is null when
 * offline, and each caller turns that into false or "NONE". Telephony reads return an empty string
 * instead of throwing where the permission is missing.
 */
package com.common.utils;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Reads the device (network, operator, ids, memory, screen, brand, model, release) and drives its
 * services (vibration, ACTION_VIEW intents, the media scanner) for CommonMgr and BridgeMgr.
 */
public class systemMgr {
    private static String TAG = "systemMgr";

    public static String getPackageString(Context context) {
        return context.getPackageName();
    }

    //让媒体库扫描该文件，使其出现在相册中
    public static void scanFile(Context context, String path) {
        // Passing null mime types lets the scanner infer the type from the file extension. Passing
        // a null callback means the caller is never told when the scan ends.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public static void openBrowser(Context context, String url) {
        // Uri.parse does not validate the text, so a malformed url only fails later, when no app
        // resolves it.
        jumpExternalApp(context, Uri.parse(url));
    }

    //由系统选择能打开该地址的应用
    public static void jumpExternalApp(Context context, Uri uri) {
        // The intent carries no FLAG_ACTIVITY_NEW_TASK, so the context is expected to be an
        // Activity. If no installed app handles the uri, startActivity throws
        // ActivityNotFoundException.
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public static void vibrator(Context context, int milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // From API 26 a one-shot effect at the device's default amplitude is used, and older
        // systems take the plain duration call. Both treat the argument as milliseconds, so
        // vibrator(context, 200) vibrates for 200 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(milliseconds);
        }
    }

    public static boolean existAvailableNetwork(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        // Offline gives a null info, and a network that is present but not connected also counts
        // as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * "WIFI", "2G", "3G", "4G", "5G", "MOBILE" for another cellular type, or "NONE" offline.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Wi-Fi is checked before the subtype, so a Wi-Fi connection whose subtype is 0 still
        // reports "WIFI" and never reaches the switch.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // The subtype is read as a cellular radio technology; for example, NETWORK_TYPE_LTE maps
        // to "4G".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                // Any subtype not listed above, including NETWORK_TYPE_UNKNOWN, falls here.
                return "MOBILE";
        }
    }

    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    //运营商名称, 没有SIM卡时为空
    public static String getCellularOperatorType(Context context) {
        return getTelephony(context).getSimOperatorName();
    }

    /**
     * "" without READ_PHONE_STATE, or where the system keeps the IMEI from apps (Android 10 on).
     */
    public static String getIMEI(Context context) {
        // The permission is checked first, so a device without it returns "" without touching
        // TelephonyManager.
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager telephony = getTelephony(context);
            // getImei exists from API 26, and older systems only have getDeviceId. A null result
            // is turned into "" so callers always get text.
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? telephony.getImei() : telephony.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            // On systems that refuse the read even with the permission granted, the
            // SecurityException is logged as a warning and "" is returned.
            Log.w(TAG, "getIMEI: " + e.getMessage());
            return "";
        }
    }

    private static TelephonyManager getTelephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getAndroidID(Context context) {
        // May be null if the setting is absent.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    //总内存, 单位 GB
    public static double getMemory(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        // totalMem is in bytes and is divided by 2^30. For example, 4·1024·1024·1024 bytes gives
        // 4.0.
        return info.totalMem / (1024.0 * 1024.0 * 1024.0);
    }

    public static float getScreenWidth() {
        // Resources.getSystem gives the metrics of the whole display without needing a context,
        // returned in pixels as a float.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static float getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getRelease() {
        return Build.VERSION.RELEASE;
    }
}
