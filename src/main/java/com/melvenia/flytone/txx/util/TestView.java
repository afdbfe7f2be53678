/*
 * Custom view that draws a bitmap scaled by a matrix, with an optional EmojiPlayer drawing over
 * it. While capturing is on, every onDraw that has a bitmap also renders the same layers into a
 * new view-sized bitmap and posts it to the capture handler with what 0. onDraw draws nothing
 * until setBitmap has supplied a bitmap.
 */
package com.melvenia.flytone.txx.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.melvenia.flytone.common.image.EmojiPlayer;

public class TestView extends View {
	private Bitmap bitmap = null;
	private Matrix matrix = null;

	private Paint paint = null;

	private EmojiPlayer emojiPlayer = null;

	private boolean capturing = false;

	private Handler captureHandler = null;

	public TestView(Context context) {
		super(context, null);

		paint = new Paint();
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Unlike the one-argument constructor, this one does not create the paint.
	 */
	public TestView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, matrix, null);
			if (emojiPlayer != null) {
				emojiPlayer.draw(canvas);
			}

			if (this.capturing) {
				// A new bitmap is allocated for every frame drawn while capturing, and it is
				// handed to the handler's receiver.
				Bitmap newb = Bitmap.createBitmap(this.getWidth(),
						this.getHeight(), Bitmap.Config.ARGB_8888); // 创建一个与视图宽高一样的位图
				Canvas cv = new Canvas(newb);
				cv.drawBitmap(bitmap, matrix, null);
				if (emojiPlayer != null) {
					emojiPlayer.draw(cv);
				}
				cv.save(Canvas.ALL_SAVE_FLAG);// 保存
				cv.restore();

				if (captureHandler != null) {
					captureHandler.obtainMessage(0, newb).sendToTarget();
				}
			}
		}
	}

	public void setBitmap(Bitmap bitmap, float scale) {
		this.bitmap = bitmap;
		this.matrix = new Matrix();
		matrix.setScale(scale, scale);
	}

	public void setEmojiPlayer(EmojiPlayer emojiPlayer) {
		this.emojiPlayer = emojiPlayer;
	}

	public void setCaptureHandler(Handler handler) {
		this.captureHandler = handler;
	}

	public void startCapture() {
		this.capturing = true;
	}

	public void stopCapture() {
		this.capturing = false;
	}
}
