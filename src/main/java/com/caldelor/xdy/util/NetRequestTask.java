/*
 * A pool task that sends a GET or POST through NetUtil and posts the result to the handler as
 * what=200, or posts what=0 when offline. For "getOtherLogin" requests it also makes sure the
 * user's avatar is cached in the app cache dir. When no cached file exists, it downloads the
 * image, records its path in preferences, uploads it with the account fields, and then refreshes
 * HomeActivity's icon when the context is one.
 */
package com.caldelor.xdy.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.caldelor.sdk.net.RequestVo;
import com.caldelor.sdk.utils.NetUtil;
import com.caldelor.xdy.HomeActivity;
import com.caldelor.xdy.XdyApp;
import com.caldelor.xdy.domain.UploadFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class NetRequestTask implements Runnable {
	/**
	 * 上下文对象
	 */
	private Context context;
	/**
	 * 网络请求参数对象
	 */
	private RequestVo request;
	/**
	 * 网络请求结果处理器
	 */
	private Handler handler;

	/**
	 * @param context
	 *            上下文对象
	 * @param request
	 *            网络请求参数对象
	 * @param handler
	 *            网络请求结果处理器
	 */
	public NetRequestTask(Context context, RequestVo request, Handler handler) {
		this.context = context;
		this.request = request;
		this.handler = handler;
	}

	@Override
	public int hashCode() {
		return Integer.MAX_VALUE;
	}

	@Override
	public void run() {
		Message message = new Message();
		// 是否网络连接
		if (NetUtil.hasConnectedNetwork(context)) {
			InputStream is = null;
			HttpURLConnection conn = null;
			Object result = null;
			FileOutputStream fos = null;
			try {
				// Any type other than "get" is sent as a POST.
				if (request.getType().equals("get")) {
					// 根据请求信息对象，发送get请求，得到http返回信息
					result = NetUtil.get(request);
				} else {
					result = NetUtil.post(request);

				}

				if ("getOtherLogin".equals(request.requestDataMap.get("interfaceName"))) {
					String userPhotoUrl = XdyApp.instance.prefs.getString("userphotourl", null);
					String localPath = XdyApp.instance.prefs.getString("iconPath", "");

					if (!TextUtils.isEmpty(userPhotoUrl)) {
						// URL-encoding turns ':' and '/' into %3A and %2F, so the whole avatar URL
						// becomes one flat file name with ".png" added.
						String name = URLEncoder.encode(userPhotoUrl) + ".png";
						File file = new File(context.getCacheDir().getAbsoluteFile(), name);
						if (file.exists()) {
							// An existing cache file is recorded only when no iconPath is stored
							// yet.
							if (TextUtils.isEmpty(localPath)) {
								XdyApp.instance.prefs.edit().putString("iconPath",file.getAbsolutePath()).commit();
							}
						} else {
							URL url = new URL(userPhotoUrl);
							conn = (HttpURLConnection) url.openConnection();
							// Only the connect timeout is set, at 3 seconds; no read timeout is
							// set.
							conn.setConnectTimeout(3000);
							is = conn.getInputStream();
							if (is != null) {
								fos = new FileOutputStream(file);

								// The image is copied in 8 KB chunks until read() returns -1.
								byte[] buf = new byte[8192];
								while (true) {
									int len = is.read(buf);
									if (len == -1)
										break;
									fos.write(buf, 0, len);
								}
								XdyApp.instance.prefs.edit().putString("iconPath",file.getAbsolutePath()).commit();
								Map<String, String> params = ApiParamsUtil
										.getParamsMap(context);
								params.put("mToke", XdyApp.instance.prefs.getString("token", ""));
								params.put("nickName", XdyApp.instance.prefs.getString("username", ""));
								params.put("interfaceName", "getReviseAccont");
								params.put("ver", "");
								UploadFile uploadFile = null;
								// An empty or missing file is not uploaded.
								if (file.exists() && file.length() > 0) {
									uploadFile = new UploadFile(name, file,
											"img", "application/octet-stream");
								}
								if(uploadFile != null){
									UploadUtil.upload("http://test.jokeapp.example/joke_new/android/upload!submitJoke.do", params, uploadFile);
								}
							}
						}
						// 刷新首页头像
						if(context instanceof HomeActivity){
							((HomeActivity)context).setIconBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
						}
					}
				}
			} catch (Exception e) {
				// Any failure is only printed; result keeps its value (null if the request itself
				// threw), and what=200 is still posted below.
				e.printStackTrace();
			} finally {
				// Streams are closed whether or not an error occurred, and errors while closing
				// are ignored.
				try {
					if (conn != null) {
						conn.disconnect();
					}
					if (is != null) {
						is.close();
					}
					if (fos!=null) {
						fos.close();
					}
				} catch (Exception e2) {
				}
			}

			message.what = 200;
			message.obj = result;
			handler.sendMessage(message);
		} else {
			message.what = 0;
			handler.sendMessage(message);
		}
	}
}
