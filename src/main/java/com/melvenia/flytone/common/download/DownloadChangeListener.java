package com.melvenia.flytone.common.download;

/**
 * Told on the main thread when a tracked pack download changes status.
 */
public interface DownloadChangeListener {
	void onPkgStatusChange(int pkgId, int status);
}
