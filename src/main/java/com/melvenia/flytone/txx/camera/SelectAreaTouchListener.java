/*
 * Drags a CropView's selection window with one finger and clamps its margins so the window stays
 * inside the owner's areaBounds. As in the other drag listeners, the offset is measured from the
 * down point in view-relative coordinates, which works because the view follows the finger.
 */
package com.melvenia.flytone.txx.camera;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout.LayoutParams;

public class SelectAreaTouchListener implements View.OnTouchListener {

	final CropView owner;

	private PointF lastPoint;

	public SelectAreaTouchListener(CropView host) {
		owner = host;
		lastPoint = new PointF();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		ImageView img = (ImageView) view;
		LayoutParams layoutParam = (LayoutParams) img.getLayoutParams();

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastPoint.set(event.getX(), event.getY());
			break;

		case MotionEvent.ACTION_MOVE:
			// No mode flag is kept, so every move after a down shifts the window.
			int dx = (int) (event.getX() - lastPoint.x);
			int dy = (int) (event.getY() - lastPoint.y);

			layoutParam.leftMargin = dx + layoutParam.leftMargin;
			layoutParam.topMargin = dy + layoutParam.topMargin;

			// right bound of the moving window
			if (layoutParam.leftMargin > owner.areaBounds.left
					+ owner.areaBounds.width - layoutParam.width) {
				layoutParam.leftMargin = owner.areaBounds.left
						+ owner.areaBounds.width - layoutParam.width;

				// left bound of the moving window
			} else if (layoutParam.leftMargin < owner.areaBounds.left) {
				layoutParam.leftMargin = owner.areaBounds.left;
			}

			// bottom bound of the moving window
			if (layoutParam.topMargin > owner.areaBounds.top
					+ owner.areaBounds.height - layoutParam.height) {
				layoutParam.topMargin = owner.areaBounds.top
						+ owner.areaBounds.height - layoutParam.height;

				// top bound of the moving window
			} else if (layoutParam.topMargin < owner.areaBounds.top) {
				layoutParam.topMargin = owner.areaBounds.top;
			}
			break;
		}

		img.setLayoutParams(layoutParam);
		return true;
	}

}
