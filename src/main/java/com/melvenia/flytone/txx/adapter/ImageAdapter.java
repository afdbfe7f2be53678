package com.melvenia.flytone.txx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * Base for the image list and grid adapters: subclasses supply getView, and all of them share this
 * listener and options setup.
 */
public abstract class ImageAdapter<T> extends BaseAdapter {

	protected LayoutInflater inflater;

	protected ArrayList<T> items;

	protected ImageLoader imageLoader ;

	protected ImageLoadingListener displayListener;

	protected DisplayImageOptions displayOptions;
	
	protected Context context;

	public ImageAdapter(Context context,
			ArrayList<T> items) {
		super();
		this.context= context;
		imageLoader = ImageLoader.getInstance();
		// Each adapter gets its own listener, but that listener's record of displayed URIs is
		// static and shared by all of them.
		displayListener = new FadeInImageListener();
		inflater = LayoutInflater.from(context);
		this.items = items;
		// imageLoader的参数，用来设置图片显示方式
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.build();
	}

	/**
	 * items的getCount方法
	 */
	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows.
		return items == null ? 0 : items.size();
	}

	/**
	 * 根据position取item
	 */
	@Override
	public Object getItem(int position) {
		// A null list gives null, but a position outside a non-null list still throws.
		return items == null ? null : items.get(position);
	}

	/**
	 * 根据position取id
	 */
	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when items before it are removed.
		return position;
	}

	/**
	 * 显示图像，使用imageLoader
	 */
	protected void displayImage(ImageView imageAware,String url ){
		imageLoader.displayImage(url,imageAware, displayOptions,
				displayListener);
	}
	
}
