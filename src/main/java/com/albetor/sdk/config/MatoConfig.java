/*
 * Acts as a static configuration store with two kinds of settings. In-memory settings cover mode,
 * proxy, token and session key, plus one NetworkProfile per network class, picked from
 * NetworkUtil's type string. Persistent settings are each encrypted with CryptoUtil and stored in
 * SharedPrefs under a fixed key. Their getters decrypt the value and fall back to a default when
 * it is missing or unreadable. Their savers drop any encryption error, so nothing is written in
 * that case.
 */
package com.albetor.sdk.config;

import android.text.TextUtils;

import com.albetor.sdk.network.CryptoUtil;
import com.albetor.sdk.network.Logger;
import com.albetor.sdk.network.NetworkUtil;
import com.albetor.sdk.network.SharedPrefs;

import java.util.HashMap;
import java.util.Map;

public final class MatoConfig {
    private final static String LOG_TAG = "Mato.MatoConfig";

    static boolean proxyEnabled = false;
    /**
     * Read once at class load from the mato.base.url system property. getAuthorityUrl and
     * getNdkCheckUrl append paths starting with a slash, so a trailing slash here would double it.
     */
    static String  baseUrl      = System.getProperty("mato.base.url", "http://auth.example");
    /**
     * isDefaultMode tests 0 and isAltMode tests 2; any other value makes both false.
     */
    static int     mode         = 0;
    static String  hostName     = null;
    static boolean proxyOn      = true;
    static String  authToken    = null;
    static boolean reportEnabled = true;
    static boolean fallbackEnabled = true;
    static String  sessionKey   = null;

    /**
     * getProfile falls back to the "_3g" entry, so that key must stay in the map.
     */
    static Map<String, NetworkProfile> profiles = new HashMap<String, NetworkProfile>();

    static {
        NetworkProfile wifiProfile = new NetworkProfile();
        // Only the wifi profile has its host cleared. The three cellular profiles keep the host
        // read from the system property.
        wifiProfile.setHost(null);
        profiles.put("wifi", wifiProfile);
        profiles.put("_2g", new NetworkProfile());
        profiles.put("_3g", new NetworkProfile());
        profiles.put("_4g", new NetworkProfile());
    }

    public static NetworkProfile getCurrentProfile() {
        // A null type and any unmatched string both resolve to "_3g". For example, "HSPA" falls
        // through to the last return, while "CDMA" maps to "_2g".
        final String networkType = NetworkUtil.getNetworkType();

        if (networkType == null) {
            return getProfile("_3g");
        }

        else if (networkType.equals("3G")) {
            return getProfile("_3g");
        }

        else if (networkType.equals("EDGE") ||
                 networkType.equals("GPRS") ||
                 networkType.equals("CDMA")) {
            return getProfile("_2g");
        }

        else if (networkType.equals("LTE")) {
            return getProfile("_4g");
        }

        else if (networkType.equals("WIFI")) {
            return getProfile("wifi");
        }

        return getProfile("_3g");
    }

    public static NetworkProfile getProfile(String type) {
        // Returns the shared instance held in the map, so changes made through it are seen by
        // every later caller.
        final NetworkProfile profile = profiles.get(type);
        if (profile == null) return profiles.get("_3g");
        return profile;
    }

    public static void setMode(int mode) {
        MatoConfig.mode = mode;
    }

    /**
     * Read back by isNextProxy, which returns false when nothing is stored.
     */
    public static void saveNextProxy(boolean nextProxy) {
        try {
            SharedPrefs.putString("next_proxy", CryptoUtil.encrypt(String.valueOf(nextProxy)));
        } catch (Exception e) { }
    }

    public static NetworkProfile getWifiProfile()
    {
        return getProfile("wifi");
    }

    /**
     * Read back by getWsgSupport, which returns -1 when the value is absent or unreadable.
     */
    public static void saveWsgSupport(int wsgSupport) {
        try {
            SharedPrefs.putString("wsg_support", CryptoUtil.encrypt(String.valueOf(wsgSupport)));
        } catch (Exception e) { }
    }

    public static void saveConfig(String config) {
        try {
            SharedPrefs.putString("config", CryptoUtil.encrypt(config));
        } catch (Exception e) { }
    }

    public static void saveFirstTime(boolean b) {
        try {
            SharedPrefs.putString("first_time", CryptoUtil.encrypt(String.valueOf(b)));
        } catch (Exception e) { }
    }

    public static int getMode() {
        return mode;
    }

    public static void saveNdkVersion(int ver) {
        try {
            SharedPrefs.putString("ndk_ver", CryptoUtil.encrypt(String.valueOf(ver)));
        } catch (Exception e) { }
    }

    public static void saveVersion(String ver) {
        // Unlike the other settings, the version is stored without encryption, and getVersion
        // reads it raw.
        SharedPrefs.putString("version", ver);
    }

