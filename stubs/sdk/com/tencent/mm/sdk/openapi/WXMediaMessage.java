// Stand-in for the old WeChat share SDK (share service, not rebuilt): a message to share.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
    public Object mediaObject;
    public byte[] thumbData;
}
