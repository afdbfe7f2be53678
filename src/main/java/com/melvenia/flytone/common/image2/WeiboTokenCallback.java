/*
 * Handles the token endpoint's reply for WeiboShare. onComplete parses access_token and expires_in
 * from the JSON. Only a valid token is saved, marks the owner authorized, builds its API and sends
 * message 1 to its handler. An invalid token, a parse error or a network failure is only logged,
 * so the handler gets no message.
 */
package com.melvenia.flytone.common.image2;

import android.util.Log;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONObject;

class WeiboTokenCallback implements RequestListener {
	final WeiboShare owner;
	
	WeiboTokenCallback(WeiboShare owner) {
		this.owner = owner;
	}
	
	@Override
	public void onComplete(String response) {
		try {
			// 从返回的 JSON 中解析 Token  
			JSONObject json = new JSONObject(response);  
			// optString returns an empty string for a missing key instead of throwing.
			String tokenStr = json.optString("access_token");
			String expiresIn = json.optString("expires_in");
			owner.token = new Oauth2AccessToken(tokenStr, expiresIn);
			if (owner.token.isSessionValid()) {
				owner.saveToken(owner.token);
				owner.authorized = true;
				owner.initApi();
				if (owner.handler != null) {
					owner.handler.obtainMessage(1, null).sendToTarget();
				}
			}
		}
		catch (Exception e) { 
			e.printStackTrace(); 
		}
	}

	@Override
	public void onComplete4binary(ByteArrayOutputStream responseOS) {
		//ignore
	}

	@Override
	public void onError(WeiboException e) {
		Log.e("test,", "Auth error : " + e.getMessage());
	}

	@Override
	public void onIOException(IOException e) {
		Log.e("test,", "Auth error : " + e.getMessage());
	}
}
