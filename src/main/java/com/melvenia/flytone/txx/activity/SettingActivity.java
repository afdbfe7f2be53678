/*
 * Settings screen: shows setting_view titled with the setting string, and wires the back button
 * and the upgrade, feedback and about rows to listener objects, each given this activity.
 */
package com.melvenia.flytone.txx.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenia.flytone.txx.R;

public class SettingActivity extends Activity{
	
	Context context ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this ;
		// The layout must be set before the findViewById lookups below, which return null
		// otherwise.
		setContentView(R.layout.setting_view);


		((ImageButton)findViewById(R.id.back)).setOnClickListener(new SettingCloseListener(this));
		((TextView)findViewById(R.id.name)).setText(R.string.setting);
		
		((RelativeLayout)findViewById(R.id.upgrade)).setOnClickListener(new SettingUpdateListener(this));
		((RelativeLayout)findViewById(R.id.feedback)).setOnClickListener(new SettingFeedbackListener(this));
		((RelativeLayout)findViewById(R.id.about)).setOnClickListener(new SettingAboutListener(this));
	}
	

}
