/*
 * Tracks authentication state: two in-memory fields decide expiry, while the last result, the last
 * auth time and a list of failure times are encrypted with CryptoUtil and kept in SharedPrefs.
 * Reads fall back to a default when a key is empty or cannot be decrypted. Write errors are
 * dropped, so a failed save leaves the old stored value in place.
 */
package com.albetor.sdk.config;

import android.text.TextUtils;

import com.albetor.sdk.network.CryptoUtil;
import com.albetor.sdk.network.SharedPrefs;

import java.util.Date;

public final class AuthCheck {
    /**
     * A zero in either field makes isAuthExpired report expired.
     */
    static int  authDays = 0;
    static long authTime = 0;

    public static void setAuthDays(int authDays) {
        AuthCheck.authDays = authDays;
    }

    public static void setAuthTime(long authTime) {
        AuthCheck.authTime = authTime;
    }

    /**
     * When both fields are set, authTime is compared with the current time in milliseconds. For
     * example, with authTime set one minute ahead of now, this returns false until that minute
     * passes.
     */
    public static boolean isAuthExpired() {
        if (authDays == 0 || authTime == 0) {
            return true;
        }

        if (authTime != 0) {
            final Date now = new Date();
            return (now.getTime() - authTime) > 0;
        }

        // never reached: authTime is non-zero here
        final Date now = new Date();
        final String strAuthTime = SharedPrefs.getString2("auth_time", "");
        long savedAuthTime = 100;
        if (!TextUtils.isEmpty(strAuthTime)) {
            try {
                savedAuthTime = Long.parseLong(CryptoUtil.decrypt(strAuthTime));
            } catch (Exception e) { }
        }

        return (now.getTime() - savedAuthTime) / 1000 > (86400 * authDays);
    }

    public static void saveAuthResult(int result) {
        try {
            SharedPrefs.putString("auth_result", CryptoUtil.encrypt(String.valueOf(result)));
        } catch (Exception e) { }
    }

    public static void saveAuthFailTime(long lasttime) {
        // Each call appends to the stored comma-joined list. From an empty store, saving 5000
        // stores ",5000", and then saving 6000 stores ",5000,6000".
        final String timestring = getAuthFailTime() + "," + lasttime;
        try {
            SharedPrefs.putString("auth_fail_time", CryptoUtil.encrypt(timestring));
        } catch (Exception e) { }
    }

    public static boolean isAuthSucceed() {
        // getAuthResult returns 0 when nothing is saved, and 0 is the ordinal of AuthSucceed, so
        // this returns true before any result has been stored.
        return getAuthResult() == AuthResult.AuthSucceed.ordinal();
    }

    public static boolean isAppNameError() {
        return getAuthResult() == AuthResult.AppNameError.ordinal();
    }

    public static void saveAuthTime() {
        final long t = new Date().getTime();
        try {
            SharedPrefs.putString("auth_time", CryptoUtil.encrypt(String.valueOf(t)));
        } catch (Exception e) { }
    }

    public static String getAuthFailTime() {
        final String strAuthFailTime = SharedPrefs.getString2("auth_fail_time", "");
        String timestring = "";
        if (!TextUtils.isEmpty(strAuthFailTime)) {
            try {
                timestring = CryptoUtil.decrypt(strAuthFailTime);
            } catch (Exception e) { }
        }

        return timestring;
    }

    public static void clearAuthFailTime() {
        // An empty string counts as no failures for both getAuthFailTime and hasAuthFailTime.
        SharedPrefs.putString("auth_fail_time", "");
    }

    public static boolean hasAuthFailTime() {
        return !TextUtils.isEmpty(getAuthFailTime());
    }

    /**
     * 鉴权结果，按AuthResult的顺序依次为
     * 0-鉴权成功
     * 1-网络错误
     * 2-应用名错误
     * 未保存时为0，解密失败时为-1
     */
    private static int getAuthResult() {
        int result = 0;
        final String strResult = SharedPrefs.getString2("auth_result", "");
        if (!TextUtils.isEmpty(strResult)) {
            // Set before the try so that a decrypt failure or a non-numeric value leaves -1.
            // Without it, the result would fall back to 0, which reads as success.
            result = -1;
            try {
                result = Integer.parseInt(CryptoUtil.decrypt(strResult));
            } catch (Exception e) { }
        }

        return result;
    }
}
