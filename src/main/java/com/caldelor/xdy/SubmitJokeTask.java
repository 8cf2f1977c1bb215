/*
 * Runs a joke submission in MyAsyncTask's three steps: onPreExecute shows the progress,
 * doInBackground prepares the image and parameters and uploads, and onPostExecute reports the
 * outcome. failed is the only state passed from the background step to the post step. The image
 * path, image file and token are kept on TougaoActivity, and onPostExecute and doInBackground read
 * and change them there.
 */
package com.caldelor.xdy;

import android.graphics.Bitmap;

import com.caldelor.sdk.utils.ImageUtil;
import com.caldelor.sdk.utils.LogUtils;
import com.caldelor.sdk.utils.MyAsyncTask;
import com.caldelor.xdy.domain.UploadFile;
import com.caldelor.xdy.util.ApiParamsUtil;
import com.caldelor.xdy.util.UploadUtil;

import java.io.File;
import java.util.Map;

/**
 * Uploads a joke with an optional image to url, then clears the form and finishes the activity.
 * A failed upload keeps the form and says so.
 */
class SubmitJokeTask extends MyAsyncTask {
    final TougaoActivity activity;
    private final String content;
    private final String url;
    /**
     * Set in doInBackground and read in onPostExecute; it stays false unless upload returns null
     * or an exception is thrown.
     */
    private boolean failed;

    SubmitJokeTask(TougaoActivity activity, String content, String url) {
        this.activity = activity;
        this.content = content;
        this.url = url;
    }

    @Override
    public void onPreExecute() {
        activity.showProgress();
    }

    @Override
    public void onPostExecute() {
        activity.dismissProgress();
        // On failure the text, imagePath and preview are kept, so the user can send again.
        if (failed) {
            LogUtils.toast(activity.getApplicationContext(), "投稿失败");
            return;
        }
        // Only imagePath is cleared; activity.imageFile keeps the last saved file.
        activity.imagePath = null;
        LogUtils.toast(activity.getApplicationContext(), "投稿成功.谢谢亲^_^");
        activity.contentEdit.setText("");
        activity.previewImage.setImageResource(R.drawable.ic_common_image);
        // Result 200 reaches the caller, for example MyContributeActivity, which opened this
        // screen with request code 0 through AddJokeClickListener.
        activity.setResult(200);
        activity.finish();
    }

    @Override
    public void doInBackground() {
        try {// 干活
            // With no imagePath, any imageFile already on the activity is still attached below.
            if (activity.imagePath != null) {
                // 压缩
                Bitmap bitmap = ImageUtil.getZoomBitmap(activity.imagePath, 1000.0F);
                // 保存到SD卡中
                String saveToSDPath = ImageUtil.saveToSD("xdy", bitmap);
                LogUtils.d("saveToSDPath=" + saveToSDPath);
                // If saving fails, imageFile keeps its earlier value, which may be null.
                if (saveToSDPath != null) {
                    activity.imageFile = new File(saveToSDPath);
                }
            }
            // Falls back to the default given here when no token is stored.
            activity.userToken = activity.preferences.getString("token", "token");

            // 准备参数
            final Map<String, String> params = ApiParamsUtil.getParamsMap(activity.getApplicationContext());
            params.put("mToke", activity.userToken);
            params.put("interfaceName", "submitJoke");
            params.put("content", content);
            // uploadFile stays null when there is no file, and upload is then called with null.
            UploadFile uploadFile = null;
            if (activity.imageFile != null) {
                final String fileName = activity.imageFile.getName();
                // The file is sent under the form field img as generic binary data.
                uploadFile = new UploadFile(fileName, activity.imageFile, "img", "application/octet-stream");
            }
            // A null return from upload counts as failure; any other return counts as success.
            failed = UploadUtil.upload(url, params, uploadFile) == null;
        } catch (Exception e) {
            // Any exception from scaling, saving or uploading is reported as a failed submission.
            failed = true;
            LogUtils.d("上传出现异常" + e.toString());
            e.printStackTrace();
        }
    }
}
