/*
 * Material-pack detail list of type 1; selecting an item sends request 3 with that pack's id
 * through the inherited loader.
 */
package com.melvenia.flytone.txx.activity;

import android.os.Bundle;

import com.melvenia.flytone.common.db.PkgEntity;

public class SucaiDetailActivity extends AbsDetailActivity {


    @Override
    protected int getListType(){
        return 1;
    }

    @Override
    protected void selectItem(int position){
        // position indexes the inherited entities list.
        PkgEntity entity = entities.get(position);
        Bundle data = new Bundle();
        data.putInt("id",entity.getId());
        loader.sendRequest(3,data);
    }
}
