/*
 * Reports whether the Wi-Fi radio is switched on. It fetches the WifiManager from the application
 * instance on first use and keeps it in a static field.
 */
package com.melvenia.flytone.common.net.util;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiManager;

import com.melvenia.flytone.txx.MainApplication;

public class NetworkUtil {

	static WifiManager wifiManager = null;

	// content provider uri
	static final Uri carriersUri = Uri.parse("content://telephony/carriers");
	static final Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");

	public static boolean isWifiEnabled() {
		if (wifiManager == null) {
			wifiManager = (WifiManager) MainApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
		}
		return wifiManager.isWifiEnabled();
	}

}
