/*
 * Moves, scales and rotates one sticker view of a ScenePreviewView by touch. Touching a sticker
 * first selects it in the owner, so pinch totals go into that sticker's StickerItem and the image
 * is rebuilt from the owner's selectedBitmap. Drags change only the margins, while pinches also
 * resize the view about its centre.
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
 *拖动、缩放和旋转
 *
 */
public class StickerTouchListener implements View.OnTouchListener
{
	final ScenePreviewView owner;
	
	private int touchMode;
	private PointF lastPoint;
	private float lastDistance;
	private float lastAngle;

	public StickerTouchListener(ScenePreviewView owner)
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
				// getX/getY are relative to the sticker, so after the margins move the finger is
				// near lastPoint again; that is why it is set only here.
				lastPoint.set(event.getX(), event.getY());
				touchMode = 1;
				
				//优先选择当前贴片
				owner.selectSticker(view);
				
				break;
				
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting any finger ends both modes until the next ACTION_DOWN.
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
					float controlScale = 700;
					float dst = spacing(event);
					// The spacing change divided by 700 is the scale step, trimmed so the
					// sticker's scale stays in 0.5..1.5: a 140 px spread from 1.0 gives 1.2.
					float scale = (dst - lastDistance) / controlScale;
					if (owner.selectedSticker.scale + scale > 1.5f)
					{
						scale = 1.5f - owner.selectedSticker.scale;
					}
					else if (owner.selectedSticker.scale + scale < 0.5f)
					{
						scale = 0.5f - owner.selectedSticker.scale;
					}
					owner.selectedSticker.scale += scale;
					lastDistance = dst;
					
					// Built from the shared selectedBitmap with the running totals, so steps do
					// not compound on an already changed image.
					Bitmap bitmap = BitmapUtils.scaleBitmap(owner.selectedBitmap, owner.selectedSticker.scale);
					
					//旋转
					float newAngle = rotation(event);
			        float degree = newAngle - lastAngle;
			        lastAngle = newAngle;
			        owner.selectedSticker.rotation += degree;
			        bitmap = BitmapUtils.rotateBitmap(bitmap, owner.selectedSticker.rotation);
			        
			        //应用
			        int oldWidth = lParams.width;
			        int oldHeight = lParams.height;
			        lParams.width = bitmap.getWidth();
					lParams.height = bitmap.getHeight();
					// Half the size change comes off the margins to keep the centre fixed: width
					// 100 to 140 lowers leftMargin by 20.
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
				
				//优先选择当前贴片
				owner.selectSticker(view);
				break;
		}
		
		//应用
		view.setLayoutParams(lParams);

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
