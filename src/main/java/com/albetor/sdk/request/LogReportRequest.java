/*
 * Uploads a batch of access-log bytes as a multipart form to the URL given by ConnectionState.
 * createEntity sends the log as a file part named accesslog.gzip, together with device, network
 * and auth fields. handleResponse reads the reply as plain JSON, without the decryption
 * ConfigRequest uses. The callback hears only about success; failures are logged and go no
 * further.
 */
package com.albetor.sdk.request;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

import com.albetor.sdk.config.ConnectionState;
import com.albetor.sdk.config.MatoConfig;
import com.albetor.sdk.network.DeviceUtil;
import com.albetor.sdk.network.HashUtil;
import com.albetor.sdk.network.Logger;
import com.albetor.sdk.network.NetworkUtil;

/**
 * 用于将Log上传的异步任务
 * <p/>
 */
public final class LogReportRequest extends AsyncRequest {

    /**
     * May be null; handleResponse checks before calling it.
     */
    ResultCallback callback;
    /**
     * Sent as the file part, labelled gzip through the codec field and the file name.
     */
    byte[] logData;
    /**
     * Forwarded as the viaProxy form field.
     */
    boolean viaProxy;


    public LogReportRequest(ResultCallback callback, byte[] logData, boolean viaProxy) {
        this.callback = callback;
        this.logData = logData;
        this.viaProxy = viaProxy;
    }

    @Override
    final String getUrl() {
        // The target URL is whatever ConnectionState.getReportUrl returns.
        return ConnectionState.getReportUrl();
    }

    /**
     * Only "success":true calls the callback. A null reply, "success":false, a missing key or
     * unparsable JSON never reach it.
     */
    @Override
    final void handleResponse(String response) {
        if (response == null) {
            Logger.error("Mato.MatoLogReportAsyncTask", "网络连接不成功，请检查网络");
        } else {
            try {
                JSONObject json = new JSONObject(response);
                if (json.has("success")) {
                    boolean success = json.getBoolean("success");
                    if (success) {
                        if (callback != null) {
                            callback.onSuccess("上报日志成功");
                        }
                        Logger.log("Mato.MatoLogReportAsyncTask", "report succeed");
                    }
                } else {
                    // Logged only when the "success" key is missing; "success":false logs nothing.
                    Logger.log("Mato.MatoLogReportAsyncTask", "report failed");
                }
            } catch (Throwable ignored) {
                Logger.log("Mato.MatoLogReportAsyncTask", "json exception");
            }

        }
    }

    @Override
    final HttpEntity createEntity() {
        MultipartForm ret = null;
        try {
            String imei = DeviceUtil.getImei();
            String packageName = DeviceUtil.getPackageName();
            String networkType = NetworkUtil.getNetworkType();
            String carrier = NetworkUtil.getOperatorName();
            String timestamp = DeviceUtil.getTimestamp();
            // Same timestamp, secret and package-name hash as the other requests.
            String authKey = HashUtil.hash((timestamp + "YOUR_AUTH_SECRET" + packageName).getBytes());
            Map<String, String> paramValues = new HashMap<String, String>();
            paramValues.put("imei", imei);
            paramValues.put("packageName", packageName);
            paramValues.put("networkType", networkType);
            paramValues.put("carrier", carrier);
            paramValues.put("viaProxy", String.valueOf(viaProxy));
            paramValues.put("serviceType", String.valueOf(MatoConfig.getMode()));
            paramValues.put("timestamp", timestamp);
            paramValues.put("authKey", authKey);
            // 设备信息
            paramValues.put("platform", DeviceUtil.getPlatform());
            paramValues.put("appVersion", DeviceUtil.getAppVersion());
            paramValues.put("cpu", String.valueOf(DeviceUtil.getCpuCount()));
            paramValues.put("memory", String.valueOf(DeviceUtil.getMemory()));
            paramValues.put("resolution", DeviceUtil.getResolution());
            paramValues.put("sdkVersion", MatoConfig.getVersion());
            // In alt mode the type carries the package name; otherwise every app reports under the
            // test type.
            if (MatoConfig.isAltMode()) {
                paramValues.put("type", "wspx-" + packageName);
            } else {
                paramValues.put("type", "wspx-test");
            }
            paramValues.put("codec", "gzip");

            Logger.log("Mato.MatoLogReportAsyncTask", "the info for logreport is: " + paramValues.toString());
            ret = new MultipartForm();
            // The fields come from a HashMap, so their order in the form is not fixed.
            for (Map.Entry<String, String> e : paramValues.entrySet()) {
                ret.addField(e.getKey(), e.getValue());
            }
            ret.addFile("filename", "accesslog.gzip", logData, true);
        } catch (Exception ignore) {
            // Any exception yields a null entity rather than a partial form.
            ret = null;
        }

        return ret;
    }
}
