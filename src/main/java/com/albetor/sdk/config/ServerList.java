/*
 * Holds the shared server array, null until set. The setter keeps the caller's array reference
 * rather than a copy.
 */
package com.albetor.sdk.config;

public final class ServerList {
    private static String[] servers = null;

    public static void setServers(String[] theServers) {
        servers = theServers;
    }

    public static String[] getServers() {
        return servers;
    }
}
