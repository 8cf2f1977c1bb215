package com.caldelor.xdy.adapter;

import android.os.Environment;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadTask implements Runnable {
    final JokeAdapter adapter;
    private final String fileName;

    DownloadTask(JokeAdapter adapter, String name) {
        this.adapter = adapter;
        this.fileName = name;
    }

    @Override
    public void run() {
        // Declared outside the try so the finally block can release whatever was opened.
        FileOutputStream fos = null;
        InputStream inputStream = null;
        HttpURLConnection conn = null;
        try {
            // 先下载到 .temp 临时文件，下载完成后再改名
            File destFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/"
                    + adapter.activity.getPackageName(), fileName + ".temp");
            destFile.getParentFile().mkdirs();
            // The adapter's downloadUrl is appended as a path to a fixed base address.
            URL u = new URL("http://test.jokes.example/joke_new/upload" + adapter.downloadUrl);

            conn = (HttpURLConnection) u.openConnection();

            conn.setConnectTimeout(8 * 1000);
            conn.connect();
            inputStream = conn.getInputStream();
            fos = new FileOutputStream(destFile);
            int tempTotalSize = 0;
            int totalSize = conn.getContentLength();
            adapter.downloadProgressBar.setMax(totalSize);
            byte[] buf = new byte[8192];
            int readSize;
            // With 8192-byte buffers, a 20000-byte body gives at least three progress messages,
            // the last carrying size 20000. A read may return fewer bytes, so the count grows by
            // readSize.
            while ((readSize = inputStream.read(buf)) != -1) {
                tempTotalSize += readSize;
                fos.write(buf, 0, readSize);
                Message msg = Message.obtain();
                msg.getData().putInt("size", tempTotalSize);
                msg.what = 0;
                adapter.downloadHandler.sendMessage(msg);
            }

            // 长度未知（-1）时以实际收到的字节为准
            if (tempTotalSize > 0) {
                File finalFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/"
                        + adapter.activity.getPackageName(), fileName);
                // If the rename fails, the path of the .temp file is kept instead.
                adapter.downloadPath = destFile.renameTo(finalFile) ? finalFile.getAbsolutePath()
                        : destFile.getAbsolutePath();
                adapter.downloadHandler.sendEmptyMessage(2);
            }
        } catch (Exception e) {

            e.printStackTrace();
            adapter.downloadHandler.sendEmptyMessage(1);
        } finally {
            // Close errors are swallowed, so they never trigger a failure message.
            try {
                if (conn != null) {
                    conn.disconnect();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
