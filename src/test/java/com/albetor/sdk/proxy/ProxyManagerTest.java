/*
 * Exercises the SDK proxy after the application has started it: relaying an HTTP request and
 * logging it, turning bypass on after an auth refusal, retrying a 503, and freeing the port and
 * receivers on stop. Starts run on threads named mato-start, which joinStarts waits for before a
 * test reads ProxyManager's static state. Because stop runs after every test, each test relies on
 * a fresh start having completed.
 */
package com.albetor.sdk.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.os.Parcel;

import com.albetor.sdk.config.AuthCheck;
import com.albetor.sdk.config.MatoConfig;
import com.albetor.sdk.config.ProxyState;
import com.albetor.sdk.network.Reporter;
import com.albetor.sdk.request.JobManager;
import com.melvenia.flytone.TestServer;
import com.melvenia.flytone.common.net.api.HttpFetcher;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

/** The SDK as the app starts it (MainApplication.onCreate). */
@RunWith(RobolectricTestRunner.class)
public class ProxyManagerTest {

    /**
     * Starts the shared local server once, then waits for any start already under way.
     */
    @BeforeClass
    public static void server() throws InterruptedException {
        TestServer.ensureStarted();
        joinStarts();
    }

    @After
    public void stop() {
        ProxyManager.stop();
    }

    /** Waits for the starts begun by app starts, the earlier tests' ones included. */
    private static void joinStarts() throws InterruptedException {
        // Every live thread is scanned, and each one named mato-start is joined for up to 10 s, so
        // several pending starts can each add up to 10 s.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("mato-start")) {
                t.join(10000);
            }
        }
    }

    private static Address awaitStarted() throws InterruptedException {
        joinStarts();
        assertTrue("the SDK started", ProxyManager.started);
        return ProxyManager.getAddress();
    }

    @Test
    public void appStartRelaysRequestsThroughTheLocalProxy() throws Exception {
        Address address = awaitStarted();
        assertEquals("127.0.0.1", address.getHost());
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(address, 0);
        parcel.setDataPosition(0);
        assertEquals(address.getPort(), parcel.<Address>readParcelable(Address.class.getClassLoader()).getPort());
        parcel.recycle();
        // Port 0 lets the system pick a free port; the origin answers "hello " plus the request
        // path.
        HttpServer origin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        origin.createContext("/", ex -> {
            byte[] body = ("hello " + ex.getRequestURI().getPath()).getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        origin.start();
        try {
            String url = "http://127.0.0.1:" + origin.getAddress().getPort() + "/ping";

            assertEquals("hello /ping", new HttpFetcher().fetch(url));

            // The Reporter log is gzip data; once gunzipped it must hold a GET line for the URL
            // just fetched.
            assertTrue(gunzip(Reporter.readLog()).contains("GET " + url));
        } finally {
            origin.stop(0);
        }
    }

    @Test
    public void licenceRefusalTurnsBypassOn() throws Exception {
        awaitStarted();
        // Sets proxy use on, bypass off and an auth result of 0, so the bypass flag is known to be
        // off before fetchConfig runs.
        ProxyState.setViaProxy(true);
        ProxyManager.watchdog.setBypass(false);
        AuthCheck.saveAuthResult(0);

        JobManager.getInstance().fetchConfig(new ExpiryCallback());

        // Polls up to 200 times at 50 ms, about 10 s, for the bypass flag to turn on.
        for (int i = 0; i < 200 && !ProxyManager.watchdog.bypass; i++) {
            Thread.sleep(50);
        }
        assertTrue(ProxyManager.watchdog.bypass);
        assertTrue(AuthCheck.isAppNameError());
    }

    @Test
    public void aRefusedRequestIsTriedAgain() throws Exception {
        awaitStarted();
        AtomicInteger hits = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/frontoffice/checkNdkVersion", ex -> {
            byte[] body = "{}".getBytes("UTF-8");
            // The first hit gets 503 and every later one 200, so two hits mean exactly one retry
            // after the refusal.
            ex.sendResponseHeaders(hits.incrementAndGet() == 1 ? 503 : 200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // baseUrl is swapped by reflection to point checkUpdate at this server, and restored in
        // finally so later tests keep the original.
        String given = ReflectionHelpers.getStaticField(MatoConfig.class, "baseUrl");
        ReflectionHelpers.setStaticField(MatoConfig.class, "baseUrl", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            JobManager.getInstance().checkUpdate();

            // TestServer.await idles the main looper between checks, letting work posted there
            // run.
            assertTrue(TestServer.await(() -> hits.get() == 2));
        } finally {
            ReflectionHelpers.setStaticField(MatoConfig.class, "baseUrl", given);
            server.stop(0);
        }
    }

    @Test
    public void stopReleasesThePortAndTheReceivers() throws Exception {
        int port = awaitStarted().getPort();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertTrue(hasSdkReceiver(app));

        ProxyManager.stop();

        assertFalse(hasSdkReceiver(app));
        assertEquals(null, ProxyManager.getAddress());
        // A refused connection throws IOException, the expected outcome; fail throws an
        // AssertionError, which this catch does not take.
        try (Socket s = new Socket("127.0.0.1", port)) {
            fail("the port is still open");
        } catch (IOException expected) {
        }
    }

    private static boolean hasSdkReceiver(ShadowApplication app) {
        for (ShadowApplication.Wrapper w : app.getRegisteredReceivers()) {
            BroadcastReceiver r = w.getBroadcastReceiver();
            if (r instanceof NetworkChangeReceiver || r instanceof WifiSignalReceiver) {
                return true;
            }
        }
        return false;
    }

    private static String gunzip(byte[] data) throws IOException {
        // A null log fails here with a message rather than later inside the stream.
        assertNotNull("the access log has entries", data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new GZIPInputStream(new ByteArrayInputStream(data)).transferTo(out);
        return out.toString("UTF-8");
    }
}
