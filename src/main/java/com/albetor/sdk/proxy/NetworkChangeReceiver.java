/*
 * Reacts to connectivity broadcasts registered by ProxyManager.start. While the proxy runs, it
 * stops it when DeviceUtil says so. Otherwise, on a change to a different connected network class,
 * it resets the watchdog tunnel, pushes fresh header lines and, in mode 1, resyncs bypass with the
 * profile. While not started, it restarts the proxy when a previously lost network comes back. Any
 * Throwable raised during handling is caught and dropped, so a failed step ends the broadcast
 * silently.
 */
package com.albetor.sdk.proxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.albetor.android.matoid.service.mtunnel.HttpHandler;
import com.albetor.sdk.config.AuthCheck;
import com.albetor.sdk.config.MatoConfig;
import com.albetor.sdk.config.ProxyState;
import com.albetor.sdk.config.ReportMode;
import com.albetor.sdk.network.DeviceUtil;
import com.albetor.sdk.network.Logger;
import com.albetor.sdk.network.NetworkState;
import com.albetor.sdk.network.NetworkUtil;

final class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context c, Intent intent) {
        try {
            Logger.debug("MAA", "network state changed");
            if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Logger.debug("MAA", "network change");
                // started is only set true at the end of a successful start2, so a partly started
                // proxy is handled by the else branch below.
                if (ProxyManager.started) {
                    Logger.debug("MAA", "network change" + NetworkUtil.getNetworkState().name());

                    // Get the current network state.
                    NetworkState netWorkState = NetworkUtil.getNetworkState();

                    // This check runs before the state comparison, so the proxy is stopped even
                    // when the network class is unchanged.
                    if(DeviceUtil.shouldStopProxy(c)) {

                        ProxyManager.stop();
                    }
                    else
                    if (netWorkState != NetworkState.NETWORK_NONE) {
                        // Whenever the network changes, we need to reset the L4 tunnel.
                        if (netWorkState != ProxyManager.networkState) {
                            Logger.debug("MAA", "resettunnel");
                            // NETWORK_NONE is never recorded here, so a drop and return to the
                            // same class causes no reset; for example WIFI, then NONE, then WIFI
                            // leaves the stored WIFI and skips resetTunnel.
                            ProxyManager.networkState = netWorkState;
                            ProxyManager.watchdog.resetTunnel();
                            // Send update signal
                            String[] autoUpdate = new String[2];
                            autoUpdate[0] = NetworkUtil.getNetworkInfo();
                            // Second header line carries the formatted library version and the
                            // config mode, separated by a comma.
                            autoUpdate[1] =
                                    "MATO-VERSION: " + DeviceUtil.formatVersion(HttpHandler.getVersion()) + "," + MatoConfig.getMode();
                            // The count 2 matches the array length built above.
                            ProxyManager.watchdog.updateHeaders(autoUpdate, 2);

                            // Same mode 1 sync as ExpiryCallback, but only once auth has
                            // succeeded.
                            if (ReportMode.getMode() == 1 && AuthCheck.isAuthSucceed()) {
                                boolean isalwaysRealtime = MatoConfig.getCurrentProfile().isAlwaysBackSource();
                                Logger.debug("MAA","is AlwaysBackSource=" + isalwaysRealtime );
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
                    }
                }  else 	if (ProxyManager.networkLost
                        && NetworkUtil.isNetworkConnected(c)
                        && ProxyManager.networkState == NetworkState.NETWORK_NONE) {
                    // Restarts only when networkLost is set, a connection exists now, and the
                    // stored state is NETWORK_NONE; passing true also rechecks the remote flag and
                    // auth.
                    if(!DeviceUtil.shouldStopProxy(c)) {
                        Logger.debug("MAA", "networkchange from nonetwork to network");
                        ProxyManager.start2(true);
                    }

                }
            }

        } catch(Throwable e) {

        }
    }
}
