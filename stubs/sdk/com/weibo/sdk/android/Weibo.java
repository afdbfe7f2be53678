// Stand-in for the old Weibo sign-in SDK (sign-in service, not rebuilt): no sign-in dialog can be
// shown, so authorising reports a cancel and no code ever comes back.
package com.weibo.sdk.android;

import android.app.Activity;

public class Weibo {
    private static Weibo instance;

    public static synchronized Weibo getInstance(String appKey, String redirectUrl, String scope) {
        if (instance == null) {
            instance = new Weibo();
        }
        return instance;
    }

    public void anthorize(Activity activity, WeiboAuthListener listener) {
        listener.onCancel();
    }
}
