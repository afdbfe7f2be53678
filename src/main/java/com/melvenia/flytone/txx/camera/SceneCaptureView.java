/*
 * Shows a captured scene under a mask image and lets the user place a photo from the gallery on
 * it. setScene lays out the capture, mask and surrounding bars from a CropRegion and must come
 * first. setAlbumBitmap then shows or hides the photo, which AlbumTouchListener moves, pinches and
 * rotates through the package-visible album fields. The finish button maps the photo's on-screen
 * box back to capture pixels, composes and masks the result and writes it to the gallery, while
 * the photo button stores the scene in shared preferences before opening a picker.
 */
package com.melvenia.flytone.txx.camera;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melvenia.flytone.common.activity.BaseActivity;
import com.melvenia.flytone.common.image2.BitmapUtils;
import com.melvenia.flytone.common.image2.CropRegion;
import com.melvenia.flytone.common.view.BaseView;
import com.melvenia.flytone.txx.R;

import java.io.ByteArrayOutputStream;

/**
 * 场景采集结果预览界面
 */
public class SceneCaptureView extends BaseView implements View.OnClickListener
{
	//所有按钮
	private ImageButton btnAlbum = null;
	private ImageButton btnBack = null;
	private ImageButton btnFinish = null;
	
	/**
	 * Screen pixels per capture-bitmap pixel, set by setScene from the scene width.
	 */
	private float scale = 1.0f;
	private CropRegion sceneInfo = null;
	private int maskResId = 0;
	private Bitmap captureBitmap = null;
	
	/**
	 * The package-visible fields below are read and changed by AlbumTouchListener; albumScale and
	 * albumRotation are running pinch totals, and composeResult reuses albumRotation.
	 */
	Bitmap albumBitmap = null;
	private ImageView albumView = null; //真实相片
	ImageView albumViewCopy = null; //相片的副本，与相片同步布局
	private AlbumTouchListener albumTouchListener = null;
	float albumScale = 1.0f;
	float albumRotation = 0.0f;
	
