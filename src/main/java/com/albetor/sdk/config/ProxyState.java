/*
 * Caches whether traffic goes through a proxy, persisting that flag encrypted under "last_proxy"
 * and loading it from storage only on the first read. The outcome of the last report is stored the
 * same way under "last_report". A report count is kept in memory only. Errors from encrypting or
 * decrypting are dropped, and reads fall back to false.
 */
package com.albetor.sdk.config;

import android.text.TextUtils;

import com.albetor.sdk.network.CryptoUtil;
import com.albetor.sdk.network.Logger;
import com.albetor.sdk.network.SharedPrefs;

public final class ProxyState {
    /**
     * Uses the same log tag as MatoConfig, so log lines from both classes appear under one tag.
     */
    private final static String LOG_TAG = "Mato.MatoConfig";

    private static boolean viaProxy = false;
    /**
     * -1 marks an unset count, as isReportCountUnset checks.
     */
    private static int reportCount = -1;
    /**
     * Stays true until the first isViaProxy call, which is the only call that reads from storage.
     */
    private static boolean firstCheck = true;

    public static void setReportCount(int reportCount) {
        ProxyState.reportCount = reportCount;
    }

    public static void setViaProxy(boolean viaProxy) {
        // The in-memory value is updated before persisting, so it changes even when encryption
        // fails and nothing is written.
        ProxyState.viaProxy = viaProxy;
        try {
            SharedPrefs.putString("last_proxy", CryptoUtil.encrypt(String.valueOf(viaProxy)));
        } catch (Exception e) { }
    }

    public static boolean isViaProxy() {
        Logger.log(LOG_TAG, "the firstTime is:" + firstCheck);
        if(!firstCheck)
            return viaProxy;
        // Cleared before the read, so a failed decrypt is not retried. In that case viaProxy keeps
        // its current value, which is false unless setViaProxy ran earlier.
        firstCheck = false;

            final String strLastProxy = SharedPrefs.getString2("last_proxy", "");
            if (!TextUtils.isEmpty(strLastProxy)) {
                try {
                    viaProxy = Boolean.parseBoolean(CryptoUtil.decrypt(strLastProxy));
                    Logger.log(LOG_TAG, "the viaProxy is:" + viaProxy);
                } catch (Exception e) { }
            }

        return viaProxy;
    }

    public static void saveLastReport(boolean lastReportSucceed) {
        try {
            SharedPrefs.putString("last_report", CryptoUtil.encrypt(String.valueOf(lastReportSucceed)));
        } catch (Exception e) { }
    }

    /**
     * Returns false when nothing is stored or decryption fails, the same as a stored failure.
     */
    public static boolean getLastReport() {
        final String strLastReport = SharedPrefs.getString2("last_report", "");
        if (!TextUtils.isEmpty(strLastReport)) {
            try {
                boolean lastReportSucceed = Boolean.parseBoolean(CryptoUtil.decrypt(strLastReport));
                Logger.log(LOG_TAG, "lastReportSucceed=" + lastReportSucceed);
                return lastReportSucceed;
            } catch (Exception e) { }
        }
        return false;
    }

    public static int getReportCount() {
        return reportCount;
    }

    public static boolean isReportCountUnset() {
        return reportCount == -1;
    }
}
