/*
 * Moves, scales and rotates the photo view of a SceneCaptureView by touch. One finger shifts the
 * view's margins. A second finger switches to pinch mode, where changes in finger spacing and in
 * the angle of the line through both fingers are added to the owner's albumScale and
 * albumRotation. The shown image is then rebuilt from owner.albumBitmap, and each event copies the
 * layout to the owner's albumViewCopy.
 */
package com.melvenia.flytone.txx.camera;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvenia.flytone.common.image2.BitmapUtils;

/**
 * 拖动、缩放和旋转
 *
 */
public class AlbumTouchListener implements View.OnTouchListener
{
	final SceneCaptureView owner;
	
	private int touchMode;
	private PointF lastPoint;
	/**
	 * Finger spacing and angle at the last pinch step, so each move adds only the change since
	 * then.
	 */
	private float lastDistance;
	private float lastAngle;

	public AlbumTouchListener(SceneCaptureView owner)
	{
		this.owner = owner;
		
		touchMode = 0; // 0: none, 1: drag, 2: pinch
		lastPoint = new PointF();
		lastDistance = 1.0f;
		lastAngle = 0.0f;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		ImageView view = (ImageView)v;
		RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams)view.getLayoutParams();

		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
			// 按下
			case MotionEvent.ACTION_DOWN:
				// getX/getY are relative to the view itself, so once the margins move by dx the
				// finger sits near this point again; that is why lastPoint is set only here.
				lastPoint.set(event.getX(), event.getY());
				touchMode = 1;
				
				break;
				
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting any finger ends both drag and pinch until the next ACTION_DOWN.
				touchMode = 0;
				
				break;
				
			//滑动
			case MotionEvent.ACTION_MOVE:
				if (touchMode == 1) //拖动
				{
					int dx = (int)(event.getX() - lastPoint.x);
					int dy = (int)(event.getY() - lastPoint.y);
					
					lParams.leftMargin += dx;
					lParams.topMargin += dy;
				}
				else if (touchMode == 2) //缩放和旋转
				{
					//缩放
					float controlScale = 500;
					float dst = spacing(event);
					// The spacing change divided by 500 is the scale step, trimmed so albumScale
					// stays in 0.1..1.5: at 1.4, a 100 px spread gives 0.2, cut to 0.1.
					float scale = (dst - lastDistance) / controlScale;
					if (owner.albumScale + scale > 1.5f)
					{
						scale = 1.5f - owner.albumScale;
					}
					else if (owner.albumScale + scale < 0.1f)
					{
						scale = 0.1f - owner.albumScale;
					}
					owner.albumScale += scale;
					lastDistance = dst;
					
					// Built from the untouched albumBitmap with the running totals, so steps do
					// not compound on an already changed image.
					Bitmap bitmap = BitmapUtils.scaleBitmap(owner.albumBitmap, owner.albumScale);
					
					//旋转
					float newAngle = rotation(event);
			        float degree = newAngle - lastAngle;
			        lastAngle = newAngle;
			        owner.albumRotation += degree;
			        bitmap = BitmapUtils.rotateBitmap(bitmap, owner.albumRotation);
			        
			        //应用
			        int oldWidth = lParams.width;
			        int oldHeight = lParams.height;
			        lParams.width = bitmap.getWidth();
					lParams.height = bitmap.getHeight();
					// The margins move by half the size change to keep the centre fixed: width 200
					// to 260 lowers leftMargin by 30.
					lParams.leftMargin -= (lParams.width - oldWidth) / 2;
					lParams.topMargin -= (lParams.height - oldHeight) / 2;
			        view.setImageBitmap(bitmap);
				}
				
				break;
			
			//多点触控
			case MotionEvent.ACTION_POINTER_DOWN:
				// Baselines are taken here so the first pinch step measures from where the second
				// finger landed.
				lastDistance = spacing(event);
				lastAngle = rotation(event);
		        
				touchMode = 2;
				
				break;
		}
		
		//应用
		view.setLayoutParams(lParams);
		owner.albumViewCopy.setLayoutParams(lParams);

		return true;
	}
	
	private float spacing(MotionEvent event)
	{
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float)Math.sqrt(x * x + y * y);
	}
	
    //两指连线的旋转角度
    private float rotation(MotionEvent event)
    {
        double delta_x = event.getX(0) - event.getX(1);
        double delta_y = event.getY(0) - event.getY(1);
        double radians = Math.atan2(delta_y, delta_x);
        return (float)Math.toDegrees(radians);
    }

}
