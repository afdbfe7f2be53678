package com.melvenia.flytone.txx.adapter;

import android.content.Context;

import com.melvenia.flytone.common.db.PkgEntity;

import java.util.ArrayList;

/**
 * The my-packs grid adapter under the name of SucaiLibsActivity's mineAdapter field.
 */
public class MineGridAdapter extends PkgGridAdapter {

	public MineGridAdapter(Context context, ArrayList<PkgEntity> items) {
		super(context, items);
	}
}
