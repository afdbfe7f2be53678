package com.melvenia.flytone.txx.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.melvenia.flytone.common.image2.BitmapUtils;
import com.melvenia.flytone.txx.R;

/**
 * Bound to the looper of the thread that constructs ExpressionCaptureView. Only what 1 is handled; other
 * messages are ignored.
 */
class ExpressionCaptureHandler extends Handler
{
	final ExpressionCaptureView owner;
	
	ExpressionCaptureHandler(ExpressionCaptureView finder)
	{
		owner = finder;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		if(msg.what == 1) //capture image
		{
			// PictureSaver has already resized, mirrored and rotated this bitmap, so the fixed
			// crop below applies to that normalised size.
			owner.resultBitmap = (Bitmap)msg.obj;
			
			//crop
			owner.resultBitmap = BitmapUtils.cropBitmap(owner.resultBitmap, 164, 190, 427, 547);
			Bitmap cutMaskBitmap = BitmapFactory.decodeResource(owner.activity.getResources(), R.drawable.expression_cut_mask);
			owner.resultBitmap = BitmapUtils.composeBitmaps(owner.resultBitmap, cutMaskBitmap, 0, 0, 0, 0, owner.resultBitmap.getWidth(), owner.resultBitmap.getHeight());
			
			//TRANSPARENT
			owner.resultBitmap = BitmapUtils.replaceColor(owner.resultBitmap, 0xffe0f4ff, Color.TRANSPARENT);
			
			//hide making image
			owner.makingImage.setVisibility(View.GONE);
			
			//show bitmap
    		owner.activity.switchView(2, 3);
		}
	}
}
