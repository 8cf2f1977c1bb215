/*
 * Sets up global state when the app starts and keeps it for the app's lifetime. onCreate reads
 * login state and token from the "config" preferences, seeds default server URLs, registers push
 * only in the main process and finally publishes itself as instance. The class also limits
 * downloads to 3 running at once, using maps keyed by the integer form of each download's thread
 * id: downloaders holds every Downloader ever added, and running, paused and waiting record state.
 * Starting, pausing and finishing a download move entries between these maps, and
 * startNextDownload fills freed slots from the waiting queue.
 */
package com.caldelor.xdy;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import cn.sharesdk.framework.ShareSDK;

import com.caldelor.sdk.download.DownloadInfo;
import com.caldelor.sdk.download.Downloader;
import com.caldelor.sdk.net.ThreadPoolManager;
import com.caldelor.sdk.utils.LogUtils;
import com.caldelor.sdk.utils.NetUtil;
import com.caldelor.xdy.util.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 应用程序Application, 程序启动后最早运行的入口
 **/
public class XdyApp extends Application {
	// 保存是否登录
	public static boolean loggedIn;
	public static String apkFileName;
	// 保存令牌
	public static String token = "";
	public static Long downloadId;

	public Context appContext;
	public boolean networkReady = false;
	public int retryCount = 0;
	public Activity currentActivity;
	public long startTime;
	public SharedPreferences prefs;

	public ThreadPoolManager threadPool = null;

	/**
	 * 保存所有打开的activity
	 */
	private List<Activity> activities = new LinkedList<Activity>();

	public Object detailItem;
	public List<Integer> votedUpIds = new ArrayList<Integer>();
	public List<Integer> votedDownIds = new ArrayList<Integer>();
	public List<Integer> collectedIds = new ArrayList<Integer>();

	/**
	 * 记录同列表所有在下载的软件
	 */
	public Map<Integer, Downloader> runningDownloads = new HashMap<Integer, Downloader>();
	/**
	 * 记录同列表所有在暂停的软件
	 */
	public Map<Integer, Downloader> pausedDownloads = new HashMap<Integer, Downloader>();
	/**
	 * 记录同列表所有在等待下载的软件
	 */
	public Map<Integer, Downloader> waitingDownloads = new HashMap<Integer, Downloader>();
	/**
	 * 记录同列表所有的下载管理器
	 */
	public Map<Integer, Downloader> downloaders = new HashMap<Integer, Downloader>();
	public List<String> installedPackages = new ArrayList<String>();
	public boolean downloadEnabled = false;
	/**
	 * Assigned at the end of onCreate and null before that; startDownload relies on it through
	 * instance.appContext.
	 */
	public static XdyApp instance;

	@Override
	public void onCreate() {

		super.onCreate();
		LogUtils.LOG_LEVEL = 1;
		// 全局环境初始化
		appContext = this.getApplicationContext();
		prefs = getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE);// 获得配置文件信息
		// Login state is read once at startup; ShareSDK is initialised only when the user is
		// logged in.
		loggedIn = prefs.getBoolean("is_login", false);
		if (loggedIn) {
			ShareSDK.initSDK(this);
		}
		token = prefs.getString("token", "");

