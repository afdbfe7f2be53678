package com.melvenia.flytone;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import android.os.Looper;
import org.robolectric.Shadows;

import localserver.LocalServer;

/**
 * Starts the local server stand-in once for the test run, on the port the settings name, over a
 * copy of stubs/data that tests may change.
 */
public final class TestServer {
    public static final int PORT = Integer.getInteger("local.server.port", 18082);

    /** The server's data folder, shared by every test class of the run. */
    public static File data() {
        return new File(System.getProperty("local.server.data"));
    }

    /** Runs the main looper until the condition holds, for up to 10 s of network work. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    public static synchronized void ensureStarted() {
        if (System.getProperty("local.server.data") != null) {
            return;
        }
        try {
            Path copy = Files.createTempDirectory("local-server-data");
            try (Stream<Path> files = Files.walk(new File("stubs/data").toPath())) {
                for (Path p : (Iterable<Path>) files::iterator) {
                    Path target = copy.resolve(new File("stubs/data").toPath().relativize(p).toString());
                    if (Files.isDirectory(p)) {
                        Files.createDirectories(target);
                    } else {
                        Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
            LocalServer.start(PORT, copy.toFile());
            System.setProperty("local.server.data", copy.toString());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
