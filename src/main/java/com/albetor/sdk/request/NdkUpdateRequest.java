/*
 * Asks MatoConfig's NDK check URL about a patch for the stored NDK version. It posts a JSON body
 * with the package name, that version, a fixed appType of 0 and a timestamped hash, and discards
 * the reply.
 */
package com.albetor.sdk.request;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import com.albetor.sdk.config.MatoConfig;
import com.albetor.sdk.network.DeviceUtil;
import com.albetor.sdk.network.HashUtil;
import com.albetor.sdk.network.Logger;

/**
 * 负责更新Mato补丁更新的异步任务
 * <p/>
 */
public final class NdkUpdateRequest extends AsyncRequest {

    @Override
    final String getUrl() {
        return MatoConfig.getNdkCheckUrl();
    }

    /**
     * The reply, or null after three failures, is ignored; only the POST itself matters.
     */
    @Override
    final void handleResponse(String response) {
        //do nothing
    }

    @Override
    final HttpEntity createEntity() {
        String packageName = DeviceUtil.getPackageName();
        int type = 0;
        String ndkVersion = String.valueOf(MatoConfig.getNdkVersion());
        String timestamp = DeviceUtil.getTimestamp();
        // Same timestamp, secret and package-name hash as ConfigRequest.
        String authKey = HashUtil.hash((timestamp + "YOUR_AUTH_SECRET" + packageName).getBytes());
        StringEntity entity = null;
        try {
            JSONObject json = new JSONObject();
            json.put("packageName", packageName);
            // The version goes out as a number. If parsing fails the exception is swallowed and
            // createEntity returns null.
            json.put("ndkVersion", Integer.parseInt(ndkVersion));
            json.put("timestamp", timestamp);
            json.put("authKey", authKey);
            json.put("appType", type);
            Logger.log("Mato.MatoNdkUpdateAsynTask", "the ndkcheck url is:" + MatoConfig.getNdkCheckUrl());
            Logger.log("Mato.MatoNdkUpdateAsynTask", "the request for ndk check is:" + json.toString());
            entity = new StringEntity(json.toString(), "UTF-8");
        } catch (Exception ignore) {
        }
        return entity;
    }
}
