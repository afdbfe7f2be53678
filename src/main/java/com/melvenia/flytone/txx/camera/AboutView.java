/*
 * Shows an about screen whose bars and content area are placed from a CropRegion, with fixed-size
 * parts scaled by the inherited screenScale and the app's version name filled into a text view.
 * applyLayout must run before the screen is used, because it looks up the back button and
 * registers the click listener that onClick compares against. Both a back-button tap and the
 * system back key end in the same activity.switchView call.
 */
package com.melvenia.flytone.txx.camera;

import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.melvenia.flytone.common.activity.BaseActivity;
import com.melvenia.flytone.common.image2.CropRegion;
import com.melvenia.flytone.common.view.BaseView;
import com.melvenia.flytone.txx.R;

public class AboutView extends BaseView implements View.OnClickListener {

	CropRegion config = null;
	ImageButton backButton = null;

	public AboutView(BaseActivity parent, RelativeLayout container) {
		super(parent, container);
	}

	/**
	 * Sizes each child from the region and the scale factor; config is kept for later use, and the
	 * top bar and content area take their geometry from it while other views keep their layout
	 * sizes multiplied by screenScale.
	 */
	public void applyLayout(CropRegion region) {
		config = region;

		RelativeLayout topBarLayout = (RelativeLayout) rootView
				.findViewById(R.id.top_bar_layout);
		LayoutParams param = (LayoutParams) topBarLayout.getLayoutParams();
		// The top bar height equals the region's top offset, so the content area placed at
		// config.top starts directly beneath it.
		param.height = config.top;
		topBarLayout.setLayoutParams(param);

		backButton = (ImageButton) rootView.findViewById(R.id.bt_back);
		param = (LayoutParams) backButton.getLayoutParams();
		// The compound assignment truncates the float product to int; for example, a 60 px width
		// with screenScale 1.5 becomes 90.
		param.width *= screenScale;
		param.height *= screenScale;
		param.leftMargin *= screenScale;
		backButton.setLayoutParams(param);
		backButton.setOnClickListener(this);

		RelativeLayout showLayout = (RelativeLayout) rootView
				.findViewById(R.id.show_layout);
		param = (LayoutParams) showLayout.getLayoutParams();
		param.leftMargin = config.left;
		param.topMargin = config.top;
		param.width = config.width;
		// The content area runs from the region's top to the bottom of the screen; with
		// screenHeight 1280 and config.top 100 it is 1180 high.
		param.height = activity.screenHeight - config.top;
		showLayout.setLayoutParams(param);
		// Registering a listener makes the area clickable, but onClick only acts on the back
		// button, so a click here does nothing.
		showLayout.setOnClickListener(this);

		ImageView aboutIcon = (ImageView) rootView
				.findViewById(R.id.about_icon);
		param = (LayoutParams) aboutIcon.getLayoutParams();
		param.topMargin *= screenScale;
		param.width *= screenScale;
		param.height *= screenScale;
		aboutIcon.setLayoutParams(param);

		ImageView aboutBarcode = (ImageView) rootView
				.findViewById(R.id.about_barcode);
		param = (LayoutParams) aboutBarcode.getLayoutParams();
		param.topMargin *= screenScale;
		param.width *= screenScale;
		param.height *= screenScale;
		aboutBarcode.setLayoutParams(param);

		RelativeLayout textNameLayout = (RelativeLayout) rootView
				.findViewById(R.id.text_name_layout);
		LayoutParams layoutParam = (LayoutParams) textNameLayout
				.getLayoutParams();
		layoutParam.topMargin *= screenScale;
		textNameLayout.setLayoutParams(layoutParam);

		RelativeLayout textVersionLayout = (RelativeLayout) rootView
				.findViewById(R.id.text_version_layout);
		layoutParam = (LayoutParams) textVersionLayout.getLayoutParams();
		layoutParam.topMargin *= screenScale;
		textVersionLayout.setLayoutParams(layoutParam);
		
		TextView version = (TextView) rootView.findViewById(R.id.text_version);
		// The label is the fixed prefix followed by the package's version name.
		version.setText("Android版 V" + getVersionName());

		RelativeLayout textCopyrightLayout = (RelativeLayout) rootView
				.findViewById(R.id.text_copyright_layout);
		layoutParam = (LayoutParams) textCopyrightLayout.getLayoutParams();
		layoutParam.topMargin *= screenScale;
		textCopyrightLayout.setLayoutParams(layoutParam);
	}

	@Override
	public void onClick(View button) {
		if (button == backButton) {
			// The two arguments are fixed codes passed unchanged to the activity's view switcher.
			activity.switchView(15, 1);
		}
	}

	@Override
	public void onBackPressed() {
		// The base handling runs first, and then the same switch as a back-button tap follows.
		super.onBackPressed();
		onClick(backButton);
	}

	/**
	 * Reads versionName from the PackageManager entry for this app's own package; if the lookup
	 * throws, the stack trace is printed and null is returned.
	 */
	private String getVersionName() {
		String versionName = null;
		try {
			PackageInfo pi = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return versionName;
	}
}
