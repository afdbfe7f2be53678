/*
 * Callback whose message may be null, as ConfigRequest passes.
 */
package com.albetor.sdk.request;

/**
 * 请求后，通过回调中的onSuccess或onFailure方法
 * 来通知请求的结果
 */

public interface ResultCallback {
    void onSuccess(String msg);

    void onFailure(String msg);
}
