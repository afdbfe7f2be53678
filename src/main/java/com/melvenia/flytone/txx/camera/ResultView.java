/*
 * Shows and shares one finished result file, chosen by a mode number. Mode 1 is an image in
 * HEADSHOW_DIR, mode 2 is a GIF with a PNG preview in ANI_EXPRESSION_DIR, and mode 3 is an image
 * in EXPRESSION_DIR. bindResult stores the crop region, mode and file name, wires the buttons, and
 * draws the result into resultLayout, replacing its previous children. Share sends the same file
 * through an ACTION_SEND chooser. Back, reached also through the system back key, switches from 14
 * to 13. A mode outside 1 to 3 shows and shares nothing.
 */
package com.melvenia.flytone.txx.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.melvenia.flytone.common.activity.BaseActivity;
import com.melvenia.flytone.common.image.GifImageView;
import com.melvenia.flytone.common.image2.AppFileUtil;
import com.melvenia.flytone.common.image2.CropRegion;
import com.melvenia.flytone.common.view.BaseView;
import com.melvenia.flytone.txx.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class ResultView extends BaseView implements OnClickListener {

	/**
	 * Only its width and top are used: width for the horizontal size or centering, top as the
	 * height of the area above the result.
	 */
	private CropRegion metrics = null;
	
	private ImageButton shareButton = null;
	
	private ImageButton backButton = null;
	
	private RelativeLayout resultLayout = null;
	
	private int mode = -1;
	
	private String fileName = null;

	public ResultView(BaseActivity activity, RelativeLayout rootView) {
		super(activity, rootView);
	}
	
	public void bindResult(CropRegion metrics, int mode, String fileName) {
		
		this.metrics = metrics;
		this.mode = mode;
		this.fileName = fileName;
		
		backButton = (ImageButton) rootView.findViewById(R.id.bt_back);
		backButton.setOnClickListener(this);

		shareButton = (ImageButton) rootView.findViewById(R.id.bt_share);
		shareButton.setOnClickListener(this);
		
		resultLayout = (RelativeLayout) rootView.findViewById(R.id.result_layout);
		resultLayout.setOnClickListener(this);
		
		// bindResult must run before any share click, because the share methods read mode and
		// fileName set here.
		if (mode == 1) {
			this.showImage();
		} else if (mode == 2) {
			this.showGif();
		} else if (mode == 3) {
			this.showBigHead();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			activity.switchView(14, 13);
		} else if (v == shareButton) {
			
			if (mode == 1) {
				this.shareImage();
			} else if (this.mode == 2) {
				this.shareGif();
			} else if (mode == 3) {
				this.shareBigHead();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// The system back key reuses the back button's branch, so both paths switch views the same
		// way.
		this.onClick(this.backButton);
	}
	
	private void showImage() {
		
		final int imgWidth = metrics.width;
		// The height follows a 3:4 width-to-height ratio, e.g. width 720 gives 960.
		final int imgHeight = (int) (metrics.width / 0.75f);
		final int leftMargin = 0;
		// Centers the image vertically in the area below metrics.top, e.g. screenHeight 1280, top
		// 160, image 960 gives 80; a taller image gives a negative margin.
		final int topMargin = (activity.screenHeight - metrics.top - imgHeight) / 2;
		
		String imagePath = AppFileUtil.HEADSHOW_DIR + fileName;
		// BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, and
		// setImageBitmap(null) then leaves the view empty.
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
		
		resultLayout.removeAllViews();
		ImageView imageView = new ImageView(activity);
		// The view is added before its params are read, so resultLayout supplies
		// RelativeLayout.LayoutParams and the cast below holds.
		resultLayout.addView(imageView);
		LayoutParams params = (LayoutParams) imageView.getLayoutParams();
		params.width = imgWidth;
		params.height = imgHeight;
		params.leftMargin = leftMargin;
		params.topMargin = topMargin;
		imageView.setLayoutParams(params);
		imageView.setImageBitmap(bitmap);
	}
	
	private void shareImage() {
		Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, "漫秀场");
        // Uri.fromFile produces a file: URI pointing at the same file that showImage displays.
        Uri uri = Uri.fromFile(new File(AppFileUtil.HEADSHOW_DIR + fileName));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        activity.startActivity(Intent.createChooser(intent, "请选择"));
	}
	
	private void showGif() {
		
		// The PNG preview is only used here to size and center the GIF view.
		Bitmap bitmap = BitmapFactory.decodeFile(AppFileUtil.ANI_EXPRESSION_DIR + "emoji_prev_" + fileName + ".png");
		
		final int width = bitmap.getWidth();
		final int height = bitmap.getHeight();
		// Centers across metrics.width, e.g. a width of 720 and a 400-pixel preview give 160.
		final int leftMargin = (metrics.width - width) / 2;
		final int topMargin = (activity.screenHeight - metrics.top - height) / 2;
		
		// The whole GIF is copied into memory in 10 KB chunks, then handed to GifImageView as a
		// ByteArrayInputStream.
		byte[] buf = new byte[10240];
		int read = -1;
		try {
			
			String imagePath = AppFileUtil.ANI_EXPRESSION_DIR + "emoji_" + fileName + ".gif";
			FileInputStream fis = new FileInputStream(new File(imagePath));
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			while ((read = fis.read(buf)) != -1) {
				bos.write(buf, 0, read);
			}
			fis.close();
			ByteArrayInputStream bis = new ByteArrayInputStream(
					bos.toByteArray());
			
			// The old children are removed only after the file has been read, so a read failure
			// leaves the previous result on screen.
			resultLayout.removeAllViews();
			GifImageView gifView = new GifImageView(activity, bis, 
					width, height, width, height);
			resultLayout.addView(gifView);
			LayoutParams params = (LayoutParams) gifView.getLayoutParams();
			params.leftMargin = leftMargin;
			params.topMargin = topMargin;
			gifView.setLayoutParams(params);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void shareGif() {
		// The GIF itself is shared, not the PNG preview.
		String filename = AppFileUtil.ANI_EXPRESSION_DIR + "emoji_" + fileName + ".gif";
		
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_TEXT, "萌表情");
		Uri uri = Uri.fromFile(new File(filename));
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		activity.startActivity(Intent.createChooser(intent, "请选择"));
	}
	
	private void showBigHead() {
		
		Bitmap bitmap = BitmapFactory.decodeFile(AppFileUtil.EXPRESSION_DIR + fileName);
		
		// The image is shown at its decoded pixel size, centered with the same margin formulas as
		// showGif.
		final int imgWidth = bitmap.getWidth();
		final int imgHeight = bitmap.getHeight();
		final int leftMargin = (metrics.width - imgWidth) / 2;
		final int topMargin = (activity.screenHeight - metrics.top - imgHeight) / 2;
		
		resultLayout.removeAllViews();
		ImageView imageView = new ImageView(activity);
		resultLayout.addView(imageView);
		LayoutParams params = (LayoutParams) imageView.getLayoutParams();
		params.width = imgWidth;
		params.height = imgHeight;
		params.leftMargin = leftMargin;
		params.topMargin = topMargin;
		imageView.setLayoutParams(params);
		imageView.setImageBitmap(bitmap);
	}
	
	private void shareBigHead() {
		Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, "大头贴");
        Uri uri = Uri.fromFile(new File(AppFileUtil.EXPRESSION_DIR + fileName));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        activity.startActivity(Intent.createChooser(intent, "请选择"));
	}
}
