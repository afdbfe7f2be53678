/*
 * Keeps a small state machine in mode: 0 is idle, 1 is a one-finger drag started on the first
 * down, and 2 is a pinch started when a second finger lands. Drags shift the view's margins.
 * Pinches update albumScale and albumRotation on the owner, rebuild the shown bitmap from
 * albumBitmap and resize the view around its centre. Layout params are written back after every
 * event.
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
 * Drags the image with one finger, and scales and rotates it with two. Results go into the shared
 * ExpressionCaptureView and the view's margins.
 */
public class ImageTouchListener implements View.OnTouchListener {
	private int mode;
	private PointF lastPoint;
	/**
	 * Finger spacing and angle from the previous pinch event; each move measures its change
	 * against them.
	 */
	private float lastDistance;
	private float lastAngle;
	final ExpressionCaptureView owner;

	public ImageTouchListener(ExpressionCaptureView owner) {
		this.owner = owner;
		mode = 0;
		lastPoint = new PointF();
		lastDistance = 1.0f;
		lastAngle = 0.0f;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		ImageView view = (ImageView) v;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view
				.getLayoutParams();

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			lastPoint.set(event.getX(), event.getY());
			mode = 1;
			break;
		}
		case MotionEvent.ACTION_POINTER_DOWN: {
			lastDistance = distance(event);
			lastAngle = angle(event);

			mode = 2;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if (mode == 1) {
				// lastPoint is set only on ACTION_DOWN, so each move adds the offset from that
				// down point in the touched view's coordinates.
				int dx = (int) (event.getX() - lastPoint.x);
				int dy = (int) (event.getY() - lastPoint.y);
				lp.leftMargin = lp.leftMargin + dx;
				lp.topMargin = lp.topMargin + dy;
			} else if (mode == 2) {
				float distance = distance(event);
				// 500 px of spread changes the scale by 1.0, so spreading 100 px adds 0.2; the
				// clamp keeps albumScale between 0.1 and 1.5, so at 1.4 a +0.2 step is cut to
				// +0.1.
				float s = (distance - lastDistance) / 500;
				if (owner.albumScale + s > 1.5f)
					s = 1.5f - owner.albumScale;
				else if (owner.albumScale + s < 0.1f)
					s = 0.1f - owner.albumScale;
				lastDistance = distance;
				owner.albumScale += s;
				// Scale and rotation always start from albumBitmap and the cumulative rotation, so
				// repeated moves do not compound.
				Bitmap bitmap = BitmapUtils.scaleBitmap(owner.albumBitmap,
						owner.albumScale);
				float angle = angle(event);
				float deltaAngle = angle - lastAngle;
				lastAngle = angle;
				owner.albumRotation += deltaAngle;
				bitmap = BitmapUtils.rotateBitmap(bitmap, owner.albumRotation);

				int lastWidth = lp.width;
				int lastHeight = lp.height;
				lp.width = bitmap.getWidth();
				lp.height = bitmap.getHeight();
				// Shifts the margins by half the size change so the centre stays put; if the width
				// grows from 200 to 240, leftMargin drops by 20.
				lp.leftMargin -= (lp.width - lastWidth) / 2;
				lp.topMargin -= (lp.height - lastHeight) / 2;

				view.setImageBitmap(bitmap);
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP: {
			// Lifting either finger ends the gesture, and dragging resumes only after a new
			// ACTION_DOWN.
			mode = 0;
			break;
		}
		}
		view.setLayoutParams(lp);
		// Returning true keeps the rest of the gesture coming to this listener.
		return true;
	}

	private float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Gives the angle in degrees, from -180 to 180, of the line from pointer 1 to pointer 0; both
	 * helpers need at least two pointers down.
	 */
	private float angle(MotionEvent event) {
		double delta_x = event.getX(0) - event.getX(1);
		double delta_y = event.getY(0) - event.getY(1);
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

}