	private Bitmap resultBitmap = null;
	
	
	//构造函数
	public SceneCaptureView(BaseActivity activity, RelativeLayout layout)
	{
		super(activity, layout);
	}
	
	
	//外部数据设置
	public void setScene(CropRegion sceneInfo, Bitmap captureBitmap, int resId)
	{
		// Must run before setAlbumBitmap or any click, since it sets sceneInfo and finds the photo
		// views; the capture and mask are both placed exactly on the sceneInfo rectangle.
		this.sceneInfo = sceneInfo;
		this.maskResId = resId;
		this.captureBitmap = captureBitmap;
		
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
		
		//遮罩图像
		ImageView sceneMaskImg = (ImageView)rootView.findViewById(R.id.scene_mask_img);
		RelativeLayout.LayoutParams smLParams = (RelativeLayout.LayoutParams)sceneMaskImg.getLayoutParams();
		smLParams.width = sceneInfo.width;
		smLParams.height = sceneInfo.height;
		smLParams.leftMargin = sceneInfo.left;
		smLParams.topMargin = sceneInfo.top;
		sceneMaskImg.setLayoutParams(smLParams);
		sceneMaskImg.setImageResource(resId);
		
		//场景图像
		ImageView sceneCaptureImg = (ImageView)rootView.findViewById(R.id.scene_capture_img);
		RelativeLayout.LayoutParams siLParams = (RelativeLayout.LayoutParams)sceneCaptureImg.getLayoutParams();
		siLParams.width = sceneInfo.width;
		siLParams.height = sceneInfo.height;
		siLParams.leftMargin = sceneInfo.left;
		siLParams.topMargin = sceneInfo.top;
		sceneCaptureImg.setLayoutParams(siLParams);
		sceneCaptureImg.setImageBitmap(captureBitmap);
		
		//比例
		scale = (float)sceneInfo.width / captureBitmap.getWidth();
		
		//两侧区域
		if (sceneInfo.width < activity.screenWidth)
		{
			// Side fillers are laid out only when the scene is narrower than the screen; the left
			// one is sceneInfo.left wide and the right one takes the rest, e.g. screen 1080, left
			// 90 and width 900 give 90.
			RelativeLayout leftSpaceLayout = (RelativeLayout)rootView.findViewById(R.id.left_space_layout);
			RelativeLayout.LayoutParams lLParams = (RelativeLayout.LayoutParams)leftSpaceLayout.getLayoutParams();
			lLParams.height = sceneInfo.height;
			lLParams.width = sceneInfo.left;
			lLParams.topMargin = sceneInfo.top;
			leftSpaceLayout.setLayoutParams(lLParams);
			
			RelativeLayout rightSpaceLayout = (RelativeLayout)rootView.findViewById(R.id.right_space_layout);
			RelativeLayout.LayoutParams rLParams = (RelativeLayout.LayoutParams)rightSpaceLayout.getLayoutParams();
			rLParams.height = sceneInfo.height;
			rLParams.width = activity.screenWidth - sceneInfo.left - sceneInfo.width;
			rLParams.topMargin = sceneInfo.top;
			rightSpaceLayout.setLayoutParams(rLParams);
		}
		
		//上部区域
		RelativeLayout topBarLayout = (RelativeLayout)rootView.findViewById(R.id.top_bar_layout);
		RelativeLayout.LayoutParams tLParams = (RelativeLayout.LayoutParams)topBarLayout.getLayoutParams();
		tLParams.height = sceneInfo.top;
		topBarLayout.setLayoutParams(tLParams);
		
		//下部区域
		RelativeLayout bottomBarLayout = (RelativeLayout)rootView.findViewById(R.id.bottom_bar_layout);
		RelativeLayout.LayoutParams bLParams = (RelativeLayout.LayoutParams)bottomBarLayout.getLayoutParams();
		// The bottom bar takes the height left below the scene and is pinned to the screen bottom:
		// screen 1920, top 200 and height 1440 give height 280 at topMargin 1640.
		bLParams.height = activity.screenHeight - sceneInfo.top - sceneInfo.height;
		bLParams.topMargin = activity.screenHeight - bLParams.height;
		bottomBarLayout.setLayoutParams(bLParams);
		
		//所有按钮
		btnAlbum = (ImageButton)rootView.findViewById(R.id.bt_album);
		RelativeLayout.LayoutParams albumLParams = (RelativeLayout.LayoutParams)btnAlbum.getLayoutParams();
		// Button sizes and left margins from the layout are multiplied by screenScale; the finish
		// button keeps its margins.
		albumLParams.width *= screenScale;
		albumLParams.height *= screenScale;
		albumLParams.leftMargin *= screenScale;
		btnAlbum.setLayoutParams(albumLParams);
		btnAlbum.setOnClickListener(this);
		
		btnBack = (ImageButton)rootView.findViewById(R.id.bt_back);
		RelativeLayout.LayoutParams backLParams = (RelativeLayout.LayoutParams)btnBack.getLayoutParams();
		backLParams.width *= screenScale;
		backLParams.height *= screenScale;
		backLParams.leftMargin *= screenScale;
		btnBack.setLayoutParams(backLParams);
		btnBack.setOnClickListener(this);
		
		btnFinish = (ImageButton)rootView.findViewById(R.id.bt_finish);
		RelativeLayout.LayoutParams finishLParams = (RelativeLayout.LayoutParams)btnFinish.getLayoutParams();
		finishLParams.width *= screenScale;
		finishLParams.height *= screenScale;
		btnFinish.setLayoutParams(finishLParams);
		btnFinish.setOnClickListener(this);
		
		//相片图像
		albumView = (ImageView)rootView.findViewById(R.id.scene_album_img);
		// The photo and its copy stay hidden until setAlbumBitmap gets a bitmap.
		albumTouchListener = new AlbumTouchListener(this);
		albumView.setOnTouchListener(albumTouchListener);
		albumView.setVisibility(View.GONE);
		
		//相片拷贝图像
		albumViewCopy = (ImageView)rootView.findViewById(R.id.scene_album_img_copy);
		albumViewCopy.setVisibility(View.GONE);
	}
	
	
	//外部数据设置
	public void setAlbumBitmap(Bitmap albumBitmap)
	{
		//相片
		this.albumBitmap = albumBitmap;
		
		//显示
		if (this.albumBitmap == null)
		{
			// A null bitmap clears the photo and hides both photo views.
			albumView.setImageBitmap(null);
			albumView.setVisibility(View.GONE);
			albumViewCopy.setVisibility(View.GONE);
		}
		else
		{
			RelativeLayout.LayoutParams albumLParams = (RelativeLayout.LayoutParams)albumView.getLayoutParams();
			// The photo starts at its bitmap's own pixel size, centred on the scene: scene left 0,
			// width 1080 and bitmap width 600 give leftMargin 240. sceneInfo must already be set
			// by setScene.
			albumLParams.width = albumBitmap.getWidth();
			albumLParams.height = albumBitmap.getHeight();
			albumLParams.leftMargin = sceneInfo.left + (sceneInfo.width - albumLParams.width) / 2;
			albumLParams.topMargin = sceneInfo.top + (sceneInfo.height - albumLParams.height) / 2;
			albumView.setLayoutParams(albumLParams);
			albumView.setImageBitmap(this.albumBitmap);
			albumView.setVisibility(View.VISIBLE);

			albumViewCopy.setLayoutParams(albumLParams);
			albumViewCopy.setVisibility(View.VISIBLE);
		}
	}
	
