/*
 * Handles the callback for the Weibo share started from ExpressionDialog; only messages with what
 * == 1 act, and all others are ignored.
 */
package com.melvenia.flytone.txx.camera;

import android.os.Handler;
import android.os.Message;

import com.melvenia.flytone.common.image2.WeiboShare;

class ShareHandler extends Handler {
	final ExpressionDialog owner;

	ShareHandler(ExpressionDialog owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: {// share the selected expression to Weibo
			WeiboShare wbs = WeiboShare.getInstance(this.owner.activity);
			// The image is built when the message is handled, so it uses whatever selectedIndex
			// holds at that moment.
			wbs.share("test", owner.buildExpressionBitmap());
		}
		break;
		}
	}
}
