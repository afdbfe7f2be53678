/*
 * Shows an about screen: the back button gets a click listener, the title comes from a string
 * resource, and a label shows the installed version name, which is looked up through the package
 * manager.
 */
package com.melvenia.flytone.txx.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melvenia.flytone.txx.R;

public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_view);
		((ImageButton)findViewById(R.id.back)).setOnClickListener(new AboutClickListener(this));
		((TextView)findViewById(R.id.name)).setText(R.string.about);
		TextView view = (TextView)findViewById(R.id.text_version);
		view.setText("Android版 V"+getVersionName());
	}

	// 获取当前版本名称
	private String getVersionName() {
		String versionName = null;
		try {
			// Flags 0 asks for only the basic package record, which already carries versionName.
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stays null if the lookup threw, so the label then ends in the text "null".
		return versionName;
	}

}
