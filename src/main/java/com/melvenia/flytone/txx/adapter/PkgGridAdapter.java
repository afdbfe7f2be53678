package com.melvenia.flytone.txx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenia.flytone.common.db.OpusStrategy;
import com.melvenia.flytone.common.db.PkgEntity;
import com.melvenia.flytone.common.db.PkgStrategy;
import com.melvenia.flytone.common.image2.ScreenUtil;
import com.melvenia.flytone.txx.R;

import java.util.ArrayList;

/**
 * 表情包Gridview的adapter 
 */
public class PkgGridAdapter extends ImageAdapter<PkgEntity> {
	/**
	 * In edit mode, non-default packages show a delete button instead of a check box.
	 */
	private boolean editable = false;
	PkgStrategy pkgStrategy;
	OpusStrategy opusStrategy;

	//item的宽、高度
	private int itemWidth,itemHeight; 

	public PkgGridAdapter(Context context, ArrayList<PkgEntity> items) {
		super(context, items);
		pkgStrategy = new PkgStrategy();
		opusStrategy = new OpusStrategy();
		// Same sizing as LibGridAdapter, three columns at a 130:150 aspect. Both use
		// libs_gridview_item.
		itemWidth = (ScreenUtil.getScreenWidth() - ScreenUtil.dpToPx(20.0F))/3;
		itemHeight =  itemWidth * 150/130;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PkgViewHolder holder;
		if (convertView == null) {
			// 读入view
			convertView = LayoutInflater.from(context).inflate(
					R.layout.libs_gridview_item, parent, false);
			holder = new PkgViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.img);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb);
			holder.deleteButton = (ImageButton) convertView.findViewById(R.id.del);
			// 存入convertView的tag中
			convertView.setTag(holder);
		} else {
			holder = (PkgViewHolder) convertView.getTag();
			// The recycled cell's listener would take setChecked below for a click.
			holder.checkBox.setOnCheckedChangeListener(null);
		}

		//items非空判断
		if(this.items != null && this.items.size() > 0) {
		PkgEntity pe = items.get(position);
		//设定checkbox tag为当前id
		holder.checkBox.setTag(pe.id);
		holder.deleteButton.setTag(pe.id);
		holder.name.setText(pe.getName());
		// Default packages can be neither selected nor deleted, so both controls are hidden.
		if(pe.isDefault()) {
			holder.checkBox.setVisibility(View.GONE);
			holder.deleteButton.setVisibility(View.GONE);
		}else {
			if (editable) {
				holder.checkBox.setVisibility(View.GONE);
				holder.deleteButton.setVisibility(View.VISIBLE);
			} else {
				if(pe.isSelected()) {
					holder.deleteButton.setVisibility(View.GONE);
					holder.checkBox.setVisibility(View.VISIBLE);
					holder.checkBox.setChecked(true);
				}else {
					holder.deleteButton.setVisibility(View.GONE);
					holder.checkBox.setVisibility(View.VISIBLE);
					holder.checkBox.setChecked(false);
				}
			}		
		}	
		holder.image.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemHeight));
		displayImage(holder.image,pe.getPath());
		}
		
		// Fresh listeners on each bind. They read the id from the view tag, not from this
		// position.
		holder.deleteButton.setOnClickListener(new DeleteClickListener(this));
		holder.checkBox.setOnCheckedChangeListener(new EditCheckListener(this));
		return convertView;
	}
	
	public void setEditable(boolean editable){
		this.editable = editable;
	}
	
	/**
	 * 查找列表中是否含有指定元素
	 */
	boolean containsPkgId(int pkgId, ArrayList<PkgEntity> pList) {
		boolean result = false;
		for (PkgEntity pe : pList) {
			if (pe.id == pkgId) {
				result = true;
				break;
			}
		}
		return result;
	}
}
