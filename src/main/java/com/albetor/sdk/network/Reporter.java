package com.albetor.sdk.network;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * The local proxy's access log: one line a relayed request. Lines are kept in memory until flush
 * writes them to the log file and to the batch of the realtime report. Logs go out gzipped.
 */
public final class Reporter {
    private static final List<String> pending = new ArrayList<String>();
    private static final StringBuilder batch = new StringBuilder();
    private static int batchLines = 0;

    /** Called by the proxy for each request it relays. */
    public static synchronized void record(String line) {
        pending.add(line);
    }

    /** Starts a new log for this run; the last run's log has been read by then. */
    public static synchronized void prepare() {
        pending.clear();
        init();
        logFile().delete();
    }

    /** Starts a new batch for the realtime report. */
    public static synchronized void init() {
        batch.setLength(0);
        batchLines = 0;
    }

    public static synchronized void flush() {
        if (pending.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (String line : pending) {
            sb.append(line).append('\n');
        }
        batchLines += pending.size();
        pending.clear();
        batch.append(sb);
        try {
            FileOutputStream out = new FileOutputStream(logFile(), true);
            out.write(sb.toString().getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            Logger.error("Mato.Reporter", "log write failed: " + e);
        }
    }

    /** A batch is sent once it holds count lines; an unset count (-1) sends any batch. */
    public static synchronized boolean shouldReport(int count) {
        return batchLines > 0 && batchLines >= count;
    }

    public static synchronized byte[] readBatch() {
        byte[] data = batchLines == 0 ? null : gzip(batch.toString().getBytes());
        init();
        return data;
    }

    /** The whole log file, gzipped, or null when it is empty. */
    public static synchronized byte[] readLog() {
        flush();
        File file = logFile();
        if (file.length() == 0) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            in.close();
            return gzip(out.toByteArray());
        } catch (IOException e) {
            return null;
        }
    }

    /** No native patch ships with this SDK. */
    public static boolean isPatchLoaded() {
        return false;
    }

    public static boolean isPatchValid() {
        return false;
    }

    private static File logFile() {
        return new File(DeviceUtil.context.getFilesDir(), "mato_access.log");
    }

    private static byte[] gzip(byte[] data) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gz = new GZIPOutputStream(out);
            gz.write(data);
            gz.close();
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
