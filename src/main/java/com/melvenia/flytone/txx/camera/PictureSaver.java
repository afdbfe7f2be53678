/*
 * Turns the JPEG from takePicture into a normalized bitmap: resized to 960x720, flipped for the
 * front camera and rotated for portrait, the same steps FaceDetectTask applies to frames.
 */
package com.melvenia.flytone.txx.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

import com.melvenia.flytone.common.image2.BitmapUtils;

class PictureSaver implements Camera.PictureCallback
{
	final CameraPreview owner;
	
	PictureSaver(CameraPreview finder)
	{
		owner = finder;
	}
	
	public void onPictureTaken(byte[] data, Camera camera)
	{
		//resize, decrease memory
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inPreferredConfig = Bitmap.Config.RGB_565;
		
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, option);
		
		// Any width other than 960 is forced to 960x720, whatever its aspect.
		if(bitmap.getWidth() != 960) {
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

		if(owner.handler != null) {
			owner.handler.obtainMessage(1, bitmap).sendToTarget(); //capture
			
			// The preview is restarted and frames are re-registered only when a handler received
			// the picture.
			camera.stopPreview();
			camera.startPreview();
			camera.setPreviewCallback(owner);
		}
	}
}
