/*
 * Runs UpdateChecker.fetchVersionInfo off the main thread and posts message 1 with the resulting
 * VersionInfo to the handler on the main thread.
 */
package com.melvenia.flytone.txx.net.api;

import android.os.AsyncTask;
import android.os.Handler;

import com.melvenia.flytone.txx.net.bean.VersionInfo;

class UpdateTask extends AsyncTask<Void, Void, Void> {

	final UpdateChecker owner;
	private Handler handler = null;
	private VersionInfo versionInfo = null;

	public UpdateTask(UpdateChecker checker, Handler handler) {
		owner = checker;
		this.handler = handler;
	}

	/**
	 * Runs on the background thread; versionInfo stays null when the fetch fails.
	 */
	protected Void loadVersion(Void... params) {
		VersionInfo info = owner.fetchVersionInfo();

		if (info == null)
			return null;

		versionInfo = info;
		return null;
	}
	
	/**
	 * Runs on the UI thread after the background work and sends message 1 whether or not a version
	 * was found, so the receiver must handle a null object.
	 */
	protected void notifyResult(Void result) {
		if (handler != null) {
			handler.obtainMessage(1, versionInfo).sendToTarget();
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		return loadVersion(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		notifyResult(result);
	}

}
