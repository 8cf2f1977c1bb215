/*
 * Uploads a MineFragment profile change. doInBackground saves a scaled copy of any chosen icon,
 * builds the API params with token and nickname, and posts them with the file to uploadUrl. The
 * failed flag is written there and read in onPostExecute, where it picks the toast and decides
 * whether iconPath is cleared.
 */
package com.caldelor.xdy.fragment;

import com.caldelor.sdk.utils.ImageUtil;
import com.caldelor.sdk.utils.LogUtils;
import com.caldelor.sdk.utils.MyAsyncTask;
import com.caldelor.xdy.XdyApp;
import com.caldelor.xdy.domain.UploadFile;
import com.caldelor.xdy.util.ApiParamsUtil;
import com.caldelor.xdy.util.UploadUtil;

import java.io.File;
import java.util.Map;

class UploadProfileTask extends MyAsyncTask {

    final MineFragment fragment;
    private final String nickName;
    private final String uploadUrl;
    /**
     * True when UploadUtil.upload returned null or any step threw an exception; otherwise it stays
     * false.
     */
    private boolean failed;

    UploadProfileTask(MineFragment fragment, String nickName, String uploadUrl) {
        this.fragment = fragment;
        this.nickName = nickName;
        this.uploadUrl = uploadUrl;
    }

    @Override
    public void onPreExecute() {
        fragment.showProgress();
    }

    @Override
    public void onPostExecute() {
        fragment.dismissProgress();
        // A failed upload keeps the chosen icon path and says so.
        if (failed) {
            LogUtils.toast(XdyApp.instance.appContext, "信息修改失败");
            return;
        }
        fragment.iconPath = null;
        LogUtils.toast(XdyApp.instance.appContext, "信息修改成功");
    }

    @Override
    public void doInBackground() {
        try {
            // 需要切换线程上传图片
            if (fragment.iconPath != null) {
                // The icon is scaled with getZoomBitmap using 200 and saved under xdy. Only a
                // non-null saved path replaces iconFile, so on a null path any earlier iconFile is
                // kept.
                String saveToSDPath = ImageUtil.saveToSD("xdy",
                        ImageUtil.getZoomBitmap(fragment.iconPath, 200.0F));
                LogUtils.d("saveToSDPath="+saveToSDPath);
                // 上传头像
                if (null != saveToSDPath) {
                    fragment.iconFile = new File(saveToSDPath);
                }
            }
            // 形成业务数据的map
            Map<String, String> params = ApiParamsUtil.getParamsMap(fragment.getActivity());

            params.put("mToke", XdyApp.token);
            params.put("nickName", nickName);
            params.put("interfaceName", "getReviseAccont");

            // file stays null when there is no iconFile, so the upload then carries only the
            // params.
            UploadFile file = null;
            if (fragment.iconFile != null) {
                String fileName = fragment.iconFile.getName();
                file = new UploadFile(fileName, fragment.iconFile, "img",
                        "application/octet-stream");
            }
            failed = UploadUtil.upload(uploadUrl, params, file) == null;
        } catch (Exception e) {
            failed = true;
            LogUtils.d("上传出现异常"+e.toString());
            e.printStackTrace();
        }
    }

}
