/*
 * Shows a scene bitmap and lets the user add, move, pinch, rotate and delete sticker images on it,
 * then save a composed copy. setScene lays out the image and bars and sets the screen-to-bitmap
 * scale. addSticker creates an ImageView per resource with its own StickerTouchListener and
 * records it as a StickerItem. The touch listener edits the selected item through the shared
 * selection fields, and saveImage maps each sticker's layout back to bitmap pixels and composes
 * them in list order before writing to the gallery.
 */
package com.melvenia.flytone.txx.camera;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvenia.flytone.common.activity.BaseActivity;
import com.melvenia.flytone.common.image2.BitmapUtils;
import com.melvenia.flytone.common.image2.CropRegion;
import com.melvenia.flytone.common.view.BaseView;
import com.melvenia.flytone.txx.R;

import java.util.ArrayList;

/**
 * 场景预览界面
 */
public class ScenePreviewView extends BaseView implements View.OnClickListener
{
	//所有按钮
	ImageButton btnAvatar = null;
	ImageButton btnBack = null;
	ImageButton btnSave = null;
	ImageButton btnDelete = null;
	
	/**
	 * Screen pixels per scene-bitmap pixel, set in setScene.
	 */
	float scale = 1.0f;
	CropRegion sceneInfo = null;
	Bitmap sceneBitmap = null;
	
	/**
	 * List order is draw order in saveImage, so later stickers land on top. selectedSticker and
	 * selectedBitmap are shared with StickerTouchListener, which builds its pinched image from
	 * selectedBitmap.
	 */
	ArrayList<StickerItem> stickers = null;
	StickerItem selectedSticker = null;
	Bitmap selectedBitmap = null;
	
