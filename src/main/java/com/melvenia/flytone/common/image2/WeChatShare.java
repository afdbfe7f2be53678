/*
 * Sends a bitmap to WeChat through the SDK's IWXAPI, either to a chat or to the Moments timeline.
 * One lazily created instance holds the API object, which is registered under the app id as soon
 * as it is built. shareImage wraps the bitmap in a media message, attaches a small PNG thumbnail,
 * tags the request with a time-based transaction id and submits it.
 */
package com.melvenia.flytone.common.image2;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

/*
 * 微信-分享
 */
public class WeChatShare {

	private static WeChatShare instance = null;//实例

	private Context context = null;
	private IWXAPI wxApi;

	private WeChatShare(Context context) {// 构造函数
		this.context = context;
		this.wxApi = WXAPIFactory.createWXAPI(this.context,
				"YOUR_WECHAT_APP_ID", false);

		this.registerApp();// 注册应用程序
	}

	/**
	 * The first caller's context is kept; later calls return the same instance and ignore their
	 * argument.
	 */
	public static WeChatShare getInstance(Context context) {
		if (instance == null) {
			instance = new WeChatShare(context);
		}
		return instance;
	}

	/*
	 * ------------------------------------------------------------------------
	 * 注册应用
	 */
	public void registerApp() {
		this.wxApi.registerApp("YOUR_WECHAT_APP_ID");// 注册第三方应用到微信中
	}

	/**
	 * --------------------------------------------------------------------
	 * --------------- 分享--图像
	 * @param bitmap 图像内容
	 * @param isWX2Moments true:朋友圈
	 */
	public void shareImage(Bitmap bitmap, boolean isWX2Moments) {// 发送图片信息

		WXImageObject imgObj = new WXImageObject(bitmap);// 创建图像对象

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;// 设置图像数据对象

		/*
		 * 生成缩略图
		 */
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 
				(int)((double)bitmap.getHeight()/bitmap.getWidth()*150.0), true);
		// The thumbnail built above is 150 px wide with its height scaled to keep the aspect ratio
		// and truncated to an int, so a 600×800 bitmap gives 150×200; it is then encoded as PNG
		// bytes for thumbData.
		byte[] bt = BitmapUtils.toPngBytes(thumbBmp, true);
		msg.thumbData = bt;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = this.buildTransaction("img");// transaction 唯一标识

		req.message = msg;
		// true selects the timeline scene, false a one-to-one chat.
		req.scene = isWX2Moments ? SendMessageToWX.Req.WXSceneTimeline	// WXSceneSession:消息
				: SendMessageToWX.Req.WXSceneSession;

		wxApi.sendReq(req);// 提交到微信
	}

	/*
	 * -------------------------------------------------------------------------------------------------------------------- 
	 * 生成一条请求的唯一标识
	 * 
	 * @param type 标识类型 text：text类型 img：图片类型 url：url类型
	 * 
	 * @return 唯一标识
	 */ 
	private String buildTransaction(final String type) {
		// The type is prefixed to the current milliseconds, so "img" gives strings such as
		// "img123456".
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

}
