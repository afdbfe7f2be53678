/*
 * Moves an ImageView belonging to a FaceCaptureView by following one finger and shifting its
 * RelativeLayout margins. lastPoint is set only on down. Because getX and getY are relative to the
 * view, which moves with the finger, each move's offset from the down point equals the motion
 * since the last layout.
 */
package com.melvenia.flytone.txx.camera;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout.LayoutParams;

class DragTouchListener implements View.OnTouchListener {
	final FaceCaptureView owner;

	private int mode;
	private PointF lastPoint;

	DragTouchListener(FaceCaptureView host) {
		owner = host;
		mode = 0;
		lastPoint = new PointF();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		ImageView img = (ImageView) view;
		LayoutParams layoutParam = (LayoutParams) img.getLayoutParams();

		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			lastPoint.set(event.getX(), event.getY());
			// Mode 1 means a drag is in progress, and mode 0 means it is not; only moves while in
			// mode 1 shift the view.
			mode = 1;
			break;

		case MotionEvent.ACTION_UP:
			mode = 0;
			break;

		case MotionEvent.ACTION_MOVE:
			if (mode == 1) {
				int dx = (int) (event.getX() - lastPoint.x);
				int dy = (int) (event.getY() - lastPoint.y);

				layoutParam.leftMargin = dx + layoutParam.leftMargin;
				layoutParam.topMargin = dy + layoutParam.topMargin;
			}
			break;
		}

		// Layout params are reapplied on every event, including those that changed nothing, and
		// the event is always consumed.
		img.setLayoutParams(layoutParam);
		return true;
	}
}
