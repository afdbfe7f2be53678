// Stand-in for the old Weibo sign-in SDK (sign-in service, not rebuilt): a request's callback.
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public interface RequestListener {
    void onComplete(String response);

    void onComplete4binary(ByteArrayOutputStream responseOS);

    void onError(WeiboException e);

    void onIOException(IOException e);
}
