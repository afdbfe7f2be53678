package com.melvenia.flytone.txx.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 下载列表Listview使用的holder
 */
class DownloadViewHolder {
	/**
	 * 图标
	 */
	ImageView image;
	
	/**
	 * 标题
	 */
	TextView name;
	
	/**
	 * 日期
	 */
	TextView date;

	/**
	 * 动作按钮
	 */
	Button button;	
}
