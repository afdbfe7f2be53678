package com.melvenia.flytone.txx.adapter;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenia.flytone.common.callback.DownloadCallback;
import com.melvenia.flytone.common.db.PkgEntity;
import com.melvenia.flytone.common.db.PkgStrategy;
import com.melvenia.flytone.common.image2.AppFileUtil;
import com.melvenia.flytone.txx.R;

import java.util.ArrayList;

/**
 * 下载列表Listview的adapter
 */
public class DownloadListAdapter extends ImageAdapter<PkgEntity> {
	/**
	 * Starts at 0, so the first row is highlighted until setSelectedPosition is called.
	 */
	private int selectedPosition;

	/**
	 * 0 hides the action button. 1 shows it and sets it from the download status. Any other value
	 * shows it without changing its text or listener.
	 */
	int mode;
	
	PkgStrategy pkgStrategy;
	// 下载管理器
	DownloadManager downloadManager;
	// 回调
	DownloadCallback downloadCallback;

	public DownloadListAdapter(Context context,
			ArrayList<PkgEntity> items, int mode,DownloadCallback dc) {
		super(context, items);
		this.mode=mode;
		pkgStrategy = new PkgStrategy();
		downloadCallback = dc;
		downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DownloadViewHolder holder;
		//如果 convertView != null，可以直接使用它，不需要再去load布局文件
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.detail_list_item_view, parent, false);
			holder = new DownloadViewHolder();
			//标题
			holder.name = (TextView) convertView.findViewById(R.id.name);
			//图标
			holder.image = (ImageView) convertView.findViewById(R.id.img);
			//日期
			holder.date = (TextView) convertView.findViewById(R.id.date);
			//按钮
			holder.button = (Button) convertView.findViewById(R.id.btn);
			//存入convertView的tag中
			convertView.setTag(holder);	
		} else {
			// 本身不为null，将tag里面的holder读出来
			holder = (DownloadViewHolder) convertView.getTag();
		}
		//选中表项的背景颜色设定
		convertView.setBackgroundColor(selectedPosition == position ? context
				.getResources().getColor(R.color.detail_grid_color) : context
				.getResources().getColor(R.color.detail_list_color));
		
		holder.button.setVisibility(mode==0?View.GONE:View.VISIBLE);
		PkgEntity pe = items.get(position);			
		if(mode==1){
			//设置按钮的tag为pkg
			holder.button.setTag(pe);			
			// Status 0 or 3 allows a download. 2 is finished. Any other value is shown as in
			// progress with the button disabled.
			if(pe.getStatus()==0||pe.getStatus()==3){
				holder.button.setText(R.string.detail_download);
				holder.button.setBackgroundResource(R.drawable.downlaod_btn_selector);
				holder.button.setEnabled(true);				
				// Attached on each bind. It reads the entity from the button tag, so a recycled
				// row acts on its current item.
				holder.button.setOnClickListener(new DownloadClickListener(this));				
			}else{
				if(pe.getStatus()==2){
					holder.button.setText(R.string.detail_downloaded);
					holder.button.setEnabled(false);
					holder.button.setBackgroundResource(R.drawable.downloaded);
				}
				else{
					holder.button.setText(R.string.detail_downloading);
					holder.button.setEnabled(false);
					holder.button.setBackgroundResource(R.drawable.downloading);
				}
			}
		}
		
		//设定名称
		holder.name.setText(pe.getName());		
		//设定更新时期
		holder.date.setText(pe.getUpdateTime());
		//设定图标
		displayImage(holder.image,items.get(position).getPath());		
		
		return convertView;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	/*
	 * 增加下载项
	 */
	final void startDownload(String title,String url,int pkgId) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle(title);
		String fileName = AppFileUtil.getFileName(url);
		request.setDescription("正在下载"+fileName);
		// The file goes in the public Downloads directory under the name AppFileUtil derives from
		// the URL.
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
		// enqueue returns the download id, which is passed to the callback together with pkgId.
		long id = downloadManager.enqueue(request);		
		downloadCallback.onDownloadEnqueued(id, pkgId);
	}
}
