package com.albetor.android.matoid.service.mtunnel;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * The local proxy engine's listener and versions. The port is 0 until listen has bound it.
 */
public final class HttpHandler {
    private static int port = 0;

    /** Binds a free port on 127.0.0.1. */
    public static ServerSocket listen() throws IOException {
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        port = server.getLocalPort();
        return server;
    }

    public static int getPort() {
        return port;
    }

    /** Engine version 1.0.0, as DeviceUtil.formatVersion reads it. */
    public static int getVersion() {
        return 10000;
    }

    public static int getNdkVersion() {
        return 1;
    }
}
