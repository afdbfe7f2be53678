/*
 * Holds mutable settings for one network class, each with its default set at construction and
 * exposed through final setters and getters. MatoConfig keeps one instance per network class and
 * hands out the same objects. getNetworkCode derives a code from networkType.
 */
package com.albetor.sdk.config;

public final class NetworkProfile {
    /**
     * The default type 2 makes getNetworkCode return 3.
     */
    private int     networkType    = 2;
    private int     threadCount    = 1;
    private int     timeoutMs      = 3000;
    /**
     * Read from the mato.proxy.host system property at each construction, so a profile keeps the
     * value that was in effect when it was created.
     */
    private String  host           = System.getProperty("mato.proxy.host", "beta.proxy.example");
    private boolean enabled        = true;
    private boolean persistent     = false;
    private int     retryLimit     = 2;
    private boolean cacheEnabled   = false;
    private boolean useTls         = false;
    private boolean alwaysBackSource = false;

    public final void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public final void setHost(String host) {
        this.host = host;
    }

    public final void setUseTls(boolean useTls) {
        this.useTls = useTls;
    }

    public final void setAlwaysBackSource(boolean alwaysBackSource) {
        this.alwaysBackSource = alwaysBackSource;
    }

    public final boolean isAlwaysBackSource() {
        return alwaysBackSource;
    }

    public final boolean isUseTls() {
        return useTls;
    }

    public final void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public final void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    public final boolean isPersistent() {
        return persistent;
    }

    public final int getNetworkType() {
        return networkType;
    }

    public final void setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    // maps network type 1, 2, 3 to code 1, 3, 5; anything else to 0
    public final int getNetworkCode() {
        // Any type other than 1, 2 or 3, such as 0 or 4, gives 0.
        if (networkType == 1) {
            return 1;
        }
        else if (networkType == 2) {
            return 3;
        }
        else if (networkType == 3) {
            return 5;
        }
        return 0;
    }

    public final void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    public final void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public final int getThreadCount() {
        return threadCount;
    }

    public final String getHost() {
        return host;
    }

    public final int getTimeoutMs() {
        return timeoutMs;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final int getRetryLimit() {
        return retryLimit;
    }

    public final boolean isCacheEnabled() {
        return cacheEnabled;
    }
}
