/*
 * Shares text or a bitmap to Weibo after OAuth authorization. One instance keeps the activity, a
 * token loaded from preferences when it is built, and an authorized flag. authorize either reuses
 * a saved token that is still valid or opens the dialog, whose code ends in WeiboTokenCallback.
 * Both paths set authorized, call initApi and send message 1 to the handler, after which share can
 * use weiboApi.
 */
package com.melvenia.flytone.common.image2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;

import com.sina.weibo.sdk.WeiboSDK;
import com.sina.weibo.sdk.api.IWeiboAPI;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.net.AsyncWeiboRunner;
import com.weibo.sdk.android.net.RequestListener;

/**
 * 微博分享
 */
public class WeiboShare {
	private static final String oauthRedirectUrl = "http://";
	private static final String appKey = "YOUR_WEIBO_APP_KEY";
	private static final String mAppSecret = "YOUR_WEIBO_APP_SECRET";
	final static String SCOPE = "email,"+ "direct_messages_read,"+ "direct_messages_write," + "friendships_groups_read," 
			+ "friendships_groups_write,"+ "statuses_to_me_read,"+"follow_app_official_microblog";	
	static WeiboShare instance = null;
	Activity activity = null;
	private Weibo weibo = null;
	Oauth2AccessToken token = null;
	boolean authorized = false;
	Handler handler = null;	//授权的消息通知回调
	IWeiboAPI weiboApi = null;
	
	private WeiboShare(Activity activity){
		this.activity = activity;
		weibo = Weibo.getInstance(appKey, oauthRedirectUrl, SCOPE);
		this.token = loadToken();	//读取TOKEN
	}
	
	/**
	 * The first caller's activity is kept for preferences, dialogs and sharing; later arguments
	 * are ignored.
	 */
	public static WeiboShare getInstance(Activity activity) {
		if (instance == null) {
			instance = new WeiboShare(activity);
		}
		return instance;
	}
	
	/**
	 * 授权及获取TOKEN
	 * @param handler	事件回调接口(需要处理授权动作完成的事件)
	 */
	public void authorize(Handler handler) {
		this.handler = handler;
		
		// A saved token that is still valid skips the dialog and sends the handler at once the
		// same what = 1 message that the token callback sends.
		if (token.isSessionValid()) {	//使用保存的TOKEN
			this.authorized = true;
			this.initApi();
			if (this.handler != null) {
				this.handler.obtainMessage(1, null).sendToTarget();
			}
		}
		else {	//获取TOKEN
			// Clearing weiboApi lets initApi build a new one after the new token arrives.
			this.authorized = false;
			this.weiboApi = null;
			weibo.anthorize(activity, new WeiboAuthCallback(this));	//授权及获取TOKEN
		}
	}
	
	/**
	 * 分享
	 * @param text		分享文本
	 * @param image	分享图片
	 */
	public void share(String text, Bitmap image) {
		// weiboApi is set only by initApi after authorization, so authorize must have finished
		// before share is called.
		if (!weiboApi.isWeiboAppSupportAPI()) {
			return;
		}
		
		WeiboMessage weiboMessage = new WeiboMessage();
		if (text != null) {
			weiboMessage.mediaObject = createTextObject(text);
		}
		// mediaObject holds one object, so when both text and image are given the image takes the
		// place of the text.
		if (image != null) {
			weiboMessage.mediaObject = createImageObject(image);
		}
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
	    request.message = weiboMessage;
	    weiboApi.sendRequest(activity, request);
	}
	
	
	/**
	 * Exchanges the authorization code for an access token with an authorization_code POST; the
	 * reply goes to callback, which is a WeiboTokenCallback when called from WeiboAuthCallback.
	 */
	void requestToken(String authCode, RequestListener callback) {
		WeiboParameters params = new WeiboParameters();
		params.add("client_id", appKey);
		params.add("client_secret", mAppSecret);
		params.add("grant_type", "authorization_code");
		params.add("code", authCode);
		params.add("redirect_uri", oauthRedirectUrl);
		AsyncWeiboRunner.request("https://api.weibo.com/oauth2/access_token", params, "POST", callback);
	}
	
	/**
	 * 读取用TOKEN
	 */
	private Oauth2AccessToken loadToken() {
		Oauth2AccessToken token = new Oauth2AccessToken();

		// Reads the same "token" and "expiresTime" keys that saveToken writes, and falls back to
		// the defaults when nothing has been saved.
		SharedPreferences sp = activity.getSharedPreferences("spToken", Context.MODE_APPEND);
		token.setToken(sp.getString("token", ""));
		token.setExpiresTime(sp.getLong("expiresTime", 0L));

		return token;
	}

	void saveToken(Oauth2AccessToken token) {
		SharedPreferences sp = activity.getSharedPreferences("spToken", Context.MODE_APPEND);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("token", token.getToken());
		editor.putLong("expiresTime", token.getExpiresTime());
		// commit writes synchronously, so the token is stored before the token callback reports
		// authorization.
		editor.commit();
	}
	
	final void initApi() {
		// Builds and registers the API at most once, and only once authorized; repeat calls do
		// nothing.
		if ((weiboApi == null) && authorized) {
			weiboApi = WeiboSDK.createWeiboAPI(activity, appKey);
			weiboApi.registerApp();	//注册第三方应用到微博中
		}
	}
	
	/*
	 * 创建文本对象
	 * @param text	文本内容
	 */
	private TextObject createTextObject(String text) {
		TextObject textObject = new TextObject();
		textObject.text = text;
		return textObject;
	}

	/**
	 * 创建图像对象
	 * @param image 图像
	 * @return 图像数据对象
	 */
	private ImageObject createImageObject(Bitmap image) {
		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(image);
		return imageObject;
	}
}
