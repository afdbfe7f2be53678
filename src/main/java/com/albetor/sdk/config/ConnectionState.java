package com.albetor.sdk.config;

public final class ConnectionState {
    /**
     * Going by the checks below, state 0 is idle, 1 connecting and 2 connected. pendingState
     * starts at -1.
     */
    private static int state        = 0;
    private static int pendingState = -1;
    private static int initialState = 1;
    private static String stateName = null;

    public static int getState() {
        return state;
    }

    public static void setState(int theState) {
        state = theState;
    }

    public static void setStateName(String s) {
        stateName = s;
    }

    public static int getPendingState() {
        return pendingState;
    }

    public static void setPendingState(int theState) {
        pendingState = theState;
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

    public static String getStateName() {
        return stateName;
    }

}
