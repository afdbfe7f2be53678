/*
 * Holds the process-wide connection status as plain static fields, so every caller shares one
 * copy. isIdle, isConnecting and isConnected test state against 0, 1 and 2. setState accepts any
 * int, and a value outside 0 to 2 makes all three return false. A report count and a report URL
 * are kept alongside.
 */
package com.albetor.sdk.config;

public final class ConnectionState {
    /**
     * Going by the checks below, state 0 is idle, 1 connecting and 2 connected. reportCount
     * starts at -1.
     */
    private static int state        = 0;
    private static int reportCount  = -1;
    private static int initialState = 1;
    private static String reportUrl = null;

    public static int getState() {
        return state;
    }

    public static void setState(int theState) {
        state = theState;
    }

    public static void setReportUrl(String url) {
        reportUrl = url;
    }

    public static int getReportCount() {
        return reportCount;
    }

    public static void setReportCount(int count) {
        reportCount = count;
    }

    public static boolean isIdle() {
        return state == 0;
    }

    public static boolean isConnecting() {
        return state == 1;
    }

    public static boolean isConnected() {
        return state == 2;
    }

    public static String getReportUrl() {
        return reportUrl;
    }

}
