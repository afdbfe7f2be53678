/*
 * Lazily created singleton holding two contrast values that start at defaults of 2.5 and 1.1 and
 * are replaced by loadConfig from a JSON file on external storage. Callers read the values through
 * the getters after loading.
 */
package com.melvenia.flytone.txx.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import org.json.JSONObject;

public class DragonConfig {
	static DragonConfig instance = null;
	private Context context;
	float contrastStep1 = 2.5f;
	float contrastStep2 = 1.1f;

	private DragonConfig() {

	}

	/**
	 * The context from the first call is kept; context arguments on later calls are ignored.
	 */
	public static DragonConfig getInstance(Context appContext) {
		if (instance == null) {
			instance = new DragonConfig();
			instance.setContext(appContext);
		}

		return instance;
	}

	private void setContext(Context appContext) {
		this.context = appContext;
	}

	public void loadConfig() {
		String json = null;
		FileInputStream is = null;
		try {
			ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
			int len = 0;
			byte[] buf = new byte[10240];
			File configFile = new File("/sdcard/dragon_config.json");
			is = new FileInputStream(configFile);
			while (true) {
				len = is.read(buf);
				if (len == -1)
					break;
				byteArray.write(buf, 0, len);
			}
			json = new String(byteArray.toByteArray(), "UTF-8");
			JSONObject jsonObj = new JSONObject(json);

			// getDouble throws on a missing key, so contrast_step_1 may already be updated while
			// contrast_step_2 keeps its old value.
			contrastStep1 = (float) jsonObj.getDouble("contrast_step_1");
			contrastStep2 = (float) jsonObj.getDouble("contrast_step_2");

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}finally{
			try{
				is.close();
			}catch(Exception e) {
				
			}
		}
	}

	public float getContrastStep1() {
		return contrastStep1;
	}

	public float getContrastStep2() {
		return contrastStep2;
	}
}
