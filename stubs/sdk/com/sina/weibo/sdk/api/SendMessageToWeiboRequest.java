// Stand-in for the old Weibo share SDK (share service, not rebuilt): the send request.
package com.sina.weibo.sdk.api;

public class SendMessageToWeiboRequest {
    public String transaction;
    public WeiboMessage message;
}
