/*
 * Handles message 0 by running face detection on the owner's captured bitmap and choosing the next
 * step from the result. A detected face is stored as the owner's faceTracker either way.
 */
package com.melvenia.flytone.txx.camera;

import android.media.FaceDetector;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.melvenia.flytone.common.image2.BitmapUtils;
import com.melvenia.flytone.txx.util.FaceGeometry;

class FaceDetectHandler extends Handler {

	final FaceCaptureView owner;

	FaceDetectHandler(FaceCaptureView host) {
		owner = host;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0: {
			FaceDetector.Face biggest_face = BitmapUtils.detectFace(owner.capturedBitmap);

			if (biggest_face != null) {
				owner.faceTracker = new FaceGeometry(biggest_face);

				// When confidence exceeds 1.0, the mask is applied and the view switches at once.
				// Otherwise the progress image is hidden and the owner shows its finish mode and
				// updates the preview layout.
				if (biggest_face.confidence() > 1.0f) {
					owner.applyMask();
					owner.activity.switchView(10, 11);
				} else {
					owner.makingImage.setVisibility(View.GONE);
					owner.showFinishMode();
					owner.updatePreviewLayout();
				}
			} else {
				// When no face is found, the progress image is hidden and a short toast tells the
				// user that no face was detected.
				owner.makingImage.setVisibility(View.GONE);
				Toast.makeText(owner.activity, "没检测到人脸，请调整位置后重新尝试",
						Toast.LENGTH_SHORT).show();
			}
		}
			break;

		default:
			break;
		}
	}

}
