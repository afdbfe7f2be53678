/*
 * Fetches the app's authorization and remote configuration from MatoConfig's authority URL and
 * records the outcome in AuthCheck. createEntity builds a JSON body with package, device and SDK
 * details, a timestamped hash, and any earlier failure times stored by AuthCheck. handleResponse
 * decrypts the reply, saves the auth result and configuration, and reports to the listener. A null
 * reply stores a failure time that the next request sends back, while any non-null reply clears
 * the stored times.
 */
package com.albetor.sdk.request;

import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.albetor.sdk.config.AuthCheck;
import com.albetor.sdk.config.AuthResult;
import com.albetor.sdk.config.MatoConfig;
import com.albetor.sdk.network.ConfigParser;
import com.albetor.sdk.network.Crypto;
import com.albetor.sdk.network.DeviceUtil;
import com.albetor.sdk.network.HashUtil;
import com.albetor.sdk.network.Logger;

/**
 * 请求配置信息的异步任务
 * <p/>
 */
public final class ConfigRequest extends AsyncRequest {

    /**
     * May stay null; handleResponse then stores results without notifying anyone.
     */
    private ResultCallback listener;

    @Override
    final String getUrl() {
        return MatoConfig.getAuthorityUrl();
    }

    /**
     * 设置请求回调
     *
     * @param listener
     */
    public final void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    final void handleResponse(String response) {
        // The outer catch keeps any exception from storing, parsing or the listener from escaping
        // to the worker thread.
        try {
            boolean result = false;
            String errorMsg = null;
            Logger.log("Mato.MatoInfoAsyncTask", "the httpreponse for config is:" + response);
            // The auth time is stored for every outcome, including a network failure.
            AuthCheck.saveAuthTime();
            // Null comes from AsyncRequest after three failed attempts and ends in onFailure with
            // the network message.
            if (response == null) {
                errorMsg = "网络连接不成功，请检查网络";
                AuthCheck.saveAuthResult(AuthResult.NetworkError.ordinal());
                AuthCheck.saveAuthFailTime(new Date().getTime());

            } else {
                AuthCheck.clearAuthFailTime();
                try {
                    Logger.log("Mato.MatoInfoAsyncTask", "the encrypted data is:" + response);
                    // The reply is decrypted with a fixed key before JSON parsing. A decryption or
                    // parse exception leaves result false and the earlier stored auth result in
                    // place.
                    String info = Crypto.decrypt("YOUR_DECRYPTION_KEY", response);
                    Logger.log("Mato.MatoInfoAsyncTask", "the decrypted data is:" + info);
                    JSONObject json = new JSONObject(info);
                    if (json.has("success")) {
                        boolean success = json.getBoolean("success");
                        if (success) {
                            AuthCheck.saveAuthResult(AuthResult.AuthSucceed.ordinal());
                            // A malformed configuration object is skipped without changing result,
                            // so success is still reported.
                            if (json.has("configuration") && !json.isNull("configuration")) {
                                try {
                                    Logger.log("Mato.MatoInfoAsyncTask", "the configuration is:" + json.getJSONObject("configuration").toString());
                                    JSONObject configObj = json.getJSONObject("configuration");
                                    ConfigParser.getInstance().parse(configObj);
                                    MatoConfig.saveConfig(configObj.toString());
                                    Logger.log("Mato.MatoInfoAsyncTask", "the config  after set is:" + MatoConfig.getConfig());
                                } catch (JSONException ignored) {
                                }
                            }
                            if (json.has("errorMsg")) {
                                errorMsg = json.getString("errorMsg");
                            }
                            result = success;
                        } else {
                            // "success":false is stored as AppNameError. A reply with no "success"
                            // key stores no auth result and ends in onFailure with a null message.
                            AuthCheck.saveAuthResult(AuthResult.AppNameError.ordinal());
                            if (json.has("errorMsg")) {
                                errorMsg = json.getString("errorMsg");
                            }
                            result = success;
                        }
                    }
                } catch (JSONException ignored) {
                } catch (Exception ignored) {
                }
            }
            if (listener != null) {
                if (result) {
                    // On success the listener gets the reply's errorMsg, or null if the reply had
                    // none.
                    listener.onSuccess(errorMsg);
                } else {
                    listener.onFailure(errorMsg);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    final HttpEntity createEntity() {
        String version = MatoConfig.getVersion();
        String packageName = DeviceUtil.getPackageName();
        String fingerPrint = DeviceUtil.getFingerprint();
        String timestamp = DeviceUtil.getTimestamp();
        // authKey hashes the timestamp, a fixed secret and the package name joined in that order.
        // LogReportRequest and NdkUpdateRequest build it the same way.
        String authKey = HashUtil.hash((timestamp + "YOUR_AUTH_SECRET" + packageName).getBytes());
        int cpu = DeviceUtil.getCpuCount();
        int memory = DeviceUtil.getMemory();
        StringEntity entity = null;
        JSONObject json = new JSONObject();
        try {
            json.put("packageName", packageName);
            json.put("fingerPrint", fingerPrint);
            json.put("timestamp", timestamp);
            json.put("authKey", authKey);
            //sdk版本
            json.put("sdkVersion", version);
            json.put("platform", DeviceUtil.getPlatform());
            //加入imei唯一性标示
            json.put("imei", DeviceUtil.getImei());
            json.put("appVersion", DeviceUtil.getAppVersion());
            if (AuthCheck.hasAuthFailTime()) {
                String authFailTimeString = AuthCheck.getAuthFailTime();
                // Stored failure times are comma-separated. Pieces of one character or less and
                // pieces that do not parse as a long are dropped, so "5000,,ab,7" yields [5000].
                String[] times = authFailTimeString.split(",");
                JSONArray timesArray = new JSONArray();
                for (String s : times) {
                    if (s.length() > 1) {
                        long time = -1;
                        try {
                            time = Long.parseLong(s);
                            timesArray.put(time);
                        } catch (Exception ignored) {
                        }
                    }
                }
                json.put("authFailTime", timesArray);
            }
            JSONObject sys = new JSONObject();
            sys.put("cpu", cpu);
            sys.put("memory", memory);
            json.put("systemInfo", sys);
            Logger.log("Mato.MatoInfoAsyncTask", "the request for config is:" + json.toString());
            entity = new StringEntity(json.toString(), "UTF-8");
        } catch (Exception ignore) {
        }
        // Null if any step above threw, since the exception is swallowed.
        return entity;
    }
}
