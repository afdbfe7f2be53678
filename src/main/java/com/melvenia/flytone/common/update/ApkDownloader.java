/*
 * Downloads an APK over HTTP into a file under /sdcard/temp/ while a modal dialog shows progress,
 * then opens the file in the package installer. A caller first calls setDownloadTarget, then
 * showProgressDialog, which builds the dialog and starts a background thread running DownloadTask.
 * That task calls getContentLength once and then calls downloadChunk repeatedly. The worker thread
 * and the handlers share the progress, cancelled, progressBar and progressDialog fields.
 */
package com.melvenia.flytone.common.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.melvenia.flytone.txx.R;
import com.melvenia.flytone.txx.net.bean.VersionInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownloader {
	private Thread downloadThread;
	String url = "";
	Context context = null;
	Dialog progressDialog = null;
	String savePath = "";
	ProgressBar progressBar = null;
	/**
	 * Set by DownloadHandler when the download finishes or fails; downloadChunk and DownloadTask
	 * check it to stop reading.
	 */
	boolean cancelled = false;
	/**
	 * Percentage written by the download thread and read by DownloadHandler on message 1.
	 */
	int progress;
	VersionInfo updateInfo = null;

	Handler progressHandler = new DownloadHandler(this);
	Handler restartHandler = new RestartHandler(this);
	Runnable downloadTask = new DownloadTask(this);

	public ApkDownloader(Context context, VersionInfo updateInfo) {
		this.context = context;
		this.updateInfo = updateInfo;
	}

	/**
	 * Returns the total size reported by the server, following one redirect to the Location
	 * header. Any exception gives -1, and DownloadTask treats -1 as a failure (message 3). A
	 * response with no known length also yields -1 from getContentLength.
	 */
	public int getContentLength(String downloadUrl) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(downloadUrl)
					.openConnection();
			con.setConnectTimeout(1000 * 60);
			con.connect();
			int code = con.getResponseCode();
			if (code == HttpURLConnection.HTTP_MOVED_TEMP
					|| code == HttpURLConnection.HTTP_MOVED_PERM
					|| code == HttpURLConnection.HTTP_SEE_OTHER) {
				String location = con.getHeaderField("Location");
				con.disconnect();
				con = (HttpURLConnection) new URL(location).openConnection();
				con.setConnectTimeout(1000 * 60);
				con.connect();
			}
			return con.getContentLength();
		} catch (Exception ex) {
			ex.printStackTrace();
			return -1;
		}
	}

	/**
	 * Reads from offset from to the end of the response and returns the bytes, or null if none
	 * arrived. It stops early once cancelled is set.
	 */
	public byte[] downloadChunk(String downloadUrl, int from, int size) {
		byte[] tmpBytes = null;
		InputStream in = null;
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		int readedSize = 0;
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(downloadUrl)
					.openConnection();
			con.setAllowUserInteraction(true);
			// The range runs from the current offset to size, so each attempt asks for everything
			// that is still missing.
			con.setRequestProperty("Range", "bytes=" + from + "-" + size);
			con.setConnectTimeout(1000 * 60);
			con.connect();
			int code = con.getResponseCode();
			if (code == HttpURLConnection.HTTP_MOVED_TEMP
					|| code == HttpURLConnection.HTTP_MOVED_PERM
					|| code == HttpURLConnection.HTTP_SEE_OTHER) {
				String location = con.getHeaderField("Location");
				con.disconnect();
				con = (HttpURLConnection) new URL(location).openConnection();
				con.setAllowUserInteraction(true);
				con.setRequestProperty("Range", "bytes=" + from + "-" + size);
				con.setConnectTimeout(1000 * 60);
				con.connect();
			}
			in = con.getInputStream();

			byte[] buffer = new byte[1024];
			while (true) {
				int n = in.read(buffer);
				if ((n == -1) || cancelled) {
					break;
				}
				bo.write(buffer, 0, n);
				readedSize += n;
				// Progress counts bytes saved earlier plus this chunk: with size 2000, from 500
				// and 500 read, (500+500)/2000*100 = 50.
				progress = (int) ((float) (from + readedSize) / (float) size * 100);
				progressHandler.sendEmptyMessage(1);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (Exception ex) {
			}
		}
		// whatever was read before a failure is still handed back
		if (readedSize > 0) {
			tmpBytes = bo.toByteArray();
		}
		try {
			bo.close();
		} catch (Exception ex) {
		}
		return tmpBytes;
	}

	/**
	 * Must run before showProgressDialog, because the download thread reads url and savePath.
	 */
	public void setDownloadTarget(String url, String targetName) {
		this.url = url;
		savePath = "/sdcard/temp/" + targetName;
	}

	public void showProgressDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = LayoutInflater.from(context)
				.inflate(R.layout.progress, null);
		progressBar = (ProgressBar) view.findViewById(R.id.progress);
		builder.setView(view);
		builder.setCancelable(false);
		builder.setOnKeyListener(new SearchKeyListener());
		progressDialog = builder.create();
		progressDialog.show();
		WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
		// Fixes the dialog window at 350 by 200 pixels.
		params.width = 350;
		params.height = 200;
		progressDialog.getWindow().setAttributes(params);
		// The thread starts only after progressBar is assigned above, because message 1 updates
		// it.
		startDownloadThread();
	}

	private void startDownloadThread() {
		downloadThread = new Thread(downloadTask);
		downloadThread.start();
	}

	/**
	 * Opens the saved file with the package-archive MIME type so the system installer takes over.
	 * Does nothing if the file is missing.
	 */
	final void installApk() {
		File file = new File(savePath);
		if (!file.exists())
			return;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType((Uri.parse("file://" + file.toString())),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
