/*
 * Receives Wi-Fi signal strength broadcasts, registered by ProxyManager.start, and stores the
 * current RSSI through DeviceUtil.setWifiRssi.
 */
package com.albetor.sdk.proxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.albetor.sdk.network.DeviceUtil;
import com.albetor.sdk.network.Logger;

final class WifiSignalReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context c, Intent intent) {
        String action = intent.getAction();
        // The literal is the value of WifiManager.RSSI_CHANGED_ACTION, the action this receiver is
        // registered for.
        if (action.equals("android.net.wifi.RSSI_CHANGED")) {
            Logger.debug("MAA","wif change");
            WifiManager wifiManager =
                    (WifiManager)c.getSystemService(Context.WIFI_SERVICE);
            WifiInfo w = wifiManager.getConnectionInfo();
            // Only a non-null connection info updates the stored value; otherwise the previous
            // reading stays.
            if (w != null) {
                DeviceUtil.setWifiRssi(w.getRssi());
            }
        }
    }
}
