/*
 * Starts the update flow. checkUpdate shows a wait dialog in silent mode and starts the network
 * check. CheckHandler stores the result in latestInfo and then calls showUpdateDialog. The
 * download button leads through UpdateConfirmListener to ApkDownloader.
 */
package com.melvenia.flytone.common.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.Html;

import com.melvenia.flytone.txx.R;
import com.melvenia.flytone.txx.net.bean.VersionInfo;

public class UpdateChecker {
	ProgressDialog progressDialog;
	UpdateInfo updateInfo = null;
	VersionInfo latestInfo = null;
	/**
	 * When true, checkUpdate shows a wait dialog and CheckHandler shows toasts for its results.
	 */
	boolean silent;
	Context context;
	private AlertDialog updateDialog;

	public UpdateChecker(Context context, boolean silent) {
		this.context = context;
		this.silent = silent;
	}

	public void checkUpdate() {
		if (silent)
			progressDialog = ProgressDialog.show(context, "", "请稍后，正在检查更新...");
		CheckHandler handler = new CheckHandler(this);
		new com.melvenia.flytone.txx.net.api.UpdateChecker().checkUpdate(handler);
	}

	/**
	 * Requires latestInfo to be set. CheckHandler calls this only for a non-null result whose
	 * updateType is not 0.
	 */
	final void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("发现新版本");
		
		builder.setMessage(Html.fromHtml("<p>"+"最新版本："+latestInfo.version+"</p>"
				+"<p>"+"大小："+latestInfo.updSize+"</p>"+latestInfo.updDes.trim()));
		builder.setIcon(R.drawable.ic_launcher);
		// Not cancelable, so only the buttons close the dialog.
		builder.setCancelable(false);
		builder.setPositiveButton("下载", new UpdateConfirmListener(this));
		builder.setOnKeyListener(new SearchKeyListener());
		// updateType 2 replaces the skip button with one that exits the app.
		if(latestInfo.updateType == 2){
			builder.setNegativeButton("退出", new ExitClickListener(this));
		}else{
			builder.setNegativeButton("以后再说", new DismissClickListener(this));
		}

		updateDialog = builder.create();
		updateDialog.show();
	}
}
