package com.melvenia.flytone.txx.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 素材库Gridview使用的holder
 */
class LibItemHolder {

	/**
	 * Cached in the view tag so recycled cells skip findViewById.
	 */
	ImageView image;
	
	TextView name;
}
