/*
 * Routes report and fetch requests onto worker threads. Report types go to ReportScheduler's
 * static methods. fetchConfig and checkUpdate submit AsyncRequest subclasses to the singleton's
 * cached thread pool, where each request runs its own retry loop. submitLogReport sets
 * ProxyState's last-report flag before queuing an upload.
 */
package com.albetor.sdk.request;

import com.albetor.android.matoid.service.mtunnel.HttpHandler;
import com.albetor.sdk.config.MatoConfig;
import com.albetor.sdk.config.ProxyState;
import com.albetor.sdk.config.ReportType;
import com.albetor.sdk.network.Logger;
import com.albetor.sdk.network.Reporter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 向服务器发送请求的管理类
 * <p/>
 */
public final class JobManager {

    //线程池
    ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Created lazily by getInstance, which is synchronized so concurrent first calls share one
     * instance and one pool.
     */
    private static JobManager instance;

    private JobManager() {
    }

    /**
     * 获取当前的JobManager实例
     *
     * @return
     */
    public static synchronized JobManager getInstance() {
        if (instance == null) {
            instance = new JobManager();
        }
        return instance;
    }

    /**
     * 开启向Mato发送信息的服务，例如开启发送日志等
     *
     * @param type
     * @param callback
     * @param viaProxy
     */
    public static void startReport(ReportType type, ResultCallback callback, boolean viaProxy) {
        // Types other than EXIT, LAUNCH and REALTIME are ignored.
        if (type == ReportType.EXIT) {
            ReportScheduler.reportExit(callback, viaProxy);
        } else if (type == ReportType.LAUNCH) {
            ReportScheduler.reportLaunch(callback, viaProxy);
        } else if (type == ReportType.REALTIME) {
            ReportScheduler.startRealtime(callback, viaProxy);
        }
    }

    private void execute(AsyncRequest job) {
        executor.execute(job);
    }

    //标记已上报并提交日志上报任务
    static void submitLogReport(JobManager manager, ResultCallback callback, byte[] logData, boolean viaProxy) {
        // Set before the upload is queued; while it is set, PeriodicReportTask and reportLogs read
        // no further logs.
        ProxyState.saveLastReport(true);
        LogReportRequest request = new LogReportRequest(callback, logData, viaProxy);
        getInstance().execute(request);
    }

    public static void stop() {
        ReportScheduler.stopSafely();
    }

    //获取Mato配置信息
    public final void fetchConfig(ResultCallback callback) {
        // A new request per call, since each one carries its own listener.
        ConfigRequest request = new ConfigRequest();
        request.setListener(callback);
        execute(request);
    }

    //更新Mato版本，是否有新版本？
    public final void checkUpdate() {
        //检测补丁是否存在，是否合法
        if (!Reporter.isPatchLoaded() || !Reporter.isPatchValid()) {
            // Zero means no version is stored yet. It is then taken from HttpHandler, so
            // NdkUpdateRequest has a version to send.
            if (MatoConfig.getNdkVersion() == 0) {
                MatoConfig.saveNdkVersion(HttpHandler.getNdkVersion());
            }
            // Runs when the patch is missing or fails validation.
            execute(new NdkUpdateRequest());
        } else if (Reporter.isPatchLoaded()) {
            Logger.log("JobManager", "patch exists");
        }

    }
}
