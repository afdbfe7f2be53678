/*
 * Handles face-detection results with what 2. It stores the face geometry on the owner, moves the
 * overlay only in recording mode and otherwise stops it, then always passes the frame bitmap and
 * scale to the test view and redraws it.
 */
package com.melvenia.flytone.txx.camera;

import android.os.Handler;
import android.os.Message;

import com.melvenia.flytone.txx.util.FaceGeometry;

class PreviewHandler extends Handler {

	final EmojiMakerView owner;

	PreviewHandler(EmojiMakerView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message ms) {
		switch (ms.what) {
		case 2:

			FaceResult faceResult = (FaceResult) ms.obj;
			if (faceResult.face != null) {
				owner.currentFrame = new FaceGeometry(faceResult.face);
				if ((owner.mode == 1))
				{
					owner.showFrame(owner.currentFrame);
				} else {
					owner.stopPreview();
				}
			} else {
				owner.stopPreview();
			}
			owner.testView.setBitmap(faceResult.bitmap, owner.host.getScale());
			owner.testView.invalidate();
			break;
		default:
			break;
		}
	}

}
