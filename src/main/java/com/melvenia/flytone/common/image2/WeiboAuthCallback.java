/*
 * Receives the result of the authorization dialog that WeiboShare.authorize opens. A returned code
 * is exchanged for a token through owner.requestToken, and WeiboTokenCallback handles the reply.
 * Errors show a long toast on the owner's activity, and a cancel does nothing, so in those cases
 * the owner's handler receives no message.
 */
package com.melvenia.flytone.common.image2;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

class WeiboAuthCallback implements WeiboAuthListener {
	final WeiboShare owner;
	
	WeiboAuthCallback(WeiboShare owner) {
		this.owner = owner;
	}
	
	@Override
	public void onComplete(Bundle values) {
		String authCode = values.getString("code");
		if (authCode != null) {
			owner.requestToken(authCode, new WeiboTokenCallback(owner));
		}
		else {
			Log.e("test", "code is null");
		}
	}

	@Override
	public void onError(WeiboDialogError e) {
		Toast.makeText(owner.activity,  "Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onWeiboException(WeiboException e) {
		Toast.makeText(owner.activity,  "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
	}
}
