/*
 * Loads the package list on a worker thread into owner.pkgEntities, then posts message 0 so the
 * handler binds it; the handler does not read msg.obj.
 */
package com.melvenia.flytone.txx.camera;

import android.os.Message;

class PkgLoader implements Runnable {

	final HeadshowResultView owner;
	
	PkgLoader(HeadshowResultView owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.pkgEntities = owner.pkgStrategy.getShowPkgList();
		Message msg = owner.handler.obtainMessage(0);
		msg.obj = owner.pkgEntities;
		owner.handler.sendMessage(msg);
	}
}
