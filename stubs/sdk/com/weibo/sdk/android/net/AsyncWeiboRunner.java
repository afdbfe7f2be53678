// Stand-in for the old Weibo sign-in SDK (sign-in service, not rebuilt): nothing is sent to the
// Weibo servers; every request ends in an IOException on the callback.
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboParameters;

import java.io.IOException;

public class AsyncWeiboRunner {
    public static void request(String url, WeiboParameters params, String method, RequestListener listener) {
        listener.onIOException(new IOException("no Weibo service here"));
    }
}
