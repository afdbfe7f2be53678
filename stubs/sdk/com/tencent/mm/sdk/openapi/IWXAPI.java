// Stand-in for the old WeChat share SDK (share service, not rebuilt): the calls WeChatShare makes.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(SendMessageToWX.Req req);
}
