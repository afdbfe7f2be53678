/*
 * Receives the version-check result on the main thread as message 1, whose obj is a VersionInfo or
 * null, and either shows a toast or opens the update dialog.
 */
package com.melvenia.flytone.common.update;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.melvenia.flytone.txx.R;
import com.melvenia.flytone.txx.net.bean.VersionInfo;

class CheckHandler extends Handler {
	final UpdateChecker owner;

	CheckHandler(UpdateChecker owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Only silent mode created this progress dialog in checkUpdate.
			if (owner.silent) {
				owner.progressDialog.dismiss();
			}
			owner.latestInfo = (VersionInfo) msg.obj;
			if (owner.latestInfo != null) {
				// With updateType 0 no dialog opens, and the upgrade text is shown as a toast only
				// in silent mode.
				if(owner.latestInfo.updateType == 0){
					if (owner.silent) {
						Toast.makeText(owner.context, owner.latestInfo.upgrade,
								Toast.LENGTH_SHORT).show();
					}
				}else{
					owner.showUpdateDialog();
				}
			} else {
				if (owner.silent) {
					Toast.makeText(owner.context, R.string.txt_check_version_fail, Toast.LENGTH_SHORT)
							.show();
				}
			}

			break;
		}
	}
}
