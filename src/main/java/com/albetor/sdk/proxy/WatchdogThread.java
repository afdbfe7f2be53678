/*
 * Runs a local HTTP proxy thread. run() binds the listener through HttpHandler, wakes anyone
 * waiting on the lock, then starts one Relay thread for each accepted client. A Relay parses the
 * request head, picks a direct or upstream-proxy target from bypass and the current MatoConfig
 * profile, and opens a socket to it. It then copies bytes both ways until one side ends. Open
 * upstream sockets are tracked in a shared set, so resetTunnel and shutdown can close them from
 * another thread.
 */
package com.albetor.sdk.proxy;

import com.albetor.android.matoid.service.mtunnel.HttpHandler;
import com.albetor.sdk.config.MatoConfig;
import com.albetor.sdk.config.ProxyState;
import com.albetor.sdk.network.Logger;
import com.albetor.sdk.network.Reporter;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The local HTTP proxy on 127.0.0.1 at HttpHandler.getPort(). Each request goes straight to its
 * origin when bypassed or when the current profile has no host; otherwise it goes to the profile's
 * host ("host" or "host:port") as the upstream proxy, with the headers set by updateHeaders.
 * CONNECT requests are tunnelled the same way. Every relayed request is logged to Reporter.
 */
final class WatchdogThread extends Thread {
    /**
     * run() calls notifyAll on this lock once listening has been tried, whether it worked or not.
     * Callers wait on it and then check isStarted.
     */
    private final Object lock = new Object();
    private final Set<Socket> upstreams = new HashSet<Socket>();
    /**
     * Written by run() and shutdown() on different threads, hence volatile. Once false, it also
     * ends the accept loop.
     */
    private volatile boolean started = false;
    /**
     * Takes its starting value from ProxyState when the thread is built. It is volatile, so Relay
     * threads see later setBypass calls.
     */
    volatile boolean bypass = !ProxyState.isViaProxy();
    private volatile String[] headers = new String[0];
    private ServerSocket server;

    WatchdogThread() {
        super("mato-watchdog");
        setDaemon(true);
    }

    Object getLock() {
        return lock;
    }

    boolean isStarted() {
        return started;
    }

    void setBypass(boolean bypass) {
        this.bypass = bypass;
    }

    void updateHeaders(String[] values, int count) {
        // Stores a copy of the first count values, so later changes to the caller's array don't
        // reach requests. The field is replaced whole, so each relay reads one complete array.
        headers = Arrays.copyOf(values, count);
    }

    /** Drops every open upstream connection; the next requests open new ones. */
    void resetTunnel() {
        // Closing an upstream socket makes its Relay's pipes fail, and that Relay's finally then
        // closes the client too.
        synchronized (upstreams) {
            for (Socket s : upstreams) {
                close(s);
            }
            upstreams.clear();
        }
    }

    void shutdown() {
        started = false;
        // Closing the listener makes the blocked accept() throw; the loop then sees started as
        // false and exits.
        close(server);
        resetTunnel();
    }

    @Override
    public void run() {
        try {
            server = HttpHandler.listen();
            started = true;
        } catch (IOException e) {
            Logger.error("MAA", "the proxy could not listen: " + e);
        } finally {
            // notifyAll runs in finally so that a waiter wakes even when listen fails and started
            // stays false.
            synchronized (lock) {
                lock.notifyAll();
            }
        }
        while (started) {
            try {
                // Each connection gets its own thread, so one slow client does not hold up accept.
                new Thread(new Relay(server.accept()), "mato-relay").start();
            } catch (IOException e) {
                // The listener was closed by shutdown.
            }
        }
    }

