/*
 * Link kind that getNetworkType picks before turning it into a string label.
 */
package com.albetor.sdk.network;

public enum NetworkType {
    NoConnection, Mobile, Wifi,
}
