// Stand-in for the old Weibo share SDK (share service, not rebuilt): a text to share.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
