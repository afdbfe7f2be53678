package com.melvenia.flytone.common.callback;

/**
 * Told of each pack download handed to DownloadManager.
 */
public interface DownloadCallback {
	void onDownloadEnqueued(long downloadId, int pkgId);
}
