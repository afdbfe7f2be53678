/*
 * Two-method callback for a request's outcome, each given a message.
 */
package com.albetor.sdk.request;

public interface ResponseListener {
    void onSuccess(String msg);

    void onFailure(String msg);
}