		// The default is written only when the key is missing or empty, so a stored value survives
		// restarts.
		if (prefs.getString("img_url", "").equals("")) {
			prefsEditor = prefs.edit();
			prefsEditor
					.putString("img_url", "http://server.example/joke_new/upload");
			prefsEditor.commit();
		}
		if (prefs.getString("requestUrl", "").equals("")) {
			prefsEditor = prefs.edit();
			prefsEditor.putString("requestUrl",
					"http://server.example/joke_new/android/android!api.do");
			prefsEditor.commit();
		}
		// Application.onCreate runs in each of the app's processes, so this check keeps push
		// registration to the main process.
		if (isMainProcess()) {
			// 在主进程设置信息
			// 初始化push推送服务
			com.xiaomi.mipush.sdk.MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID",
					"YOUR_MIPUSH_APP_KEY");

		}
		// Unlike the registration above, this runs in every process.
		com.xiaomi.mipush.sdk.c.a(this, new PushLogger(this));

		threadPool = ThreadPoolManager.getInstance();
		instance = this;

	}

	private SharedPreferences.Editor prefsEditor;

	/**
	 * Kept in a list: an activity registered twice appears twice, and unregisterActivity removes
	 * only the first match.
	 */
	public void registerActivity(Activity activity) {
		activities.add(activity);
	}

	public void unregisterActivity(Activity activity) {
		activities.remove(activity);
	}

	@Override
	public void onLowMemory() {
		System.gc();
		super.onLowMemory();
	}

	// 判断当前是否为主进程
	private boolean isMainProcess() {
		// The main process is named after the package. Returns true only when an entry has both
		// this pid and that name, and false when none matches.
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am
				.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 开始下载某软件
	 */
	public void startDownload(DownloadInfo download) {
		// The network is checked before anything is registered, so while offline no Downloader is
		// added.
		if (!NetUtil.hasConnectedNetwork(appContext)) {
			LogUtils.toast(appContext, "无网络,请检查网络设置");
			return;
		}
		// getThid must be a decimal integer, or parseInt throws before anything is stored. A known
		// id keeps its existing Downloader.
		if (!downloaders.containsKey(Integer.parseInt(download.getThid()))) {
			downloaders.put(Integer.parseInt(download.getThid()),
					new Downloader(instance.appContext, download, 0));
		}
		startDownloadById(Integer.parseInt(download.getThid()));
	}

	// 开始下载指定id的软件
	public void startDownloadById(int id) {
		if (!NetUtil.hasConnectedNetwork(appContext)) {
			LogUtils.toast(appContext, "无网络,请检查网络设置");
			return;
		}
		// Checks run in this order: unknown id, already running, 3 already running (queue it),
		// paused (resume), fresh start. For example, with 2 running, a new id starts as the third,
		// and the next new id goes to waitingDownloads.
		Downloader downloader = downloaders.get(id);
		if (null == downloader) {
			LogUtils.d("id=" + id + "的软件不在下载列表,请先添加入下载列表");
			return;
		}
		String name = downloader.downloadInfo.getName();
		try {
			if (runningDownloads.containsKey(id)) {
				LogUtils.d(name + "已在下载");
				return;
			}
			if (runningDownloads.size() >= 3) {
				LogUtils.d("下载数已达最大,加入下载队列");
				waitingDownloads.put(id, downloader);
				return;
			}

			if (pausedDownloads.containsKey(id)) {
				// 断点续传
				downloader.resumeDownload();
				// The same Downloader object moves from paused to running; the waiting map is not
				// touched on this path.
				runningDownloads.put(id, pausedDownloads.remove(id));
				LogUtils.d(name + "恢复下载");
				return;
			}
			// 开启下载
			downloader.download(new File(StoragePaths.appDir));
			runningDownloads.put(id, downloader);
			// A queued id that is started directly here also leaves the queue.
			if (waitingDownloads.containsKey(id))
				waitingDownloads.remove(id);
			LogUtils.d(name + "开始下载");
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.d(name + "下载出错了");
		}
	}

	/**
	 * 暂停某软件
	 */
	public void pauseDownload(int id) {
		Downloader downloader = downloaders.get(id);
		// Only a running download is paused; an unknown, waiting or already paused id changes
		// nothing, but the queue is still polled below.
		if (null != downloader && runningDownloads.containsKey(id)) {
			downloader.pause();
			// 添加到暂停队列
			pausedDownloads.put(id, runningDownloads.remove(id));
		}
		// 自动启动下一个
		startNextDownload();
	}

	/**
	 * 自动启动下载
	 */
	public void startNextDownload() {
		// Called after a download pauses or completes, including from DownloadProgressHandler. It
		// checks the 3-slot limit before draining the queue.
		if (!NetUtil.hasConnectedNetwork(appContext)) {
			LogUtils.toast(appContext, "无网络,请检查网络设置");
			return;
		}
		if (runningDownloads.size() >= 3) {
			LogUtils.d("自动轮巡--已达最大下载数");
			return;
		}
		LogUtils.d("自动轮巡启动下一个下载");
		startWaitingDownloads();
	}

	/**
	 * 开启等待下载队列中的软件下载
	 */
	private void startWaitingDownloads() {
		if (!NetUtil.hasConnectedNetwork(appContext)) {
			LogUtils.toast(appContext, "无网络,请检查网络设置");
			return;
		}
		LogUtils.d("waitMap.size()=" + waitingDownloads.size() + "runMap.size()="
				+ runningDownloads.size());
		// Starts queued downloads until 3 run or the queue is empty. Order follows HashMap
		// iteration, not the order they were queued. A download that fails to start ends this round
		// and stays queued for the next.
		while (waitingDownloads.size() > 0 && runningDownloads.size() < 3) {
			// A new iterator is taken on each pass, so removing the started entry from the map
			// cannot disturb an iterator that is still in use.
			Iterator<Map.Entry<Integer, Downloader>> it = waitingDownloads
					.entrySet().iterator();
			if (it.hasNext()) {
				Map.Entry<Integer, Downloader> entry = it.next();
				Downloader downloader = entry.getValue();
				try {
					LogUtils.d(downloader.downloadInfo.getName() + "开始下载");
					downloader.download(new File(StoragePaths.appDir));
					runningDownloads.put(entry.getKey(), downloader);
					// Removed from the queue only after download returns without throwing.
					waitingDownloads.remove(entry.getKey());
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
		}

	}

}
