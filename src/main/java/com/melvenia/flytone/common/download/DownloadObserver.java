package com.melvenia.flytone.common.download;

/**
 * The download tracking of DownloadCallback for a DownloadStatusListener.
 */
public class DownloadObserver extends DownloadCallback {

	public DownloadObserver(final DownloadStatusListener listener) {
		super(new DownloadChangeListener() {
			@Override
			public void onPkgStatusChange(int pkgId, int status) {
				listener.onDownloadStatusChanged(pkgId, status);
			}
		});
	}
}
