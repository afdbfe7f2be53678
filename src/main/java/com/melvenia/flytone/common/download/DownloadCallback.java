package com.melvenia.flytone.common.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.melvenia.flytone.common.db.ConfigDto;
import com.melvenia.flytone.common.db.OpusStrategy;
import com.melvenia.flytone.common.db.PkgStrategy;
import com.melvenia.flytone.common.image2.AppFileUtil;
import com.melvenia.flytone.txx.MainApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tracks the app's pack downloads, DownloadManager id to pack id. Registered on the downloads
 * provider, it reads each tracked download's status on a change and maps it to the pack status the
 * screens show: 1 downloading, 2 done, 3 failed, 4 paused, 5 pending. A new status is written to
 * the DB and told to the listener, on the main thread; a finished pack is unzipped and its items
 * recorded first, and finished or failed downloads are no longer tracked.
 */
public class DownloadCallback extends ContentObserver implements com.melvenia.flytone.common.callback.DownloadCallback {
	public static Map<Long, Integer> downloadIds = new ConcurrentHashMap<Long, Integer>();

	private final DownloadChangeListener listener;
	private final Map<Long, Integer> reported = new HashMap<Long, Integer>();

	public DownloadCallback(DownloadChangeListener listener) {
		super(new Handler(Looper.getMainLooper()));
		this.listener = listener;
	}

	@Override
	public void onDownloadEnqueued(long downloadId, int pkgId) {
		downloadIds.put(downloadId, pkgId);
	}

	@Override
	public void onChange(boolean selfChange) {
		DownloadManager manager = (DownloadManager) MainApplication.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
		PkgStrategy pkgStrategy = new PkgStrategy();
		for (Map.Entry<Long, Integer> entry : downloadIds.entrySet()) {
			Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(entry.getKey()));
			if (cursor == null) {
				continue;
			}
			try {
				if (!cursor.moveToFirst()) {
					continue;
				}
				int status = toPkgStatus(cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)));
				Integer last = reported.put(entry.getKey(), status);
				if (last != null && last == status) {
					continue;
				}
				int pkgId = entry.getValue();
				if (status == 2 && !importPack(pkgId, cursor)) {
					status = 3;
				}
				if (status == 2 || status == 3) {
					downloadIds.remove(entry.getKey());
				}
				pkgStrategy.updateStatus(pkgId, status);
				listener.onPkgStatusChange(pkgId, status);
			} finally {
				cursor.close();
			}
		}
	}

	private static int toPkgStatus(int downloadStatus) {
		switch (downloadStatus) {
			case DownloadManager.STATUS_SUCCESSFUL:
				return 2;
			case DownloadManager.STATUS_FAILED:
				return 3;
			case DownloadManager.STATUS_PAUSED:
				return 4;
			case DownloadManager.STATUS_PENDING:
				return 5;
			default:
				return 1;
		}
	}

	/**
	 * Unzips the downloaded pack into DOWNLOAD_DIR under its file name without extension and
	 * records its items, as the default pack is. False when its sucai.cfg can't be read.
	 */
	private static boolean importPack(int pkgId, Cursor cursor) {
		String fileName = AppFileUtil.getFileName(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI)));
		// Where DownloadManager put the file; it may have renamed it.
		String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
		String zipPath = localUri != null ? Uri.parse(localUri).getPath() : AppFileUtil.DOWNLOADS_DIR + fileName;
		String savePath = AppFileUtil.DOWNLOAD_DIR + AppFileUtil.stripExtension(fileName) + File.separator;
		AppFileUtil.unzip(zipPath, savePath);
		ConfigDto config = AppFileUtil.parseConfig(new File(savePath + "sucai.cfg"));
		if (config == null) {
			return false;
		}
		OpusStrategy opusStrategy = new OpusStrategy();
		opusStrategy.delete(pkgId);
		opusStrategy.saveConfig(pkgId, config, savePath);
		return true;
	}
}