	public ScenePreviewView(BaseActivity activity, RelativeLayout layout)
	{
		super(activity, layout);
		
		stickers = new ArrayList<StickerItem>();
	}
	
	
	//外部数据设置
	public void setScene(CropRegion sceneInfo, Bitmap bitmap)
	{
		this.sceneInfo = sceneInfo;
		sceneBitmap = bitmap;
		// setScene must run before stickers are added, since addSticker and saveImage use this
		// scale and read sceneInfo.
		scale = (float)sceneInfo.width / sceneBitmap.getWidth();
		
		//根布局
		ViewGroup.LayoutParams gParams =  rootView.getLayoutParams();
		gParams.width = activity.screenWidth * 2;
		gParams.height = activity.screenHeight * 2;
		rootView.setLayoutParams(gParams);
		
		//显示内容的布局
		RelativeLayout showLayout = (RelativeLayout)rootView.findViewById(R.id.show_layout);
		RelativeLayout.LayoutParams showLParams =  (RelativeLayout.LayoutParams)showLayout.getLayoutParams();
		showLParams.width = activity.screenWidth;
		showLParams.height = activity.screenHeight;
		showLayout.setLayoutParams(showLParams);
		
		
		//预览图像
		ImageView previewImg = (ImageView)rootView.findViewById(R.id.scene_preview_img);
		RelativeLayout.LayoutParams ipLParams = (RelativeLayout.LayoutParams)previewImg.getLayoutParams();
		ipLParams.width = sceneInfo.width;
		ipLParams.height = sceneInfo.height;
		ipLParams.leftMargin = sceneInfo.left;
		ipLParams.topMargin = sceneInfo.top;
		previewImg.setLayoutParams(ipLParams);
		previewImg.setImageBitmap(sceneBitmap);
		
		//上部区域
		RelativeLayout topBarLayout = (RelativeLayout)rootView.findViewById(R.id.top_bar_layout);
		RelativeLayout.LayoutParams tLParams = (RelativeLayout.LayoutParams)topBarLayout.getLayoutParams();
		tLParams.height = sceneInfo.top;
		topBarLayout.setLayoutParams(tLParams);
		
		//下部区域
		RelativeLayout bottomBarLayout = (RelativeLayout)rootView.findViewById(R.id.bottom_bar_layout);
		RelativeLayout.LayoutParams bLParams = (RelativeLayout.LayoutParams)bottomBarLayout.getLayoutParams();
		// The bottom bar gets the height left under the scene; unlike SceneCaptureView, no
		// topMargin is set here.
		bLParams.height = activity.screenHeight - sceneInfo.top - sceneInfo.height;
		bottomBarLayout.setLayoutParams(bLParams);
		
		//所有按钮
		btnAvatar = (ImageButton)rootView.findViewById(R.id.bt_avata);
		RelativeLayout.LayoutParams avatarLParams = (RelativeLayout.LayoutParams)btnAvatar.getLayoutParams();
		avatarLParams.width *= screenScale;
		avatarLParams.height *= screenScale;
		avatarLParams.leftMargin *= screenScale;
		btnAvatar.setLayoutParams(avatarLParams);
		btnAvatar.setOnClickListener(this);
		
		btnBack = (ImageButton)rootView.findViewById(R.id.bt_back);
		RelativeLayout.LayoutParams backLParams = (RelativeLayout.LayoutParams)btnBack.getLayoutParams();
		backLParams.width *= screenScale;
		backLParams.height *= screenScale;
		backLParams.leftMargin *= screenScale;
		btnBack.setLayoutParams(backLParams);
		btnBack.setOnClickListener(this);
		
		btnSave = (ImageButton)rootView.findViewById(R.id.bt_save);
		RelativeLayout.LayoutParams saveLParams = (RelativeLayout.LayoutParams)btnSave.getLayoutParams();
		saveLParams.width *= screenScale;
		saveLParams.height *= screenScale;
		btnSave.setLayoutParams(saveLParams);
		btnSave.setOnClickListener(this);
		
		btnDelete = (ImageButton)rootView.findViewById(R.id.bt_delete);
		RelativeLayout.LayoutParams deleteLParams = (RelativeLayout.LayoutParams)btnDelete.getLayoutParams();
		deleteLParams.width *= screenScale;
		deleteLParams.height *= screenScale;
		// The delete button scales its right margin, not its left one.
		deleteLParams.rightMargin *= screenScale;
		btnDelete.setLayoutParams(deleteLParams);
		btnDelete.setOnClickListener(this);
	}
	
	
	public void addSticker(int resId)
	{
		//创建贴纸
		ImageView sticker = new ImageView(activity);
		sticker.setImageResource(resId);
		// Each sticker gets its own touch listener, and all of them share this view as owner.
		sticker.setOnTouchListener(new StickerTouchListener(this));
		
		//添加贴纸
		rootView.addView(sticker);
		
		//创建StickerItem
		StickerItem item = new StickerItem(this);
		item.view = sticker;
		item.resId = resId;
		stickers.add(item);
		
		//设置位置
		selectedSticker = item;
		// A newly added sticker becomes the selected one, with its resource decoded for later
		// pinches.
		selectedBitmap = BitmapFactory.decodeResource(activity.getResources(), resId);
		
		// getLayoutParams is read after addView, which gives the new view RelativeLayout
		// parameters.
		RelativeLayout.LayoutParams sParams = (RelativeLayout.LayoutParams)sticker.getLayoutParams();
		sParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);  
	    sParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT); 
	    sParams.width = (int)(200.0f * scale);
	    sParams.height = (int)(200.0f * scale);
	    // A sticker starts as a 200*scale px square centred on the screen: scale 0.5 and screen
	    // width 1080 give 100 px at leftMargin 490.
	    sParams.leftMargin = (activity.screenWidth - sParams.width) / 2;
	    sParams.topMargin = (activity.screenHeight - sParams.height) / 2;
		sticker.setLayoutParams(sParams);
		
		//拖到最上层
		rootView.findViewById(R.id.show_layout).bringToFront();
	}
	
	
	//选择贴纸
	public void selectSticker(ImageView sticker)
	{
		// Matches by view identity; a view not in the list leaves the selection as it was.
		// selectedBitmap is decoded afresh from the resource each time.
		for (int i = 0; i < stickers.size(); ++i)
		{
			if (stickers.get(i).view == sticker)
			{
				selectedSticker = stickers.get(i);
				selectedBitmap = BitmapFactory.decodeResource(activity.getResources(), selectedSticker.resId);
				break;
			}
		}
	}
	
	
	//合成并保存预览
	public void saveImage()
	{
		// Stickers are composed onto sceneBitmap one by one in list order.
		Bitmap result = sceneBitmap;
		for (int i = 0; i < stickers.size(); ++i)
		{
			StickerItem stickerItem = stickers.get(i);
			RelativeLayout.LayoutParams sParams = (RelativeLayout.LayoutParams)stickerItem.view.getLayoutParams();
			
			int left = (int)((sParams.leftMargin - sceneInfo.left) / scale);
			// Margins are screen pixels, and left and top are taken relative to the scene's edges.
			// Example: topMargin 300, top 200 and scale 0.5 give 200.
			int top = (int)((sParams.topMargin - sceneInfo.top) / scale);
			// Width maps by the scene-to-bitmap ratio: a 100 px sticker on a 540 px scene over a
			// 1080 px bitmap gives 200.
			int width = (int)((float)sParams.width / sceneInfo.width * sceneBitmap.getWidth());
			int height = (int)((float)sParams.height / sceneInfo.height * sceneBitmap.getHeight());
			// Each sticker is decoded fresh from its resource, rotated by its stored rotation and
			// resized to the mapped box.
			Bitmap cloth = BitmapFactory.decodeResource(activity.getResources(), stickerItem.resId);
			cloth = BitmapUtils.rotateBitmap(cloth, stickerItem.rotation);
			cloth = BitmapUtils.resizeBitmap(cloth, width, height);
			
			result = BitmapUtils.composeBitmaps(result, cloth, 0, 0, left, top, result.getWidth(), result.getHeight());
		}
		
		BitmapUtils.insertImageToGallery(activity, "", "", result);
	}
	
	
	//响应点击事件
	@Override
	public void onClick(View v)
	{
		if (v == btnAvatar)
		{
			activity.switchView(8, 9);
		}
		else if (v == btnSave)
		{
			// The gallery write happens before the dialog, whose confirm button SaveDialogListener
			// handles.
			saveImage();
			
			//提示保存成功
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	        builder.setMessage("已保存至相册！");
	        builder.setTitle("提示");
	        builder.setPositiveButton("确认", new SaveDialogListener(this));
	        builder.create().show();
		}
		else if (v == btnBack)
		{
			activity.switchView(8, 6);
		}
		else if (v == btnDelete)
		{
			// Delete does nothing when no sticker is selected; otherwise it drops the sticker from
			// both list and layout and clears the selection.
			if (selectedSticker != null)
			{
				stickers.remove(selectedSticker);
				rootView.removeView(selectedSticker.view);

				selectedSticker = null;
				selectedBitmap = null;
			}
		}
	}
}
