/*
 * Delivers background loading results to a FaceCaptureView on the handler's thread. Message 1
 * carries the captured bitmap and opens the sex dialog. Message 2 carries a FaceResult and either
 * positions the face rectangle or hides the face view.
 */
package com.melvenia.flytone.txx.camera;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.melvenia.flytone.txx.util.FaceGeometry;

class ImageLoadHandler extends Handler {

	final FaceCaptureView owner;

	ImageLoadHandler(FaceCaptureView host) {
		owner = host;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case 1: {
			owner.capturedBitmap = (Bitmap) msg.obj;
			owner.showSexDialog();
		}
			break;

		case 2: {
			FaceResult face = (FaceResult) msg.obj;
			if (face.face != null) {
				// faceTracker is replaced before applyFaceRect so that the owner's stored geometry
				// matches the rectangle being drawn.
				owner.faceTracker = new FaceGeometry(face.face);
				owner.applyFaceRect(owner.faceTracker);
			} else {
				owner.hideFaceView();
			}
		}
			break;

		default:
			break;
		}
	}

}
