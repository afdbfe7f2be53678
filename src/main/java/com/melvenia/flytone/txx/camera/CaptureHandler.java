/*
 * Stores the Bitmap carried by a message with what code 1 in the owning CaptureView, then switches
 * the activity from view 5 to view 6.
 */
package com.melvenia.flytone.txx.camera;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class CaptureHandler extends Handler {

	final CaptureView owner;

	CaptureHandler(CaptureView owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 1:
			// 拍照完成
			owner.capturedBitmap = (Bitmap) msg.obj;
			owner.activity.switchView(5, 6);
			break;
		}
	}
}
