/*
 * Shows the response of a successful realtime report as a toast; failures are ignored.
 */
package com.albetor.sdk.proxy;

import com.albetor.sdk.request.ResultCallback;

final class RealtimeReportCallback implements ResultCallback {

    @Override
    public final void onSuccess(String response) {
        ProxyManager.showToast(response);
    }

    @Override
    public final void onFailure(String error) {

    }
}
