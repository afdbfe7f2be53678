/*
 * Shows the result screen after a photo: the captured face is laid over a chosen frame (an opus)
 * on a background, and the combined picture can be saved or shared. setup must run first. It finds
 * the views, derives the display scale and starts PkgLoader, whose message makes the handler call
 * bindPkgs. Package buttons refill opusList through PkgCheckedListener, and thumbnail picks go
 * through onItemSelected to showOpus. composeResult redraws the same layout at full background
 * size.
 */
package com.melvenia.flytone.txx.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenia.flytone.common.activity.BaseActivity;
import com.melvenia.flytone.common.db.OpusEntity;
import com.melvenia.flytone.common.db.OpusStrategy;
import com.melvenia.flytone.common.db.PkgEntity;
import com.melvenia.flytone.common.db.PkgStrategy;
import com.melvenia.flytone.common.image2.AppFileUtil;
import com.melvenia.flytone.common.image2.BitmapUtils;
import com.melvenia.flytone.common.image2.CropRegion;
import com.melvenia.flytone.common.view.BaseView;
import com.melvenia.flytone.common.view.HorizontalListView;
import com.melvenia.flytone.common.view.SuperImageView;
import com.melvenia.flytone.txx.R;
import com.melvenia.flytone.txx.activity.SucaiLibsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeadshowResultView extends BaseView implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
	// 拍摄区域/背景缩放比例
	private float scale = 1.0f;
	
	// 拍照的区域
	private CropRegion cropRegion = null;
	// 拍照大图
	private Bitmap faceBitmap = null;
	
	/**
	 * Passed to getOpusList, so every package lists its opus set for this value.
	 */
	int sex = 0;
	
	// 返回按钮
	private ImageButton backButton = null;
	// 保存按钮
	private ImageButton saveButton = null;
	// 分享按钮
	private ImageButton shareButton = null;
	// 选择分组
	RadioButton[] radioButtons = new RadioButton[4];
	/**
	 * Paired with radioButtons by index; bindPkgs shows or hides both together.
	 */
	private TextView[] nameTexts = new TextView[4];
	private RelativeLayout bgSelectLayout = null;
	// 相框图
	private ImageView frameImage = null;
	// 拍照显示图
	private SuperImageView captureImage = null;
		
	// 用来合成用的背景图
	private Bitmap bgBitmap = null;
	// 相框背景图
	private Bitmap opusBitmap = null;
	// 拍照区域
	private CropRegion captureRegion = null;
	// 作品列表
	ArrayList<OpusEntity> opusList = new ArrayList<OpusEntity>();
	// adapter数据
	List<Map<String,Object>> adapterData = new ArrayList<Map<String,Object>>();
	
	// 用来读包和作品列表
	PkgStrategy pkgStrategy = new PkgStrategy(); 
	/**
	 * Queried synchronously by bindPkgs and PkgCheckedListener whenever a package is browsed.
	 */
	OpusStrategy opusStrategy = new OpusStrategy(); 
	
	// 背景相框list
	private HorizontalListView bgList = null;
	// 选中的分组
	int checkedPkgId = -1;
	// 选中图片的分组
	int selectedPkgId = -1;
	// 选中图片的索引
	int selectedIndex = 0;
	
	/**
	 * Written by PkgLoader on its worker thread and read by bindPkgs once the handler message
	 * arrives.
	 */
	ArrayList<PkgEntity> pkgEntities = new ArrayList<PkgEntity>();
	
	/**
	 * Built in a field initializer, so its messages run on the thread that constructs this view.
	 */
	Handler handler = new HeadshowHandler(this);
	
	
	/**
	 *  构造
	 */
	public HeadshowResultView(BaseActivity activity, RelativeLayout rootView)
	{
		super(activity, rootView);
	}
		
	/**
	 * Linear search by id; it returns the first matching position, or -1 when absent, which is how
	 * bindPkgs spots a first open or a package that is gone.
	 */
	private int indexOfPkg(int pkgId, ArrayList<PkgEntity> list){
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).id == pkgId) return i;
		}
		return -1;
	}
	
	/**
	 * 绑定包数据
	 */
	final void bindPkgs(){
		
		// Needs setup to have filled radioButtons, nameTexts and bgList. checkedPkgId is the
		// package whose thumbnails are listed, while selectedPkgId and selectedIndex locate the
		// displayed opus. An empty or null list leaves the screen unchanged.
		if (pkgEntities == null || pkgEntities.size() <= 0) return;
		
		// 包
		for (int i = 0; i < 4; i++) {
			// Up to four packages get a visible button tagged with its slot and package id, which
			// PkgCheckedListener reads. Later packages are not shown, and unused slots are hidden.
			// A new listener is attached on every bind.
			if (i < pkgEntities.size()) {
				PkgEntity p = pkgEntities.get(i);
				nameTexts[i].setText(p.getName());
				nameTexts[i].setVisibility(View.VISIBLE);
				radioButtons[i].setVisibility(View.VISIBLE);
				radioButtons[i].setTag(R.id.tag_first, i);
				radioButtons[i].setTag(R.id.tag_second, p.getId());
				radioButtons[i].setOnCheckedChangeListener(new PkgCheckedListener(this));
			}
			else
			{
				radioButtons[i].setVisibility(View.INVISIBLE);
				nameTexts[i].setVisibility(View.INVISIBLE);
			}
		}
		
		// This local is the package's position in the list, while this.selectedIndex is the
		// thumbnail's position.
		int selectedIndex = indexOfPkg(selectedPkgId, pkgEntities);
		// The displayed opus's package is not in the list, so the view starts on the first package
		// and its first opus and builds the adapter.
		if (selectedIndex == -1) {
			// 新打开
			radioButtons[0].setChecked(true);
			// 刷新选中的项
			PkgEntity p = pkgEntities.get(0);
			checkedPkgId = p.getId();
			
			selectedPkgId = p.getId();
			this.selectedIndex = 0;
			opusList = opusStrategy.getOpusList(p.getId(), sex);
			showOpus(opusList.get(0));
			
			bgAdapter = createAdapter();
			bgList.setAdapter(bgAdapter);
		}
		else{
			// The displayed package still exists but the browsed one does not, so the displayed
			// package is browsed again and its saved thumbnail position is redisplayed.
			int checkedIndex = indexOfPkg(checkedPkgId, pkgEntities);
			if (checkedIndex == -1) {
				radioButtons[selectedIndex].setChecked(true);
				// 刷新选中的项
				PkgEntity p = pkgEntities.get(selectedIndex);
				checkedPkgId = p.getId();
				opusList = opusStrategy.getOpusList(p.getId(), sex);
				showOpus(opusList.get(this.selectedIndex));
				adapterData = buildAdapterData();
				bgAdapter.notifyDataSetChanged();
			}
			else{
				// Both packages still exist, so only the browsed package's button is checked
				// again.
				radioButtons[checkedIndex].setChecked(true);
			}
		}
	}
	
	/**
	 * Reloads packages through the same worker-thread path as setup; the bindPkgs that follows
	 * keeps the current choices when their packages remain.
	 */
	public void loadData() {
		loadPkgsAsync();
	}
	
	private void loadPkgsAsync(){
		Thread thread = new Thread(new PkgLoader(this));
		thread.start();
	}
	
	/**
	 * Must run before loadData or any click. It stores the photo and crop region, then sets scale
	 * to the crop width over the background width, for example 720 / 1080 = 0.667.
	 */
	public void setup(CropRegion cropRegion, Bitmap bitmap, int sex)
	{
		this.cropRegion = cropRegion;
		this.faceBitmap = bitmap;
		this.sex = sex;
		
		// 控件
		backButton = (ImageButton)rootView.findViewById(R.id.bt_back);
		backButton.setOnClickListener(this);
		saveButton = (ImageButton)rootView.findViewById(R.id.bt_save);
		saveButton.setOnClickListener(this);
		shareButton = (ImageButton)rootView.findViewById(R.id.bt_share);
		shareButton.setOnClickListener(this);
		
		// 当前的背景图
		bgBitmap = this.activity.loadBitmap("headshow/headshow_bg.png");
		
		// 用拍摄区域除以背景图的宽度，得到缩放比例以便后面重新计算
		scale = (float)cropRegion.width / bgBitmap.getWidth();
		
		// 屏幕宽度减去间距后按5.5等分，高度为宽度除以0.75
		int itemWidth = (int)((activity.screenWidth - 5*5.5)/5.5);
		// With a 1080 px screen each item is (1080 - 27.5) / 5.5 = 191 px wide and 254 px high, so
		// the strip is 264 px tall.
		int itemHeight = (int)(itemWidth/0.75f);
		
		bgSelectLayout = (RelativeLayout)rootView.findViewById(R.id.bg_select_layout);
		RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) bgSelectLayout.getLayoutParams();
		rParams.height = itemHeight+10;
		bgSelectLayout.setLayoutParams(rParams);
		
		// 背景相框list
		bgList = (HorizontalListView) rootView.findViewById(R.id.bg_list);
		// Item selection, not item clicks, decides which opus is displayed.
		bgList.setOnItemSelectedListener(this);
		
		// 包
		radioButtons[0] = (RadioButton) rootView.findViewById(R.id.btn_1);
		radioButtons[1] = (RadioButton) rootView.findViewById(R.id.btn_2);
		radioButtons[2] = (RadioButton) rootView.findViewById(R.id.btn_3);
		radioButtons[3] = (RadioButton) rootView.findViewById(R.id.btn_4);
		nameTexts[0] = (TextView) rootView.findViewById(R.id.name_1);
		nameTexts[1] = (TextView) rootView.findViewById(R.id.name_2);
		nameTexts[2] = (TextView) rootView.findViewById(R.id.name_3);
		nameTexts[3] = (TextView) rootView.findViewById(R.id.name_4);
		
		addButton = (ImageButton) rootView.findViewById(R.id.add);
		addButton.setOnClickListener(this);
		
		// 异步线程加载包数据
		loadPkgsAsync();
	}

	/**
	 * 点击整个进入素材库的页面
	 */
	private ImageButton addButton;
	
	/**
	 *  背景相框adapter
	 */
	SimpleAdapter bgAdapter;

	/**
	 * Position indexes opusList, which holds the browsed package's list, so the pick also moves
	 * selectedPkgId to checkedPkgId. The refresh redraws every row's highlight box.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// 显示图
		showOpus(opusList.get(position));
		// 选中项索引
		selectedPkgId = checkedPkgId;
		selectedIndex = position;
		// 刷新UI
		bgAdapter.notifyDataSetChanged();
	}

	/**
	 * 显示选中的作品
	 */
	private void showOpus(OpusEntity opusEntity){
		// The frame view is sized to the crop region only on the first call. The capture view is
		// resized for each opus from its region in background pixels times scale: with scale 0.5,
		// a 300x400 region at (150, 200) shows as 150x200 at (75, 100).
		this.opusBitmap = AppFileUtil.decodeBitmap(opusEntity.getPath());
		if (frameImage == null) {
			this.frameImage = (ImageView) this.rootView.findViewById(R.id.headshow_frame_img);
			RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) frameImage.getLayoutParams();
			rParams.width = cropRegion.width;
			rParams.height = cropRegion.height;
			rParams.leftMargin = 0;
			rParams.topMargin = 0;
			frameImage.setLayoutParams(rParams);
		}
		frameImage.setImageBitmap(opusBitmap);
		// 修改captureImage的大小
		this.captureRegion = new CropRegion(opusEntity.getWidth(), opusEntity.getHeight(), opusEntity.getLeft(), opusEntity.getTop());
		this.captureImage = (SuperImageView) this.rootView.findViewById(R.id.headshow_capture_img);
		RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) captureImage.getLayoutParams();
		rParams.width = (int)(captureRegion.width*scale);
		rParams.height = (int)(captureRegion.height*scale);
		rParams.leftMargin = (int)(captureRegion.left*scale);
		rParams.topMargin = (int)(captureRegion.top*scale);
		captureImage.setLayoutParams(rParams);
		captureImage.setImageBitmap(faceBitmap);
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> arg0)
	{
	}

	@Override
	public void onClick(View v)
	{
		// Views that carry a tag are ignored before any button is checked.
		if (v.getTag() != null) return;
		
		if (v == backButton) {
			activity.switchView(11, 10);
		}
		else if (v == saveButton) {
			saveImage();
		}
		else if (v == shareButton) {
			//显示系统分享页面
			Bitmap shareBitmap = this.composeResult();
			// The share image always goes to one fixed path, replacing the previous one, and that
			// file is what the chooser's intent attaches.
			BitmapUtils.saveBitmap("/sdcard/share.png", shareBitmap);
			
			Intent intent=new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_TEXT, "漫秀场");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File("/sdcard/share.png")));  
			activity.startActivity(Intent.createChooser(intent, "请选择"));
		}else if(v==addButton){
			Intent intent = new Intent(activity, SucaiLibsActivity.class);
			activity.startActivity(intent);
		}
	}

	@Override
	public void onBackPressed(){
		super.onBackPressed();
		// Goes through the back button's click handling, so both paths switch views the same way.
		onClick(backButton);
	}
	
	private void saveImage()
	{
		// 保存文件
		Bitmap result = this.composeResult();
		
		// Each save gets a name from the current time in milliseconds, so later saves do not
		// overwrite earlier ones unless made in the same millisecond.
		String filePath = AppFileUtil.HEADSHOW_DIR + "headshow_"+System.currentTimeMillis()+".png";
		BitmapUtils.saveBitmap(filePath, result);//合成后保存文件
		
		Toast.makeText(activity, "文件已保存", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Uses the captureRegion and opusBitmap left by showOpus, so an opus must have been shown. It
	 * works in background pixels: the frame is drawn at (0, 0), then the face, resized to the
	 * capture region, at the region's left and top.
	 */
	private Bitmap composeResult(){
		// 合成数据
		// 背景图宽高
		int w = bgBitmap.getWidth();
		int h = bgBitmap.getHeight();
		// 头像缩放到拍照区域的大小
		Bitmap scaleBitmap = BitmapUtils.resizeBitmap(this.faceBitmap, captureRegion.width, captureRegion.height);
		// 合成的结果
		Bitmap compose = BitmapUtils.composeBitmaps(bgBitmap, opusBitmap, 0, 0, 0, 0, w, h);//相框合成到背景图
		compose = BitmapUtils.composeBitmaps(compose, scaleBitmap, 0, 0, captureRegion.left, captureRegion.top, w, h);//头像合成到背景图
		return compose;
	}
	
	/**
	 * 构建adapter的数据
	 *
	 * @return	adapter数据
	 */
	final List<Map<String, Object>> buildAdapterData(){
		// Clears and refills the same list object the adapter was built on, so
		// notifyDataSetChanged picks up the new entries. Each map holds only the opus path under
		// bg_img.
		adapterData.clear();
		for (int i = 0; i < opusList.size(); i++) {
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("bg_img", opusList.get(i).getPath());
			adapterData.add(map);
		}
		return adapterData;
	}
	
	/**
	 * Maps bg_img to the row's image view; bindPkgs calls this only on a first open and otherwise
	 * reuses the adapter.
	 */
	private SimpleAdapter createAdapter(){
		// 项数组
		String[] from={"bg_img"};
		int[] to={R.id.bg_img};
		adapterData = buildAdapterData();
		
		SimpleAdapter adapter = new BgAdapter(this, activity, adapterData, R.layout.head_show_bg_list_item, from, to);
		return adapter;
	}
}
