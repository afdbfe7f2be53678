/*
 * Download-button handler that fetches latestInfo's URL into a fixed file name under
 * /sdcard/temp/, showing the progress dialog and starting the download thread.
 */
package com.melvenia.flytone.common.update;

import android.content.DialogInterface;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
	final UpdateChecker owner;

	UpdateConfirmListener(UpdateChecker owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ApkDownloader apkDownloader = new ApkDownloader(owner.context, owner.latestInfo);
		apkDownloader.setDownloadTarget(owner.latestInfo.dowmloadUrl, "dragoncamera.apk");
		apkDownloader.showProgressDialog();
	}
}
