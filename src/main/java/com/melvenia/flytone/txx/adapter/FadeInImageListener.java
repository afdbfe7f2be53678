package com.melvenia.flytone.txx.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 图像显示效果的listener
 */
class FadeInImageListener extends SimpleImageLoadingListener {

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
	public void onLoadingComplete(String uri, View imageView, Bitmap loadedImage) {
		// Failed loads are not recorded, so a later successful load of the same URI still counts
		// as its first display.
		if (loadedImage != null) {
			// Only the first successful display of a URI passes the view and 500 to FadeInBitmapDisplayer.animate. Later
			// displays skip it.
			boolean firstDisplay = !displayedImages.contains(uri);
			if (firstDisplay) {
				FadeInBitmapDisplayer.animate(imageView, 500);
				displayedImages.add(uri);
			}
		}
	}
}
