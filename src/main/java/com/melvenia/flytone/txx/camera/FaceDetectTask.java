/*
 * Runs face detection on one preview frame off the UI thread. doInBackground compresses
 * owner.frameData as NV21 to JPEG and decodes it as RGB_565. It then shrinks frames wider than 960
 * to 960x720, flips front-camera frames, rotates portrait ones and detects a face. onPostExecute
 * returns the bitmap and face to onFaceDetected on the UI thread; if compression fails, both stay
 * null.
 */
package com.melvenia.flytone.txx.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.FaceDetector;
import android.os.AsyncTask;

import com.melvenia.flytone.common.image2.BitmapUtils;

import java.io.ByteArrayOutputStream;

class FaceDetectTask extends AsyncTask<Void, Integer, Boolean>
{
	final CameraPreview owner;
	
	private FaceDetector.Face face = null; //face detect result
	private Bitmap bitmap = null; //face detect origin bitmap
	
	FaceDetectTask(CameraPreview owner)
	{
		this.owner = owner;
	}
	
	@Override
	protected Boolean doInBackground(Void... params)
	{
		// frameData must be an NV21 frame of exactly the preview size.
		YuvImage img = new YuvImage(owner.frameData, android.graphics.ImageFormat.NV21, owner.previewWidth, owner.previewHeight, null);
		ByteArrayOutputStream os = new ByteArrayOutputStream(owner.frameData.length);
		if(img.compressToJpeg(new Rect(0, 0, owner.previewWidth, owner.previewHeight), 100, os))
		{
			BitmapFactory.Options option = new BitmapFactory.Options();
			// RGB_565 halves memory compared with ARGB_8888 and is the config
			// android.media.FaceDetector accepts.
			option.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmap = BitmapFactory.decodeByteArray(os.toByteArray(), 0, os.size(), option);
			
			//resize, decrease memory
			if(owner.previewWidth > 960) {
				bitmap = BitmapUtils.resizeBitmap(bitmap, 960, 720);
			}
			
			//if front camera, flip to normal image
			if(owner.mode == 0) {
				bitmap = BitmapUtils.flipBitmap(bitmap, 0);
			}
			
			//rotate for portrait
			if(owner.cameraFacing == 0) {
				bitmap = BitmapUtils.rotateBitmap(bitmap, 90.0f);
			}
			
			face = BitmapUtils.detectFace(bitmap);
		}
		
		// This always returns true; callers tell failure from the null fields.
		return true;
	}
	
	@Override
	protected void onPostExecute(Boolean result)
	{
		owner.onFaceDetected(bitmap, face);
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}
	
	@Override
	protected void onProgressUpdate(Integer... values)
	{
		
	}
}
