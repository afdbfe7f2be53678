package com.melvenia.flytone;

import java.io.IOException;

import localserver.LocalServer;

/** Starts the local server stand-in once for the test run, on the port the settings name. */
public final class TestServer {
    public static final int PORT = Integer.getInteger("local.server.port", 18082);

    public static void ensureStarted() {
        try {
            LocalServer.start(PORT);
        } catch (IOException alreadyRunning) {
            // Started by an earlier test class.
        }
    }
}
