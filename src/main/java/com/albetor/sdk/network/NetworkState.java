/*
 * Connection classes that NetworkUtil.getNetworkState derives from the connection type label.
 */
package com.albetor.sdk.network;

public enum NetworkState {
    NETWORK_NONE, NETWORK_WIFI, NETWORK_2G, NETWORK_3G, NETWORK_4G, NUM_NETWORK_STATES
}
