// Stand-in for the old Weibo sign-in SDK (sign-in service, not rebuilt): a service error.
package com.weibo.sdk.android;

public class WeiboException extends Exception {
    public WeiboException(String message) {
        super(message);
    }
}
