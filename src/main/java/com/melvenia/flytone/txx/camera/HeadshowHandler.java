/*
 * Calls bindPkgs when PkgLoader posts message 0, on the handler's looper thread; any other code is
 * ignored.
 */
package com.melvenia.flytone.txx.camera;

import android.os.Handler;
import android.os.Message;

class HeadshowHandler extends Handler {

	final HeadshowResultView owner;
	
	HeadshowHandler(HeadshowResultView owner) {
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			owner.bindPkgs();
			break;

		default:
			break;
		}
	}
}
