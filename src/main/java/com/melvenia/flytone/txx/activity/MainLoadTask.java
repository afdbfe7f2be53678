/*
 * Forwards each AsyncTask callback to an overridable hook. When the background hook returns,
 * onLoadDone shows the main activity's top view on the UI thread.
 */
package com.melvenia.flytone.txx.activity;

import android.os.AsyncTask;

/**
 * 后台任务，完成后显示顶部视图
 */
class MainLoadTask extends AsyncTask<Void, Integer, Boolean> {
    final MainActivity activity;
    
    MainLoadTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return loadData(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onLoadDone(result);
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        updateProgress(progress);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    
    protected Boolean loadData(Void... params) {
        
        return null;
    };
    
    protected void updateProgress(Integer... progress) {};
    
    /**
     * The result is ignored, so the top view appears even when loading yields null or false.
     */
    protected void onLoadDone(Boolean result) {
        activity.showTopView();
    };
}
