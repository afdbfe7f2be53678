package com.melvenia.flytone.txx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenia.flytone.common.image2.ScreenUtil;
import com.melvenia.flytone.txx.R;
import com.melvenia.flytone.txx.net.bean.ResourceItem;

import java.util.ArrayList;

/**
 * 素材库Gridview的adapter 
 */
public class LibGridAdapter extends ImageAdapter<ResourceItem> {
	
	// item的宽，高
	private int itemWidth,itemHeight;

	

	public LibGridAdapter(Context context,
			ArrayList<ResourceItem> items) {
		super(context,items);
		// Three columns share the screen width minus 20dp, and height is width × 150/130. Example:
		// 1080 px at 3x density gives (1080-60)/3 = 340 wide and 340*150/130 = 392 high.
		itemWidth = (ScreenUtil.getScreenWidth() - ScreenUtil.dpToPx(20.0F))/3;
		itemHeight =  itemWidth * 150/130;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LibItemHolder holder;
		//如果 convertView != null，可以直接使用它，不需要再去load布局文件
		if (convertView == null) {
			// 读入view
			convertView = LayoutInflater.from(context).inflate(
					R.layout.libs_gridview_item, parent, false);
			holder = new LibItemHolder();
			//图标
			holder.image = (ImageView) convertView.findViewById(R.id.img);
			//名称
			holder.name = (TextView) convertView.findViewById(R.id.name);
			//存入convertView的tag中
			convertView.setTag(holder);	
		} else {
			holder = (LibItemHolder) convertView.getTag();
		}
		//从items获取item
		ResourceItem pkg = items.get(position);
		//display images from url
		holder.name.setText(pkg.resourceName);	
		// New RelativeLayout params are set on every bind, so the image must sit directly inside a
		// RelativeLayout in libs_gridview_item.
		holder.image.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemHeight));
		// Runs on every bind, so a recycled cell shows the thumbnail for its current item.
		displayImage(holder.image,items.get(position).thumbPath);		
		return convertView;
	}
	
}
