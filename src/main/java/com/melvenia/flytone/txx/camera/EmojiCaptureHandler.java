/*
 * Receives captured camera frames as messages with what 0, shrinks each to 120x160 and appends it
 * to the owner's frames list while advancing the recording progress bar by 5. When the bar reaches
 * its maximum (the 20th frame for a maximum of 100), the handler shows a toast and displays the
 * last frame on trackEndImage. Frames that arrive after the bar is full are dropped.
 */
package com.melvenia.flytone.txx.camera;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.melvenia.flytone.common.image2.BitmapUtils;

class EmojiCaptureHandler extends Handler {

	final EmojiMakerView owner;

	EmojiCaptureHandler(EmojiMakerView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message ms) {
		switch (ms.what) {
		case 0:
			if (owner.trackProgress.getProgress() < owner.trackProgress
					.getMax()) {
				Bitmap bitmap = BitmapUtils.resizeBitmap((Bitmap) ms.obj, 120,
						160);
				owner.frames.add(bitmap);
				owner.trackProgress.setProgress(owner.trackProgress
						.getProgress() + 5);
				if (owner.trackProgress.getProgress() == owner.trackProgress
						.getMax())
				{
					Toast.makeText(owner.activity, "录制已完成，请选择完成或取消", Toast.LENGTH_SHORT).show();
					owner.trackEndImage.setVisibility(View.VISIBLE);
					Bitmap last = owner.frames.get(owner.frames.size()-1);
					owner.trackEndImage.setImageBitmap(last);
				}
			}
			break;
		default:
			break;
		}
	}

}
