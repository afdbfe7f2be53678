/*
 * Plays a GIF decoded from a stream at a size fixed by the caller. The constructor decodes the
 * Movie and prepares an off-screen bitmap with a scale matrix, and onMeasure reports the target
 * size. onDraw picks a drawing mode and, while animating, calls invalidate to request the next
 * frame. drawMovieFrame maps elapsed uptime onto the movie's timeline, keeping the cycle start in
 * startTime.
 */
package com.melvenia.flytone.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.os.SystemClock;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class GifImageView extends ImageView{
    /**
     * When true, frames are drawn into an off-screen bitmap and scaled to the target size
     */
    private boolean caching = true;
    private boolean animating;
    private Movie movie;
    private int movieWidth, movieHeight;
    private long startTime;
    private Bitmap cacheBitmap = null;
    private Canvas cacheCanvas = null;
    private Matrix scaleMatrix = null;
    private int targetWidth = 0;
    private int targetHeight = 0;
    private Bitmap  cachedFrame;
 
	public GifImageView(Context context, InputStream gifStream, int width, int height,int movieWidth,int movieHeight) {
        super(context);

        movie = Movie.decodeStream(gifStream);
        // When decoding fails, movie stays null, and onDraw and onMeasure fall back to plain
        // ImageView behaviour.
        if (movie != null) {
	        this.movieWidth = movieWidth;
	        this.movieHeight = movieHeight;
	        this.targetWidth = width;
	        this.targetHeight = height;
	        this.cacheBitmap = Bitmap.createBitmap(this.movieWidth, this.movieHeight, Bitmap.Config.ARGB_8888);
	        this.cacheCanvas = new Canvas(cacheBitmap);

	        // 计算缩放系数
	        this.scaleMatrix = new Matrix();
	        // Float division keeps fractional factors: a target of 150 over a movie width of 100
	        // gives 1.5, not 1. Each axis scales on its own, so the aspect ratio may change.
	        this.scaleMatrix.postScale(width * 1.0f / this.movieWidth, height * 1.0f / this.movieHeight);
        }
        try {
			gifStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            super.onDraw(canvas);
        } else if (caching) {
        	 // Clearing first stops the previous frame from showing through transparent pixels of
        	 // the new one.
        	 this.cacheBitmap.eraseColor(Color.TRANSPARENT);
        	 drawMovieFrame(this.cacheCanvas);
             // 绘制到ImageView的画布上
             canvas.drawBitmap(this.cacheBitmap, this.scaleMatrix, null);
             invalidate();
        } else if (animating) {
            boolean isEnd = drawMovieFrame(canvas);
            if (isEnd) {
                animating = false;
            }
            invalidate();
        } else {
            movie.setTime(0);
            movie.draw(canvas, 0 , 0);
            int x = (movieWidth - cachedFrame.getWidth())/2;
            int y = (movieHeight - cachedFrame.getHeight())/2;
            canvas.drawBitmap(cachedFrame, x, y, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(this.movie != null){
        	setMeasuredDimension(this.targetWidth, this.targetHeight);
        }
    }

 
    /**
     * @return whether this frame is the last one
     */
    private boolean drawMovieFrame(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        // Zero marks that no cycle is running, so the first call starts the clock.
        if (startTime == 0) {
            startTime = now;
        }

        int dur = movie.duration();
        // A zero duration becomes one second, which also keeps the modulo below from dividing by
        // zero.
        if (dur == 0) {
            dur = 1000;
        }

        int relTime = (int) ((now - startTime) % dur);
        movie.setTime(relTime);

        movie.draw(canvas, 0, 0);
        boolean isEnd = false;
        // Example: with a duration of 1200 and 1250 ms elapsed, time 50 is drawn, true is returned
        // and startTime is cleared, so the next call restarts at time 0.
        if (now - startTime >= dur) {
            startTime = 0;
            isEnd = true;
        }

        return isEnd;
    }

}
