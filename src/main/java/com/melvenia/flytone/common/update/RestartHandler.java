/*
 * Kills the current process when message 0 arrives. DownloadHandler posts that message with a
 * delay after a forced update fails.
 */
package com.melvenia.flytone.common.update;

import android.os.Handler;
import android.os.Message;

class RestartHandler extends Handler {
  final ApkDownloader owner;

  RestartHandler(ApkDownloader owner) {
    this.owner = owner;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 0:
        android.os.Process.killProcess(android.os.Process.myPid());
        break;

    }
  }
}
