/*
 * Sets or removes the process-wide http.proxyHost and http.proxyPort system properties. These
 * affect only HTTP clients that read them, and the https properties are left as they are.
 */
package com.albetor.sdk.proxy;

import android.content.Context;

/**
 * The app-wide HTTP proxy: the process's http.proxyHost and http.proxyPort.
 */
final class ProxySettings {

    static void setProxy(Context context, String host, int port) {
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    static void clearProxy(Context context) {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }
}
