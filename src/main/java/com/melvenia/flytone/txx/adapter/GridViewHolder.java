package com.melvenia.flytone.txx.adapter;

import android.widget.ImageView;

/**
 * 素材包内容的Gridview使用的holder
 */
class GridViewHolder {
	/**
	 * 图标
	 */
	ImageView image;
}
