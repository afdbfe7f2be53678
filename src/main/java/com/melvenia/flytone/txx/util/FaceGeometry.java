/*
 * Models a face by the midpoint between the eyes and the distance between them, taken from an
 * Android FaceDetector.Face or recomputed from two eye points by update. A face box and
 * approximate eye and mouth positions are derived from just those two values. Eyes are placed
 * level with the midpoint and the mouth straight below it, so head tilt is not represented.
 */
package com.melvenia.flytone.txx.util;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.FaceDetector;

import com.melvenia.flytone.common.image2.CropRegion;

public class FaceGeometry {
	PointF midPoint = new PointF();

	float eyesDistance;


	public FaceGeometry(FaceDetector.Face face) {
		face.getMidPoint(midPoint);
		eyesDistance = face.eyesDistance();
	}

	public void update(PointF leftEye, PointF rightEye) {
		midPoint.x = (leftEye.x + rightEye.x) / 2f;
		midPoint.y = (leftEye.y + rightEye.y) / 2f;
		// Euclidean distance. Eyes at (100,200) and (160,200) give midpoint (130,200) and distance
		// 60.
		eyesDistance = (float) Math.sqrt((leftEye.x - rightEye.x)* (leftEye.x - rightEye.x) + (leftEye.y - rightEye.y)* (leftEye.y - rightEye.y));
	}

	public CropRegion toFaceRect() {
		CropRegion faceRegion = new CropRegion();
		// The box is 1.8 eye distances wide and 2 tall, with its top 0.55 eye distances above the
		// midpoint. Distance 60 and midpoint (130,200) give width 108, height 120, left 76 and top
		// 167.
		faceRegion.width = (int) (eyesDistance * 2f * 0.9f);
		faceRegion.height = (int) (eyesDistance * 2f);
		faceRegion.left = (int) (midPoint.x - faceRegion.width / 2);
		faceRegion.top = (int) (midPoint.y - eyesDistance / 2f * 1.1f);

		return faceRegion;
	}

	/**
	 * This is the same box as toFaceRect, expressed as edges: right is left plus width and bottom
	 * is top plus height.
	 */
	public Rect getBounds() {
		Rect rect = new Rect();
		int width = (int) (eyesDistance * 2f * 0.9f);
		int height = (int) (eyesDistance * 2f);

		rect.left = (int) (midPoint.x - width / 2);
		rect.top = (int) (midPoint.y - eyesDistance / 2f * 1.1f);
		rect.right = rect.left + width;
		rect.bottom = rect.top + height;

		return rect;

	}

	public PointF getLeftEye() {
		PointF leftEye = new PointF();
		leftEye.x = midPoint.x - eyesDistance / 2f;
		leftEye.y = midPoint.y;

		return leftEye;
	}

	public PointF getRightEye() {
		PointF rightEye = new PointF();
		rightEye.x = midPoint.x + eyesDistance / 2f;
		rightEye.y = midPoint.y;

		return rightEye;
	}

	public PointF getMouth() {
		PointF mouth = new PointF();
		mouth.x = midPoint.x;
		// The mouth sits 1.15 eye distances below the midpoint, so distance 60 puts it 69 pixels
		// lower.
		mouth.y = midPoint.y + eyesDistance * 1.15f;

		return mouth;
	}

	public Point getLeftEyePoint() {
		Point leftEye = new Point();
		leftEye.x = (int) (midPoint.x - eyesDistance / 2f);
		leftEye.y = (int) (midPoint.y);

		return leftEye;
	}

	public Point getRightEyePoint() {
		Point rightEye = new Point();
		rightEye.x = (int) (midPoint.x + eyesDistance / 2f);
		rightEye.y = (int) (midPoint.y);

		return rightEye;
	}

	public Point getMouthPoint() {
		Point mouth = new Point();
		mouth.x = (int) (midPoint.x);
		mouth.y = (int) (midPoint.y + eyesDistance * 1.15f);
		return mouth;
	}

}
