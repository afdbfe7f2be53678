// Stand-in for the old Weibo share SDK (share service, not rebuilt): the calls WeiboShare makes.
package com.sina.weibo.sdk.api;

import android.app.Activity;

public interface IWeiboAPI {
    boolean registerApp();

    boolean isWeiboAppSupportAPI();

    boolean sendRequest(Activity activity, SendMessageToWeiboRequest request);
}