	//遮罩资源ID
	public int getMaskResId()
	{
		return maskResId;
	}
	
	//合成后图像
	public Bitmap getResultBitmap()
	{
		return resultBitmap;
	}
	
	
	//响应点击事件
	@Override
	public void onClick(View v)
	{
		// The photo button saves state before starting the picker with request code 1; the finish
		// button composes, writes to the gallery and shows a toast.
		if (v == btnAlbum)
		{
			//保存当前状态
			saveState();
			
			//打开相册
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			activity.startActivityForResult(intent, 1);
		}
		else if (v == btnFinish)
		{
			//合成图像
			composeResult();
			
			//保存图像
			BitmapUtils.insertImageToGallery(activity, "", "", resultBitmap);
			
			Toast.makeText(activity, "已保存至相册！", Toast.LENGTH_SHORT).show();
		}
		else if (v == btnBack)
		{
			activity.switchView(6, 5);
		}
	}
	
	
	//保存当前状态
	private void saveState()
	{
		//场景参数
		String state1 = "" + sceneInfo.width + ","
						+ sceneInfo.height + ","
						+ sceneInfo.top + ","
						+ sceneInfo.left;
		// state1 above holds width, height, top and left in that order, e.g. "1080,1440,200,0";
		// state2 is the mask resource id as text.
		String state2 = "" + maskResId;
		
		ByteArrayOutputStream bStream1 = new ByteArrayOutputStream(); 
		// Both bitmaps are stored as JPEG at quality 100 in Base64 text; state4 stays empty when
		// no photo is set.
		captureBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bStream1);
		String state3 = Base64.encodeToString(bStream1.toByteArray(), Base64.DEFAULT);
		
		String state4 = "";
		if (albumBitmap != null)
		{
			ByteArrayOutputStream bStream2 = new ByteArrayOutputStream();
			albumBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bStream2);
			state4 = Base64.encodeToString(bStream2.toByteArray(), Base64.DEFAULT);
		}
		
		//保存状态
		SharedPreferences.Editor editor = activity.getSharedPreferences("userData", Context.MODE_PRIVATE).edit();
        editor.putString("key1", state1);
        editor.putString("key2", state2);
        editor.putString("key3", state3);
        editor.putString("key4", state4);
        // commit writes synchronously, so the values are stored before onClick starts the picker.
        editor.commit();
	}
	
	
	//合成图像
	private void composeResult()
	{
		//没有相片
		if (albumBitmap == null)
		{
			// Without a photo, the result is the capture passed with the decoded mask to
			// overlayBitmap.
			resultBitmap = BitmapUtils.overlayBitmap(captureBitmap, BitmapFactory.decodeResource(activity.getResources(), maskResId));
		}
		else
		{
			RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams)albumView.getLayoutParams();
			
			// Same screen-to-bitmap mapping as in ScenePreviewView.saveImage, with left and top
			// relative to the scene's edges. Example: width 300 on a 600 px scene from a 1200 px capture
			// gives 600.
			int left = (int)((lParams.leftMargin - sceneInfo.left) / scale);
			// left and top can come out negative when the photo hangs past the scene's left or top
			// edge; they go to composeBitmaps as they are.
			int top = (int)((lParams.topMargin - sceneInfo.top) / scale);
			int width = (int)((float)lParams.width / sceneInfo.width * captureBitmap.getWidth());
			// Height uses its own ratio, scene height to capture height, so the mapping holds even
			// when the two axes scale differently.
			int height = (int)((float)lParams.height / sceneInfo.height * captureBitmap.getHeight());
			// The original photo is rotated by albumRotation, then resized to the on-screen box,
			// which already spans the pinched, rotated image; albumScale itself is not used here.
			Bitmap album = BitmapUtils.rotateBitmap(albumBitmap, albumRotation);
			album = BitmapUtils.resizeBitmap(album, width, height);
			
			resultBitmap = BitmapUtils.composeBitmaps(captureBitmap, album, 0, 0, left, top, captureBitmap.getWidth(), captureBitmap.getHeight());
			// The mask goes on last, over both the capture and the photo.
			resultBitmap = BitmapUtils.overlayBitmap(resultBitmap, BitmapFactory.decodeResource(activity.getResources(), maskResId));
		}
	}
}
