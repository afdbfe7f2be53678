/*
 * Pans the CropView's image with one finger and scales it with two, writing the new scale into the
 * owner's imageScale. CropView later uses that value to rescale the source before cropping, so the
 * displayed size and the crop coordinates stay in step.
 */
package com.melvenia.flytone.txx.camera;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout.LayoutParams;

public class ZoomTouchListener implements View.OnTouchListener {

	final CropView owner;

	/**
	 * 0 means idle, 1 means one-finger pan, and 2 means two-finger zoom.
	 */
	private int mode;
	private PointF lastPoint;
	private float lastDistance;

	public ZoomTouchListener(CropView host) {
		owner = host;
		mode = 0;
		lastPoint = new PointF();
		lastDistance = 1;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		ImageView img = (ImageView) view;
		LayoutParams layoutParam = (LayoutParams) img.getLayoutParams();

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastPoint.set(event.getX(), event.getY());
			mode = 1;
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			// The initial finger spacing is recorded so that each later move scales by the change
			// in spacing.
			lastDistance = distance(event);
			mode = 2;
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger stops both pan and zoom, and further moves do nothing until the
			// next down.
			mode = 0;
			break;

		case MotionEvent.ACTION_MOVE:
			if (mode == 1) {
				int dx = (int) (event.getX() - lastPoint.x);
				int dy = (int) (event.getY() - lastPoint.y);

				layoutParam.leftMargin = dx + layoutParam.leftMargin;
				layoutParam.topMargin = dy + layoutParam.topMargin;

			} else if (mode == 2) {
				float currentDistance = distance(event);
				// Every 500 px of spacing change is one unit of scale. Spreading from 200 to 300
				// px gives a step of 0.2, for example from 0.5 to 0.7, and the step is trimmed so
				// the scale stays within 0.1..1.5.
				float scaleStep = (currentDistance - lastDistance) / 500;

				if (owner.imageScale + scaleStep > 1.5f) {
					scaleStep = 1.5f - owner.imageScale;
				} else if (owner.imageScale + scaleStep < 0.1f) {
					scaleStep = 0.1f - owner.imageScale;
				}
				owner.imageScale += scaleStep;

				// The size is recomputed from the unscaled source, so it is not compounded with
				// earlier truncation.
				layoutParam.width = (int) (owner.sourceBitmap.getWidth() * owner.imageScale);
				layoutParam.height = (int) (owner.sourceBitmap.getHeight() * owner.imageScale);

				// align center
				layoutParam.leftMargin -= (int) (owner.sourceBitmap.getWidth()
						* scaleStep / 2);
				layoutParam.topMargin -= (int) (owner.sourceBitmap.getHeight()
						* scaleStep / 2);

				lastDistance = currentDistance;
			}

			break;
		}

		img.setLayoutParams(layoutParam);
		return true;
	}

	/**
	 * Distance between pointer indices 0 and 1; it is only called when a second pointer is down.
	 */
	private float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

}
