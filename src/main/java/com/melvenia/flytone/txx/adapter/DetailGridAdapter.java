package com.melvenia.flytone.txx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvenia.flytone.txx.R;

import java.util.ArrayList;

/**
 * 素材包内容Gridview的adapter
 */
public class DetailGridAdapter extends ImageAdapter<String> {

	public DetailGridAdapter(Context context,
			ArrayList<String> items) {
		super(context, items);
	}

	/**
	 * Each item is itself the image URI shown in the cell.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder keeps the ImageView in the view tag, so recycled cells skip findViewById.
		GridViewHolder holder;
		// 如果 convertView != null，可以直接使用它，不需要再去load布局文件
		if (convertView == null) {
			// 读入view
			convertView = LayoutInflater.from(context).inflate(
					R.layout.detail_grid_item_view, parent, false);
			holder = new GridViewHolder();
			// 图标
			holder.image = (ImageView) convertView.findViewById(R.id.img);
			// 将holder存入convertView的tag
			convertView.setTag(holder);
		} else {
			// convertView本身不为null，将tag里面的holder读出来
			holder = (GridViewHolder) convertView.getTag();
		}
		// 图标的显示
		String thumb_uri = items.get(position);
		// Runs on every bind, recycled views included, so the cell loads the URI for its current
		// position.
		displayImage(holder.image, thumb_uri);
		return convertView;
	}
}
