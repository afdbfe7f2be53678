/*
 * Carries the bitmap a face was searched in and the detected face, sent as message 2 to the
 * preview's handler.
 */
package com.melvenia.flytone.txx.camera;

import android.graphics.Bitmap;
import android.media.FaceDetector;

public class FaceResult
{
	final CameraPreview owner;
	
	public Bitmap bitmap = null;
	public FaceDetector.Face face = null;
	
	public FaceResult(CameraPreview owner, Bitmap bitmap, FaceDetector.Face face)
	{
		this.owner = owner;
		
		this.bitmap = bitmap;
		this.face = face;
	}
}
