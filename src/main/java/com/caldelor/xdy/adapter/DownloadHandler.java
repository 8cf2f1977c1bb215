/*
 * Applies download progress to the joke list on the thread whose looper the handler was created
 * on. Message 0 sets the adapter's current download bar to the "size" value, message 1 shows a
 * failure toast, and message 2 installs the APK at the adapter's downloadPath.
 */
package com.caldelor.xdy.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.caldelor.sdk.utils.ApkUtils;
import com.caldelor.xdy.XdyApp;

class DownloadHandler extends Handler {
    final JokeAdapter adapter;

    DownloadHandler(JokeAdapter jokeAdapter) {
        this.adapter = jokeAdapter;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 正在下载时刷新pb
            case 0:
                int size = msg.getData().getInt("size");
                adapter.downloadProgressBar.setProgress(size);
                // ProgressBar clamps progress to its max, so any size at or above the max hides
                // the bar and shows the done toast.
                if (adapter.downloadProgressBar.getProgress() == adapter.downloadProgressBar.getMax()) {
                    Toast.makeText(XdyApp.instance, "下载完成", Toast.LENGTH_LONG).show();
                    adapter.downloadProgressBar.setVisibility(View.GONE);
                }
                break;

            // 下载失败
            case 1:
                Toast.makeText(XdyApp.instance, "下载失败", Toast.LENGTH_LONG).show();

                break;
            // 下载完成后安装
            case 2:
                ApkUtils.InstallApk(adapter.activity,adapter.downloadPath);
                break;
        }
    }

}
