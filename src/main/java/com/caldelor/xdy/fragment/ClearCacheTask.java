/*
 * Empties the app's cache and files directories in doInBackground. onPreExecute shows the
 * fragment's progress message first, and onPostExecute dismisses it and shows a long success
 * toast. The ThreadPoolManager is only passed on to MyAsyncTask.
 */
package com.caldelor.xdy.fragment;

import android.widget.Toast;

import com.caldelor.sdk.net.ThreadPoolManager;
import com.caldelor.sdk.utils.MyAsyncTask;
import com.caldelor.xdy.XdyApp;

import java.io.File;

class ClearCacheTask extends MyAsyncTask {
    final MoreFragment fragment;

    ClearCacheTask(MoreFragment fragment, ThreadPoolManager threadPoolManager) {
        super(threadPoolManager);
        this.fragment = fragment;
    }

    @Override
    public void onPreExecute() {
        fragment.showProgressWithMessage("正在清除，请稍等...");
    }

    @Override
    public void onPostExecute() {
        fragment.dismissProgress();
        Toast.makeText(XdyApp.instance.appContext, "清除成功", Toast.LENGTH_LONG).show();
    }

    @Override
    public void doInBackground() {
        File cache = XdyApp.instance.appContext.getCacheDir();
        File files = XdyApp.instance.appContext.getFilesDir();
        // A directory is handled only if it exists as a directory. Its direct children are deleted
        // one by one with File.delete, whose boolean result is ignored, and then the directory
        // itself is deleted.
        if (null != cache && cache.exists() && cache.isDirectory()) {
            File[] cacheFiles = cache.listFiles();
            for (File cf : cacheFiles) {
                cf.delete();
            }
            cache.delete();
        }
        if (null != files && files.exists() && files.isDirectory()) {
            File[] children = files.listFiles();
            for (File child : children) {
                child.delete();
            }
            files.delete();
        }
    }

}