    private static void close(java.io.Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Reads byte by byte, taking each byte as one char, and drops a trailing \r. For example,
     * "Host: a\r\n" gives "Host: a". It returns null only when the stream ends before any byte; an
     * empty string is the blank line that ends the headers.
     */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            sb.append((char) c);
        }
        if (c == -1 && sb.length() == 0) {
            return null;
        }
        int end = sb.length();
        return end > 0 && sb.charAt(end - 1) == '\r' ? sb.substring(0, end - 1) : sb.toString();
    }

    /** Copies until either side closes. */
    private static void pipe(InputStream in, OutputStream out) {
        // Flushes after each read so replies are not held back. Any IOException just ends the
        // copy.
        byte[] buf = new byte[8192];
        try {
            for (int n; (n = in.read(buf)) != -1;) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        }
    }

    /** Relays one client connection. */
    private final class Relay implements Runnable {
        private final Socket client;

        Relay(Socket client) {
            this.client = client;
        }

        @Override
        public void run() {
            Socket upstream = null;
            try {
                // This one buffered stream is reused by the upward pipe, so body bytes already
                // buffered while headers were read are still forwarded.
                final InputStream in = new BufferedInputStream(client.getInputStream());
                String requestLine = readLine(in);
                if (requestLine == null) {
                    return;
                }
                String[] parts = requestLine.split(" ");
                List<String> head = new ArrayList<String>();
                // Connection and Proxy-Connection headers are dropped because the relay writes its
                // own framing below.
                for (String line = readLine(in); line != null && line.length() > 0; line = readLine(in)) {
                    String lower = line.toLowerCase(Locale.US);
                    if (!lower.startsWith("connection:") && !lower.startsWith("proxy-connection:")) {
                        head.add(line);
                    }
                }
                boolean connect = "CONNECT".equalsIgnoreCase(parts[0]);
                URI uri = new URI(connect ? "tcp://" + parts[1] : parts[1]);
                String proxyHost = MatoConfig.getCurrentProfile().getHost();
                // The request goes direct when bypass is set or the current profile has no host.
                boolean direct = bypass || proxyHost == null;
                String host = direct ? uri.getHost() : proxyHost.split(":")[0];
                int port = direct ? (uri.getPort() != -1 ? uri.getPort() : 80)
                        : (proxyHost.contains(":") ? Integer.parseInt(proxyHost.split(":")[1]) : 80);
                upstream = new Socket(host, port);
                // Registered so that resetTunnel and shutdown can close it.
                synchronized (upstreams) {
                    upstreams.add(upstream);
                }
                Reporter.record(System.currentTimeMillis() + " " + parts[0] + " " + parts[1] + " " + (direct ? "direct" : "proxy"));
                OutputStream up = upstream.getOutputStream();
                // For a direct CONNECT the relay answers the client itself and sends nothing
                // upstream. Through a proxy, the CONNECT line is forwarded and the upstream proxy
                // replies.
                if (connect && direct) {
                    client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("ISO-8859-1"));
                } else {
                    String target = direct && !connect ? (uri.getRawPath().isEmpty() ? "/" : uri.getRawPath()) + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "") : parts[1];
                    StringBuilder sb = new StringBuilder(parts[0] + " " + target + " " + parts[2] + "\r\n");
                    for (String line : head) {
                        sb.append(line).append("\r\n");
                    }
                    // The headers from updateHeaders go only to the upstream proxy, never to an
                    // origin.
                    if (!direct) {
                        for (String line : headers) {
                            sb.append(line).append("\r\n");
                        }
                    }
                    // A CONNECT head ends with just the blank line. Other requests ask for
                    // Connection: close, so the far side closes after its reply, which ends the
                    // pipe below.
                    sb.append(connect ? "\r\n" : "Connection: close\r\n\r\n");
                    up.write(sb.toString().getBytes("ISO-8859-1"));
                }
                final OutputStream upOut = up;
                // Client-to-upstream copying runs on its own thread, while this thread copies
                // upstream-to-client.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        pipe(in, upOut);
                    }
                }, "mato-relay-up").start();
                // When the upstream stream ends, finally closes both sockets; that also ends the
                // other pipe thread's read.
                pipe(upstream.getInputStream(), client.getOutputStream());
            } catch (Exception e) {
                Logger.debug("MAA", "relay failed: " + e);
            } finally {
                // upstream is null if the failure came before connecting; close skips null, and
                // removing null from the set is a no-op.
                close(client);
                close(upstream);
                synchronized (upstreams) {
                    upstreams.remove(upstream);
                }
            }
        }
    }
}
