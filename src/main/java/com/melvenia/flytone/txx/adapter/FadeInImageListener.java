package com.melvenia.flytone.txx.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.b.a.b.a.k;
import com.b.a.b.c.b;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 图像显示效果的listener
 */
class FadeInImageListener extends k {

	/**
	 * Static and synchronized, so it is shared by every listener. It gains one entry per new URI
	 * and is never cleared here.
	 */
	static final List<String> displayedImages = Collections
			.synchronizedList(new LinkedList<String>());

	/**
	 * This method will be executed when will get image to display from
	 * ImageLoader.
	 */
	@Override
	public void a(String uri, View imageView, Bitmap loadedImage) {
		// Failed loads are not recorded, so a later successful load of the same URI still counts
		// as its first display.
		if (loadedImage != null) {
			ImageView imageView1 = (ImageView) imageView;
			// Only the first successful display of a URI passes the view and 500 to b.a. Later
			// displays skip it.
			boolean firstDisplay = !displayedImages.contains(uri);
			if (firstDisplay) {
				b.a(imageView1, 500);
				displayedImages.add(uri);
			}
		}
	}
}
