// Stand-in for the old Weibo sign-in SDK (sign-in service, not rebuilt): a sign-in dialog error.
package com.weibo.sdk.android;

public class WeiboDialogError extends Exception {
    public WeiboDialogError(String message) {
        super(message);
    }
}
