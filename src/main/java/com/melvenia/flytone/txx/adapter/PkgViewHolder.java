package com.melvenia.flytone.txx.adapter;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 表情包gridview的holder
 */
class PkgViewHolder {
	
	/**
	 * Views of one package cell, kept in the convertView tag for reuse.
	 */
	ImageView image;
	
	TextView name;

	CheckBox checkBox;
	
	ImageButton deleteButton;
}
