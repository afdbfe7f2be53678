/*
 * Owns the single scheduler for realtime reporting and also handles the one-shot launch and exit
 * uploads. startRealtime replaces any running scheduler with a one-thread executor that runs
 * PeriodicReportTask every two seconds. reportLaunch and reportExit first stop that scheduler,
 * then upload the current log once. All shutdown goes through the synchronized stopScheduler.
 */
package com.albetor.sdk.request;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.albetor.sdk.config.AuthCheck;
import com.albetor.sdk.config.ProxyState;
import com.albetor.sdk.network.Logger;
import com.albetor.sdk.network.Reporter;

final class ReportScheduler {

    /**
     * Null whenever realtime reporting is off; replaced or cleared only inside synchronized
     * methods.
     */
    static ScheduledThreadPoolExecutor scheduler = null;

    public static void stopSafely() {
        try {
            stopScheduler();
        } catch (Throwable ignored) {
        }
    }

    public static void reportLaunch(ResultCallback callback, boolean viaProxy) {
        reportLogs(callback, false, viaProxy);
    }

    /**
     * Runs on the caller's thread; only the upload itself goes to the worker pool.
     */
    private static void reportLogs(ResultCallback callback, boolean isExit, boolean viaProxy) {
        try {
            stopScheduler();
            if (isExit) {
                // An exit sets the report count to -1 before the logs are read.
                ProxyState.setReportCount(-1);
            }
            // Logs are read only when authorization has succeeded and no upload is flagged as
            // pending.
            if (AuthCheck.isAuthSucceed()) {
                if (ProxyState.getLastReport()) {
                    return;
                }
                final byte[] result = Reporter.readLog();
                if (result != null) {
                    Logger.log("JobManager", "accesslog not null and begin to report log");
                    JobManager.submitLogReport(JobManager.getInstance(), callback, result, viaProxy);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    public static void reportExit(ResultCallback callback, boolean viaProxy) {
        reportLogs(callback, true, viaProxy);
    }

    static synchronized void stopScheduler() {
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
    }

    public static synchronized void startRealtime(ResultCallback callback, boolean viaProxy) {
        stopScheduler();
        Reporter.init();
        scheduler = new ScheduledThreadPoolExecutor(1);
        // These policies make shutdown drop the periodic task at once instead of letting it run
        // again.
        scheduler.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
        scheduler.setContinueExistingPeriodicTasksAfterShutdownPolicy(false);
        // The first run has no delay. Runs start two seconds apart, and a slow run delays the next
        // one rather than overlapping it.
        scheduler.scheduleAtFixedRate(new PeriodicReportTask(callback, viaProxy), 0, 2000, TimeUnit.MILLISECONDS);
    }
}
