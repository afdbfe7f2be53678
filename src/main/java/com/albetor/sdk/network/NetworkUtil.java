/*
 * Classifies the device's active connection as a string label, a NetworkState value or a header
 * line, and labels the SIM operator. getNetworkType is the base for the other methods.
 * ConnectivityManager decides between Wi-Fi, mobile and no connection, and for mobile the
 * TelephonyManager subtype picks EDGE, GPRS, CDMA, 3G or LTE. getNetworkState and getNetworkInfo
 * map those labels again, and getNetworkInfo adds an operator label taken from the subscriber ID
 * prefix. Every method except isNetworkConnected reads the static appContext, which must be set
 * beforehand or the getSystemService call throws a NullPointerException.
 */
package com.albetor.sdk.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public final class NetworkUtil {

    /**
     * Package-private, so it is assigned by other code in this package; it is read on every call
     * rather than cached per service.
     */
    static Context appContext;

    public static String getNetworkType() {

        TelephonyManager telephonyManager = (TelephonyManager)appContext
        .getSystemService(Context.TELEPHONY_SERVICE);

        NetworkType networkType = NetworkType.NoConnection;

        ConnectivityManager cm = (ConnectivityManager) appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network, or one that is not available, counts as no connection.
        if (networkInfo != null && networkInfo.isAvailable()) {
            // Wi-Fi and mobile also need isConnected, so an available network that is still
            // connecting yields NoConnection.
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                    && networkInfo.isConnected()) {
                networkType = NetworkType.Wifi;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE
                    && networkInfo.isConnected()) {
                networkType = NetworkType.Mobile;
            } else {
                networkType = NetworkType.NoConnection;
            }
        } else {
            networkType = NetworkType.NoConnection;
        }
        // "Unknown" covers both no connection and any mobile subtype that matches none of the
        // branches below.
        String typeStr = "Unknown";
        if (networkType == NetworkType.Wifi) {
            typeStr = "WIFI";
        } else if (networkType == NetworkType.Mobile) {
            // The subtype is only queried for mobile links; for example NETWORK_TYPE_HSPAP falls
            // in the 3G group, while an unlisted subtype leaves typeStr as "Unknown".
            int type = telephonyManager.getNetworkType();
            Logger.debug("MatoUtil", "NETWORK TYPE" + type);
            if (type == TelephonyManager.NETWORK_TYPE_EDGE) { // 2
                typeStr = "EDGE";
            } else if (type == TelephonyManager.NETWORK_TYPE_GPRS) { // 1
                typeStr = "GPRS";
            } else if (type == TelephonyManager.NETWORK_TYPE_CDMA ||
                    type == TelephonyManager.NETWORK_TYPE_1xRTT) { // 4|7
                typeStr = "CDMA";
            } else if (type == TelephonyManager.NETWORK_TYPE_UMTS ||
                    type == TelephonyManager.NETWORK_TYPE_EVDO_0 ||
                    type == TelephonyManager.NETWORK_TYPE_EVDO_A ||
                    type == TelephonyManager.NETWORK_TYPE_EVDO_B ||
                    type == TelephonyManager.NETWORK_TYPE_HSUPA ||
                    type == TelephonyManager.NETWORK_TYPE_HSDPA ||
                    type == TelephonyManager.NETWORK_TYPE_HSPA ||
                    type == TelephonyManager.NETWORK_TYPE_HSPAP) {
                // 3|5|6|8|9|10|12|15
                typeStr = "3G";
            } else if (type == TelephonyManager.NETWORK_TYPE_LTE) {
                typeStr = "LTE";
            }
        } else {
            typeStr = "Unknown";
        }

        return typeStr;
    }

    /**
     * Uses the caller's context, so it works without appContext; it checks only isConnected, not
     * isAvailable as getNetworkType does.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static String getOperatorName() {
        String operatorName = "Unknown";

        TelephonyManager telephonyManager = (TelephonyManager)
                appContext.getSystemService(Context.TELEPHONY_SERVICE);
        // A null subscriber ID, or a prefix that none of the three branches matches, leaves the
        // result as "Unknown".
        String IMSI = telephonyManager.getSubscriberId();
        if (IMSI != null) {
            if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
                operatorName = "中国移动";
            } else if (IMSI.startsWith("46001")) {
                operatorName = "中国联通";
            } else if (IMSI.startsWith("46003")) {
                operatorName = "中国电信";
            }
        }
        return operatorName;
    }

    /**
     * Builds one header line as a fixed prefix, an operator code and a network label; for example,
     * Wi-Fi with an unmatched operator gives the prefix followed directly by "WIFI".
     */
    public static String getNetworkInfo() {
        // ISP | Connection
        String opName = getOperatorName();
        String netType = getNetworkType();

        StringBuffer sb = new StringBuffer();
        sb.append("MATO-NET: ");
        // An "Unknown" operator matches no branch, so no operator code or comma is appended.
        if (opName == null) {
            sb.append("NULL,");
        } else if (opName.equals("中国移动")) {
            sb.append("CM,");
        } else if (opName.equals("中国电信")) {
            sb.append("CT,");
        } else if (opName.equals("中国联通")) {
            sb.append("CU,");
        }

        if (netType == null) {
            sb.append("NULL");
        } else if (netType.equals("WIFI")) {
            sb.append("WIFI");
        } else if (netType.equals("EDGE")) {
            sb.append("EDGE");
        } else if (netType.equals("GPRS")) {
            sb.append("GPRS");
        } else if (netType.equals("CDMA")) {
            sb.append("CDMA");
        } else if (netType.equals("3G")) {
            sb.append("3G");
        } else if (netType.equals("LTE")) {
            sb.append("4G");
        }
        return sb.toString();
    }

    /**
     * "Unknown" matches no branch and keeps the NETWORK_NONE default, so both no connection and
     * unlisted mobile subtypes count as no network.
     */
    public static NetworkState getNetworkState() {
        String netType = getNetworkType();
        NetworkState netState = NetworkState.NETWORK_NONE;
        if (netType == null) {
            netState = NetworkState.NETWORK_NONE;
        } else if (netType.equals("3G")) {
            netState = NetworkState.NETWORK_3G;
        } else if (netType.equals("EDGE") || netType.equals("GPRS") ||
                netType.equals("CDMA")) {
            netState = NetworkState.NETWORK_2G;
        } else if (netType.equals("WIFI")) {
            netState = NetworkState.NETWORK_WIFI;
        } else if (netType.equals("LTE")) {
            netState = NetworkState.NETWORK_4G;
        }
        return netState;
    }
 }
