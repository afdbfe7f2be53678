// Stand-in for the old Weibo share SDK (share service, not rebuilt): a message to share.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public Object mediaObject;
}
