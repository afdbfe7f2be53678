/*
 * Runs every two seconds under ReportScheduler and uploads a batch of logs when authorization has
 * succeeded and no upload is flagged as pending. It flushes Reporter and lets Reporter decide from
 * ProxyState's report count whether a batch is due. It then hands the batch to JobManager, which
 * sets the flag. When either check fails, it stops the scheduler instead.
 */
package com.albetor.sdk.request;

import com.albetor.sdk.config.AuthCheck;
import com.albetor.sdk.config.ProxyState;
import com.albetor.sdk.network.Logger;
import com.albetor.sdk.network.Reporter;

final class PeriodicReportTask implements Runnable {

    private final ResultCallback callback;
    private final boolean viaProxy;

    PeriodicReportTask(ResultCallback callback, boolean viaProxy) {
        this.callback = callback;
        this.viaProxy = viaProxy;
    }

    @Override
    public final void run() {
        // Any error is swallowed, because an exception thrown from a periodic task would cancel
        // its later runs.
        try {
            if (AuthCheck.isAuthSucceed() && !ProxyState.getLastReport()) {
                Reporter.flush();
                int count = ProxyState.getReportCount();
                Logger.log("JobManager", "the number of report is:" + count);
                if (Reporter.shouldReport(count)) {
                    if (AuthCheck.isAuthSucceed()) {
                        // Checked again because another thread may have set the flag since the
                        // first check.
                        if (ProxyState.getLastReport()) {
                            return;
                        }
                        final byte[] result = Reporter.readBatch();
                        if (result != null) {
                            JobManager.submitLogReport(JobManager.getInstance(), callback, result, viaProxy);
                        }
                    }
                }

            } else {
                ReportScheduler.stopScheduler();
            }

        } catch (Throwable ignored) {
        }
    }

}
