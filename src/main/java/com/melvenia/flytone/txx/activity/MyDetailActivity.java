/*
 * Detail list of type 0; a chosen position is handed to MyDetailLoadTask.
 */
package com.melvenia.flytone.txx.activity;

public class MyDetailActivity extends AbsDetailActivity {


    @Override
    protected int getListType(){
        return 0;
    }

    @Override
    protected void selectItem(int position){
        new MyDetailLoadTask(this).execute(position);
    }
}
