/*
 * Static getters for device and app facts. Most of them dereference the context stored by init, so
 * init must run first; before that the field is null. init also gives the same context to
 * NetworkUtil and SharedPrefs, and Reporter reads this context field to find its log file.
 */
package com.albetor.sdk.network;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * Facts about the device and the app, read from the context that init receives. init also hands
 * that context to NetworkUtil and SharedPrefs.
 */
public final class DeviceUtil {
    /**
     * Package-visible so that Reporter can use it. It is null until init runs.
     */
    static Context context = null;
    private static int wifiRssi = 0;

    public static void init(Context appContext) {
        context = appContext;
        NetworkUtil.appContext = appContext;
        SharedPrefs.appContext = appContext;
    }

    public static boolean isInitialized() {
        return context != null;
    }

    /**
     * Takes its own context, so it works before init.
     */
    public static boolean isDebuggable(Context c) {
        return (c.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getPackageName() {
        return context.getPackageName();
    }

    public static String getFingerprint() {
        return Build.FINGERPRINT;
    }

    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** Total memory in MB. */
    public static int getMemory() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // totalMem is in bytes and the division truncates to whole MB; for example, 3,221,225,472
        // bytes gives 3072.
        return (int) (info.totalMem / (1024 * 1024));
    }

    public static String getPlatform() {
        return "android";
    }

    /** The IMEI, or the Android id where the IMEI may not be read. */
    public static String getImei() {
        String imei = null;
        try {
            // Without the phone-state permission this throws SecurityException, which is caught so
            // the Android id is used instead. A null IMEI also falls back to it.
            imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
        }
        return imei != null ? imei : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAppVersion() {
        try {
            // Any failure, such as the package not being found, yields an empty string rather than
            // an exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getResolution() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static void setWifiRssi(int rssi) {
        wifiRssi = rssi;
    }

    /** Traffic already going through a VPN is not proxied again. */
    public static boolean shouldStopProxy(Context c) {
        // Only the active network is checked; no active network returns false.
        NetworkInfo info = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_VPN;
    }

    /** 10203 gives "1.2.3". */
    public static String formatVersion(int version) {
        // Tracing 10203: 10203 / 10000 = 1; 10203 / 100 = 102, and 102 % 100 = 2; 10203 % 100 = 3.
        // HttpHandler's 10000 gives "1.0.0". The minor and patch parts each hold 0 to 99.
        return (version / 10000) + "." + (version / 100 % 100) + "." + (version % 100);
    }
}
