/*
 * Fetches the client version record from the server, either synchronously through fetchVersionInfo
 * or in the background through checkUpdate, which hands the result to a Handler via UpdateTask.
 */
package com.melvenia.flytone.txx.net.api;

import android.os.Handler;

import com.melvenia.flytone.common.net.api.ApiClient;
import com.melvenia.flytone.common.network.UrlBuilder;
import com.melvenia.flytone.txx.net.bean.UpdateResponse;
import com.melvenia.flytone.txx.net.bean.VersionInfo;

public class UpdateChecker extends ApiClient {

	public VersionInfo fetchVersionInfo() {
		try {
			String url = UrlBuilder.queryClientUrl();
			UpdateResponse update = getObject(url, UpdateResponse.class);
			// Null is returned when the response code is not success or when any exception occurs
			// during the request or parsing.
			if (update.isSuccess())
				return update.info;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public void checkUpdate(Handler handler) {
		UpdateTask task = new UpdateTask(this, handler);
		// Each call starts a new task, and the result arrives later on the given handler.
		task.execute();
	}
}
