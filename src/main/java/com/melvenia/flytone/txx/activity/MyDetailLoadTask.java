/*
 * Loads thumbnail paths for one package off the UI thread and hands them back to the detail
 * activity. The task's first argument is an index into the activity's package list; that package's
 * opus entries come from OpusStrategy and each thumbnail path becomes a file URI.
 */
package com.melvenia.flytone.txx.activity;

import android.os.AsyncTask;

import com.melvenia.flytone.common.db.OpusEntity;
import com.melvenia.flytone.common.db.OpusStrategy;
import com.melvenia.flytone.common.db.PkgEntity;
import com.melvenia.flytone.txx.net.bean.StringListResponse;

import java.util.ArrayList;

/**
 * 异步加载线程
 */ 
class MyDetailLoadTask extends AsyncTask<Integer, Void, ArrayList<String>> {

    final MyDetailActivity activity;
    
    MyDetailLoadTask(MyDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    protected ArrayList<String> doInBackground(Integer... params) {
        return loadThumbPaths(params);
    }
    
    @Override
    protected void onPostExecute(ArrayList<String> result) {
        showThumbPaths(result);
    }
    
    protected ArrayList<String> loadThumbPaths(Integer... params) {
        // Only the first parameter is read; it must be a valid index into activity.entities.
        int position = params[0];
        
        PkgEntity pkg = activity.entities.get(position);
        OpusStrategy opusStrategy = new OpusStrategy();
        ArrayList<OpusEntity> opusList = opusStrategy.getOpusList(pkg.getId());
        ArrayList<String> strs = new ArrayList<String>();
        for (OpusEntity opus : opusList) {
            strs.add("file://" + opus.thumbpath);
        }
        return strs;
    }
    
    /**
     * The paths are wrapped in a StringListResponse and delivered with code 3; a null result
     * delivers null with the same code.
     */
    protected void showThumbPaths(ArrayList<String> result) {
        if (result != null) {
            StringListResponse response = new StringListResponse();
            response.names = result;
            activity.deliver(3, response);
        } else {
            activity.deliver(3, null);
        }
    }
}
