/*
 * Handles the result of the configuration fetch that ProxyManager.reportSdkVersion starts. A
 * non-null message other than "null" is treated as expiry: a toast, plus bypass if traffic
 * currently goes through a live watchdog. Otherwise the fetched flags decide whether the watchdog
 * runs: stop it if the flag for the build type is off, and start it without reporting again if the
 * flag is on and it is not running. Mode 1 then keeps bypass in step with the profile. Success of
 * either kind clears the first-time flag, which lets showToast display messages afterward.
 */
package com.albetor.sdk.proxy;

import android.util.Log;

import com.albetor.sdk.config.AuthCheck;
import com.albetor.sdk.config.MatoConfig;
import com.albetor.sdk.config.ProxyState;
import com.albetor.sdk.config.ReportMode;
import com.albetor.sdk.network.DeviceUtil;
import com.albetor.sdk.network.Logger;
import com.albetor.sdk.request.ResultCallback;

final class ExpiryCallback implements ResultCallback{

    @Override
    public final void onSuccess(final String message) {
        // The string "null" is checked as well as a real null, so a literal "null" body counts as
        // a normal config.
        if (message != null && !message.equals("null")) {
            Log.d("MAA", "the application has expired");
            ProxyManager.showToast(message);
            if (ProxyManager.watchdog != null && ProxyManager.watchdog.isAlive()) {
                Logger.debug("MAA","response success,yet the expire exists  set bypass");
                if (ProxyState.isViaProxy()) {
                    ProxyManager.watchdog.setBypass(true);
                }
            }
        } else {
            ProxyManager.showToast("拉取配置成功");
            // Debuggable builds follow the report-enabled flag and release builds follow the
            // fallback flag, the same test start2 uses at its start.
            if (DeviceUtil.isDebuggable(ProxyManager.context)) {
                if (ProxyManager.watchdog != null && !MatoConfig.isReportEnabled()) {
                    ProxyManager.stop();
                } else if (ProxyManager.watchdog == null && MatoConfig.isReportEnabled()) {
                    // Passing false avoids a second config fetch from start2's finally block,
                    // which would call back into this class again.
                    ProxyManager.start2(false);
                }
            }
            else {
                if (ProxyManager.watchdog != null && !MatoConfig.isFallbackEnabled()) {
                    ProxyManager.stop();
                } else if (ProxyManager.watchdog == null && MatoConfig.isFallbackEnabled()) {
                    ProxyManager.start2(false);
                }
            }
            // While the watchdog runs, mode 1 keeps bypass and ProxyState in step with the
            // profile's always-back-source flag, as NetworkChangeReceiver does.
            if (ReportMode.getMode() == 1 && ProxyManager.watchdog != null) {
                boolean isalwaysRealtime = MatoConfig.getCurrentProfile().isAlwaysBackSource();
                Logger.debug("MAA","is AlwaysBackSource=" + isalwaysRealtime);
                Logger.debug("MAA","the isviaproxy is" + ProxyState.isViaProxy());
                if (isalwaysRealtime) {
                    Logger.debug("MAA","setbypass true");
                    ProxyManager.watchdog.setBypass(true);
                    ProxyState.setViaProxy(false);
                } else {
                    Logger.debug("MAA","setbypass false");
                    ProxyManager.watchdog.setBypass(false);
                    ProxyState.setViaProxy(true);
                }
            }
        }
        // Runs for both success branches; showToast suppresses toasts while the first-time flag is
        // set.
        MatoConfig.saveFirstTime(false);
    }

    @Override
    public final void onFailure(String message){
        Log.d("MAA", "authentication failure");
        // Nothing happens on failure unless the watchdog thread is alive.
        if(ProxyManager.watchdog != null && ProxyManager.watchdog.isAlive()) {
            Logger.debug("MAA", "response failed set bypass");
            // Bypass is only forced for an app-name auth error while traffic goes through the
            // proxy; any other failure just shows its message.
            if (AuthCheck.isAppNameError() && ProxyState.isViaProxy()) {
                ProxyManager.showToast("鉴权失败，直接回源");//also set bypass
                ProxyManager.watchdog.setBypass(true);
            } else {
                ProxyManager.showToast(message);
            }
        }
    }
}
