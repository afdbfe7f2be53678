/*
 * Applies download events that DownloadTask posts to the main thread. Message 1 moves the bar.
 * Message 2 closes the dialog, opens the installer and kills the process. Message 3 closes the
 * dialog and reports the failure.
 */
package com.melvenia.flytone.common.update;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class DownloadHandler extends Handler {
      final ApkDownloader owner;

      DownloadHandler(ApkDownloader owner) {
        this.owner = owner;
      }

      @Override
      public void handleMessage(Message msg) {
        switch (msg.what) {
          case 1:
            owner.progressBar.setProgress(owner.progress);
            break;
          case 2:
            owner.progressDialog.dismiss();
            // Setting cancelled makes downloadChunk stop any read still in progress.
            owner.cancelled = true;
            owner.installApk();
            android.os.Process.killProcess(android.os.Process.myPid());
            break;
          case 3:
            owner.progressDialog.dismiss();
            owner.cancelled = true;
        	  Toast.makeText(owner.context,
        			  "下载失败", Toast.LENGTH_SHORT).show();
        	  // a forced update cannot be skipped, so the app quits
        	  if(owner.updateInfo.updateType == 2){
  				// The 2000 ms delay lets the failure toast appear before RestartHandler kills the
  				// process.
  				Message message = new Message();
  				message.what = 0;
  				owner.restartHandler.sendMessageDelayed(message, 2000);
				}
            break;
        }
      }
    }
