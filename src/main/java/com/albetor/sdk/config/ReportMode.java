/*
 * Holds one process-wide report mode int, starting at 2.
 */
package com.albetor.sdk.config;

public final class ReportMode {
    static int mode = 2;

    public static int getMode() {
        return mode;
    }

    public static void setMode(int mode) {
        ReportMode.mode = mode;
    }
}