    public static void setProxyOn(boolean proxyOn) {
        MatoConfig.proxyOn = proxyOn;
    }

    public static void setHostName(String hostName) {
        MatoConfig.hostName = hostName;
    }

    public static void setReportEnabled(boolean reportEnabled) {
        MatoConfig.reportEnabled = reportEnabled;
    }

    public static boolean isDefaultMode() {
        return mode == 0;
    }

    public static void setAuthToken(String authToken) {
        MatoConfig.authToken = authToken;
    }

    public static void setFallbackEnabled(boolean fallbackEnabled) {
        MatoConfig.fallbackEnabled = fallbackEnabled;
    }

    public static boolean isAltMode() {
        return mode == 2;
    }

    public static int getWsgSupport() {
        int wsgSupport = -1;

        final String strWsgSupport = SharedPrefs.getString2("wsg_support", "");
        if (!TextUtils.isEmpty(strWsgSupport)) {
            try {
                wsgSupport = Integer.parseInt(CryptoUtil.decrypt(strWsgSupport));
            } catch (Exception e) { }
        }

        return wsgSupport;
    }

    public static void setSessionKey(String sessionKey) {
        MatoConfig.sessionKey = sessionKey;
    }

    public static String getAuthorityUrl() {
        return baseUrl + "/frontoffice/checkAuthority";
    }

    public static String getNdkCheckUrl() {
        return baseUrl + "/frontoffice/checkNdkVersion";
    }

    public static String getConfig() {
        final String strConfig = SharedPrefs.getString2("config", "");
        // Logs the stored value as it sits in SharedPrefs, before it is decrypted.
        Logger.log(LOG_TAG, "the config is " + strConfig);
        if (!TextUtils.isEmpty(strConfig)) {
            Logger.log(LOG_TAG, "is not empty");
            try {
                return CryptoUtil.decrypt(strConfig);
            } catch (Exception e) {
                Logger.log(LOG_TAG, "decrypt error");
            }
        }

        Logger.log(LOG_TAG, "the config is empty,so return null");
        // Reached both when no config is stored and when decryption fails.
        return null;
    }

    public static int getNdkVersion() {
        final String strNdkVer = SharedPrefs.getString2("ndk_ver", "");
        if (!TextUtils.isEmpty(strNdkVer)) {
            try {
                return Integer.parseInt(CryptoUtil.decrypt(strNdkVer));
            } catch (Exception e) { }
        }
        // Returns 0 when the value is absent, cannot be decrypted or does not parse as an int.
        return 0;
    }

    public static boolean isNextProxy() {
        final String strNextProxy = SharedPrefs.getString2("next_proxy", "");
        if (!TextUtils.isEmpty(strNextProxy)) {
            try {
                // Boolean.parseBoolean returns true only for "true", ignoring case; any other text
                // yields false.
                return Boolean.parseBoolean(CryptoUtil.decrypt(strNextProxy));
            } catch (Exception e) { }
        }
        return false;
    }

    public static String getVersion() {
        return SharedPrefs.getString2("version", "");
    }

    public static boolean isFirstTime() {
        final String strFirstTime = SharedPrefs.getString2("first_time", "");
        if (!TextUtils.isEmpty(strFirstTime)) {
            try {
                return Boolean.parseBoolean(CryptoUtil.decrypt(strFirstTime));
            } catch (Exception e) { }
        }
        // Defaults to true until saveFirstTime stores a value, and also when decryption fails.
        return true;
    }

    public static boolean isAbsoluteFirstTime() {
        // Has a side effect: the first call on an empty store writes the marker and returns true,
        // and later calls return false. If encryption fails, no marker is written, so the next
        // call returns true again.
        final String strAbsoluteFirstTime = SharedPrefs.getString2("absolute_first_time", "");
        boolean absoluteFirstTime = false;
        if (TextUtils.isEmpty(strAbsoluteFirstTime)) {
            absoluteFirstTime = true;
            markAbsoluteFirstTime();
        }

        return absoluteFirstTime;
    }

    public static void markAbsoluteFirstTime() {
        // Only whether the stored value is empty is ever checked; its content is never read back.
        final String strAbsoluteFirstTime = "H2";
        try {
            SharedPrefs.putString("absolute_first_time", CryptoUtil.encrypt(strAbsoluteFirstTime));
        } catch (Exception e) { }
    }

    public static boolean isProxyOn() {
        return proxyOn;
    }

    public static String getAuthToken() {
        return authToken;
    }

    public static boolean isReportEnabled() {
        return reportEnabled;
    }

    public static boolean isFallbackEnabled() {
        return fallbackEnabled;
    }

    public static String getSessionKey() {
        return sessionKey;
    }
}
