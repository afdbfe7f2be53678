/*
 * Runs the download in the background. It gets the total size, then appends chunks from
 * downloadChunk to the target file until every byte is saved, the user cancels, or five attempts
 * in a row return nothing. It reports to the main thread only as message 2 (done) or 3 (failed) on
 * progressHandler.
 */
package com.melvenia.flytone.common.update;

import java.io.File;
import java.io.FileOutputStream;

class DownloadTask implements Runnable {
  final ApkDownloader owner;

  DownloadTask(ApkDownloader owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    int size = owner.getContentLength(owner.url);
    if (size == -1) {
      owner.progressHandler.sendEmptyMessage(3);
    }
    else {
      File file = new File(owner.savePath);
      File dir = new File("/sdcard/temp/");
      if (!dir.exists()) {
        // mkdir creates only the last directory level, so /sdcard must already exist.
        dir.mkdir();
      }
      try (FileOutputStream fos = new FileOutputStream(file)) {
        int downloadedSize = 0;
        int failedCount = 0;
        // resume from the downloaded size, giving up after 5 failures in a row
        while ( (downloadedSize < size && failedCount < 5) && !owner.cancelled) {
          byte[] tmpBytes = owner.downloadChunk(owner.url, downloadedSize, size);
          if (tmpBytes != null) {
            // A partial chunk still moves the offset forward: with size 1000, a chunk of 400 means
            // the next request starts at 400.
            downloadedSize += tmpBytes.length;
            fos.write(tmpBytes, 0, tmpBytes.length);
            failedCount = 0;
            // Only an exact match with size sends message 2, which installs the file.
            if (downloadedSize == size) {
              owner.progressHandler.sendEmptyMessage(2);
            }
          }
          else {
            failedCount++;
            if (failedCount >= 5) {
              owner.progressHandler.sendEmptyMessage(3);
            }
          }
        }
      }
      catch (Exception ex) {
        ex.printStackTrace();
        owner.progressHandler.sendEmptyMessage(3);
      }
    }
  }
}
