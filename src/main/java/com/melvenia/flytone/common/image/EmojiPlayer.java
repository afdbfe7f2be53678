package com.melvenia.flytone.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;
import android.widget.RelativeLayout;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Plays an animated emoji over a tracked face. An emoji is the folder assets/emoji/<name>/:
 * frame_0.png, frame_1.png ... and emoji.properties, whose "anchor" (mouth, eyes or above) says
 * where it sits and whose "width" its width as a share of the face's. The frame shown is chosen by
 * the time since load.
 */
public class EmojiPlayer {
	private static final long FRAME_MS = 200;

	private final RelativeLayout previewLayout;
	private final List<Bitmap> frames = new ArrayList<Bitmap>();
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Context context;
	private String anchor = "mouth";
	private float widthShare = 1f;
	private long startTime;
	private boolean visible;
	private Rect face;
	private Point leftEye;
	private Point rightEye;
	private Point mouth;

	public EmojiPlayer(RelativeLayout previewLayout) {
		this.previewLayout = previewLayout;
	}

	public void init(Context context) {
		this.context = context;
	}

	/** Loads the named emoji; an empty name loads nothing. */
	public void load(Context context, String name) {
		this.context = context;
		frames.clear();
		if (name == null || name.length() == 0) {
			return;
		}
		try {
			Properties props = new Properties();
			InputStream in = context.getAssets().open("emoji/" + name + "/emoji.properties");
			props.load(in);
			in.close();
			anchor = props.getProperty("anchor", "mouth");
			widthShare = Float.parseFloat(props.getProperty("width", "1"));
			for (int i = 0; ; i++) {
				in = context.getAssets().open("emoji/" + name + "/frame_" + i + ".png");
				frames.add(BitmapFactory.decodeStream(in));
				in.close();
			}
		} catch (Exception endOfFrames) {
			// the frames run until the next one is missing
		}
		startTime = SystemClock.uptimeMillis();
	}

	/** The face in view coordinates. */
	public void update(boolean visible, Rect face, Point leftEye, Point rightEye, Point mouth) {
		this.visible = visible;
		this.face = face;
		this.leftEye = leftEye;
		this.rightEye = rightEye;
		this.mouth = mouth;
	}

	public void stop() {
		visible = false;
		frames.clear();
	}

	public void draw(Canvas canvas) {
		if (!visible || frames.isEmpty() || face == null) {
			return;
		}
		Bitmap frame = frames.get((int) ((SystemClock.uptimeMillis() - startTime) / FRAME_MS % frames.size()));
		int w = (int) (face.width() * widthShare);
		int h = w * frame.getHeight() / frame.getWidth();
		int cx;
		int cy;
		if (anchor.equals("eyes")) {
			cx = (leftEye.x + rightEye.x) / 2;
			cy = (leftEye.y + rightEye.y) / 2;
		} else if (anchor.equals("above")) {
			cx = face.centerX();
			cy = face.top - h / 2;
		} else {
			cx = mouth.x;
			cy = mouth.y;
		}
		canvas.drawBitmap(frame, null, new Rect(cx - w / 2, cy - h / 2, cx - w / 2 + w, cy - h / 2 + h), paint);
	}
}
