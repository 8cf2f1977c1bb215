/*
 * Shows a paged list of apps and lets each row start, pause, resume, install or open its app.
 * initViews builds the list and adapter and sends requestVo with listCallback, so initRequest and
 * initCallbacks must have set both first. The adapter picks each row's button state from download
 * and install state shared on XdyApp.instance. The button's view id is set to the same string id
 * as its label, and the click listener switches on that id to choose the action. onResume reloads
 * the installed-package set and redraws the rows.
 */
package com.caldelor.xdy;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.caldelor.sdk.download.DownloadInfo;
import com.caldelor.sdk.download.Downloader;
import com.caldelor.sdk.net.RequestVo;
import com.caldelor.sdk.utils.ApkUtils;
import com.caldelor.sdk.utils.ImageUtil;
import com.caldelor.sdk.utils.NetUtil;
import com.caldelor.xdy.a.DownloadParser;
import com.caldelor.xdy.util.ApiParamsUtil;
import com.caldelor.xdy.util.StoragePaths;
import com.caldelor.xdy.view.CustomListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Introduce: 热门推荐
 */
public class HotRecommendActivity extends BaseActivity implements View.OnClickListener{   	
	private Button backButton;
	CustomListView listView;
	View footerView;
	/**
	 * First page number, read by initRequest when it builds the paged request parameters.
	 */
	int page = 1;
	
	private int pageSize = 10;
	private String requestMethod = "getSofts";

	HotRecommendAdapter adapter;
	/**
	 * The adapter keeps a reference to this same list, so items added here show up after
	 * notifyDataSetChanged.
	 */
	List<DownloadInfo> softList = new ArrayList<DownloadInfo>();
	ImageUtil.ImageCallback imageCallback = new HotRecommendImageCallback(this);
	private ResultCallback<SparseArray<String>> stringCallback ;
	RequestVo requestVo;
	/**
	 * Sends the first request from here, so requestVo and listCallback must already be non-null.
	 */
	protected void initViews() {
		
		backButton = (Button)findViewById(R.id.btn_hotrecommend_back);	
		listView = (CustomListView)findViewById(R.id.lv_hotrecommend);		
		footerView = View.inflate(this, R.layout.footer, null);
		
		listView.setOnLoadMoreListener(new HotRecommendFooterListener(this));
		// Gets the application context, so rows are inflated and images cached with it rather than
		// with this activity.
		adapter = new HotRecommendAdapter(XdyApp.instance.appContext, softList, imageCallback);
		listView.setAdapter(adapter);
		
		 sendRequest(requestVo,listCallback);
	
	}
	/**
	 * Binds each DownloadInfo to a row and derives the row's button state and progress from the
	 * shared download maps and the installed-package set.
	 */
	class HotRecommendAdapter extends BaseAdapter {							
		Context context;
		private List<DownloadInfo> softs;
		private ImageUtil.ImageCallback imageCallback;
	
		 public HotRecommendAdapter(Context context, List<DownloadInfo> softs,
				ImageUtil.ImageCallback imageCallback) {
			
			this.context = context;
			this.softs = softs;
			this.imageCallback = imageCallback;
		}

		 @Override
		 public int getCount() {
			 return softs.size();
		 
		 }
		 @Override
		 public Object getItem(int position) {
		 	return softs.get(position);
		 }

		 @Override
		 public long getItemId(int position) {
			 return position;
		 }
		 @Override
		 public View getView(int position, View convertView, ViewGroup parent) {
		
		 	DownloadInfo soft = softs.get(position);
			 ViewHolder holder = null;
		
			 // A new row inflates its views once and caches them in a ViewHolder tag; a recycled
			 // row reads them back from the tag.
			 if (null == convertView) {
			 	holder = new ViewHolder();
			 	convertView = View.inflate(context, R.layout.listitem_soft, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_appname);
				holder.infoView = (TextView) convertView.findViewById(R.id.tv_appinfo);
				holder.actionButton  = (Button)convertView.findViewById(R.id.btn_download);	
				holder.progressLayout  = (FrameLayout)convertView.findViewById(R.id.pro_fr);
				holder.progressBar  = (ProgressBar)convertView.findViewById(R.id.progress);
				// Progress is kept as a percentage, so the bar's range is 0 to 100.
				holder.progressBar.setMax(100);		
						
				convertView.setTag(holder);
		
			 } else {				
				holder = (ViewHolder) convertView.getTag();				
			 }				
		
			 // The icon is looked up first through loadImageDefault with the upload prefix plus
			 // the icon path, then in ImageUtil's map keyed by the bare icon path, and falls back
			 // to the default drawable when both give null.
			 Bitmap bitmap = ImageUtil.loadImageDefault(context,context.getCacheDir(), "http://test.appstore.example/joke_new/upload"+soft.getIconpath(), imageCallback);
			 if (bitmap == null) {
				 bitmap = ImageUtil.getImageByMap(soft.getIconpath());
				 if(bitmap == null){
				 		holder.icon.setImageResource(R.drawable.bg_app_default);
				 }else{
					 holder.icon.setImageBitmap(bitmap);
				 }
					
			 } else {
			 		holder.icon.setImageBitmap(bitmap);
			 }	
			 	//下载任务可用并且该下载任务已存在
			 	if(XdyApp.instance.downloadEnabled&& XdyApp.instance.downloaders.containsKey(Integer.parseInt(soft.getThid()))){
					// Branches are tested in order and the first match wins: an existing
					// downloader while downloadEnabled is set, then running, paused, waiting,
					// installed, an apk already on disk, and otherwise plain download.
					holder.progressLayout.setVisibility(View.VISIBLE);
					holder.progressBar.setVisibility(View.VISIBLE);					 
					Downloader loader = XdyApp.instance.downloaders.get(Integer.parseInt(soft.getThid()));				
					DownloadInfo info = loader.downloadInfo;					

					if(info.getTotalsize()!=0){
					 	// Percent done, skipped when the total is zero to avoid dividing by it;
					 	// for example 512 done of 2048 gives 512*100/2048 = 25.
					 	holder.progressBar.setProgress((int)(info.getDone()*100/info.getTotalsize()));									
					}
				
					// Uses the same contining state as a paused task, so a click resumes it.
					holder.actionButton.setId(R.string.contining);
					holder.actionButton.setText(R.string.contining);
									
				 }else if(XdyApp.instance.runningDownloads.containsKey(Integer.parseInt(soft.getThid()))){
					 	//下载正在进行中			
					holder.progressLayout.setVisibility(View.VISIBLE);
					holder.progressBar.setVisibility(View.VISIBLE);
					Downloader loader = XdyApp.instance.downloaders.get(Integer.parseInt(soft.getThid()));				
					DownloadInfo info = loader.downloadInfo;					

					if(info.getTotalsize()!=0){						
						holder.progressBar.setProgress((int)(info.getDone()*100/info.getTotalsize()));									
					}					
					holder.actionButton.setId(R.string.downloading);
					holder.actionButton.setText(R.string.downloading);											
					
				}else if(XdyApp.instance.pausedDownloads.containsKey(Integer.parseInt(soft.getThid()))){
					//下载任务已暂停
					holder.progressLayout.setVisibility(View.VISIBLE);
					holder.progressBar.setVisibility(View.VISIBLE);
					Downloader loader = XdyApp.instance.downloaders.get(Integer.parseInt(soft.getThid()));					
					DownloadInfo info = loader.downloadInfo;	
					
					if(info.getTotalsize() != 0){
						holder.progressBar.setProgress((int)(info.getDone()*100/info.getTotalsize()));
					}															
					
					holder.actionButton.setId(R.string.contining);
					holder.actionButton.setText(R.string.contining);
											
				}else if(XdyApp.instance.waitingDownloads.containsKey(Integer.parseInt(soft.getThid()))){
					//下载任务正在等待
					holder.progressLayout.setVisibility(View.VISIBLE);
					holder.progressBar.setVisibility(View.VISIBLE);											
					// A queued task has no progress yet, so the bar is shown at 0.
					holder.progressBar.setProgress(0);
					holder.actionButton.setText(R.string.waiting);
					holder.actionButton.setId(R.string.waiting);
					
				}else if(XdyApp.instance.installedPackages.contains(soft.getPackagename())){
					//显示打开按钮										
					holder.progressLayout.setVisibility(View.INVISIBLE);
					holder.progressBar.setVisibility(View.INVISIBLE);
					holder.actionButton.setId(R.string.open);
					holder.actionButton.setText(R.string.open);					
					
				}else if(!XdyApp.instance.installedPackages.contains(soft.getPackagename())&&(new File(StoragePaths.appDir+soft.getName()+".apk")).exists()){
					//安装包已存在．显示安装按钮																
					holder.progressLayout.setVisibility(View.INVISIBLE);
					holder.progressBar.setVisibility(View.INVISIBLE);				
					holder.actionButton.setId(R.string.install);
					holder.actionButton.setText(R.string.install);					
	
				}else{									
					holder.progressLayout.setVisibility(View.INVISIBLE);
					holder.progressBar.setVisibility(View.INVISIBLE);	
					holder.actionButton.setText(R.string.download);
					holder.actionButton.setId(R.string.download);					
				}	

				// A fresh DownloadInfo is built on every bind, with the download URL made from the
				// upload prefix plus the app's path, and handed to a new click listener for this
				// row.
				DownloadInfo downloadInfo = new DownloadInfo(soft.getName(), "http://test.appstore.example/joke_new/upload" + soft.getPath(),soft.getIconpath(), soft.getThid());
				downloadInfo.setPackagename(soft.getPackagename());
				holder.actionButton.setOnClickListener(new DownloadClickListener(holder.progressBar,holder.progressLayout,holder.actionButton,downloadInfo));
				// Marks which app the row shows now, so an earlier app's download leaves it alone.
				holder.actionButton.setTag(Integer.parseInt(soft.getThid()));
				
				System.out.println("软件内容"+soft.getInfo());
				holder.infoView.setText(soft.getInfo());
			 	holder.nameView.setText(soft.getName());
				return convertView;
			}
		
		/**
		 * Caches a row's child views so getView skips findViewById on recycled rows.
		 */
		class ViewHolder {
		
			ImageView icon;
			FrameLayout progressLayout;
			TextView nameView;// 应用名称
			TextView infoView;// 应用信息
			ProgressBar progressBar;
			Button actionButton;
		}				
		/**
		 * Holds the row's views as they were at bind time and a handler that is attached to this
		 * app's Downloader, so that downloader's progress messages go to the newest listener for
		 * the row.
		 */
		final class DownloadClickListener implements View.OnClickListener {
			
			private DownloadInfo info;
			int threadId;
			
			FrameLayout progressLayout;
			Button actionButton;
			ProgressBar progressBar;
			private Handler handler = new DownloadProgressHandler(DownloadClickListener.this);
			final HotRecommendAdapter hotAdapter = HotRecommendAdapter.this;
			
			public DownloadClickListener(ProgressBar progressBar,FrameLayout progressLayout,Button actionButton,DownloadInfo info) {
				this.info = info;
				this.progressLayout = progressLayout;				
				this.threadId = Integer.parseInt(info.getThid());								
				this.actionButton = actionButton;
				this.progressBar = progressBar;
				// If a downloader already exists, it is given this listener's handler at once, so
				// rebinding a row redirects its updates.
				if(XdyApp.instance.downloaders.get(threadId)!=null){
					XdyApp.instance.downloaders.get(threadId).setHandler(handler);				
				}
			}

			@Override
			public void onClick(View v) {			
				// The button id records the row's state, so the same button pauses, resumes,
				// starts, installs or opens.
				switch(actionButton.getId()){
					case R.string.downloading:
					    //正在下载．停下下载任务
					   	XdyApp.instance.pauseDownload(Integer.parseInt(info.getThid()));
					    actionButton.setText(R.string.contining);
					    actionButton.setId(R.string.contining);										    	
						break;						
					case R.string.waiting:
						//下载任务正在等待．停下下载任务
						XdyApp.instance.pauseDownload(Integer.parseInt(info.getThid()));
						actionButton.setText(R.string.contining);
						actionButton.setId(R.string.contining);
						break;
					case R.string.contining:
					    //下载靠任务已暂停．继续下载任务
						if(!NetUtil.hasConnectedNetwork(context)){
							Toast.makeText(context, R.string.msg, Toast.LENGTH_SHORT).show();	
							return;
						}
						XdyApp.instance.startDownload(info);
						// Clears the flag that getView checks in its first branch.
						XdyApp.instance.downloadEnabled = false;						
					    // Shows waiting when any download is queued, else downloading; for example
					    // two queued tasks give waiting.
					    actionButton.setText(XdyApp.instance.waitingDownloads.size()>0 ? R.string.waiting : R.string.downloading);
					    actionButton.setId(XdyApp.instance.waitingDownloads.size()>0 ? R.string.waiting : R.string.downloading);									    					    
					    // The downloader may only exist after startDownload, so the handler is
					    // attached here again.
					    if(XdyApp.instance.downloaders.get(threadId)!=null){
							XdyApp.instance.downloaders.get(threadId).setHandler(handler);				
						}					    
					    break;
					case R.string.download:
					    //开始下载任务
					   if(!NetUtil.hasConnectedNetwork(context)){
						   Toast.makeText(context, R.string.msg, Toast.LENGTH_SHORT).show();	
						   return;
					   }						
					   XdyApp.instance.startDownload(info);
					   XdyApp.instance.downloadEnabled = false;						
					   // Unlike resuming, a fresh start also makes the progress views visible
					   // through resetButton.
					   resetButton();
					   if(XdyApp.instance.downloaders.get(threadId)!=null){
						   XdyApp.instance.downloaders.get(threadId).setHandler(handler);
					   }
					   break;						
					case R.string.install:
					    //安装应用
						ApkUtils.InstallApk(context, StoragePaths.appDir+info.getName()+".apk");									    	
						break;
					case R.string.open:
						//打开软件
					   ApkUtils.OpenApp(context, info.getPackagename());
					   break;
				}					
			}
			/**
			 * 重置按钮状态
			 */
			private void resetButton(){
				// Same waiting-or-downloading choice as in the contining case, based on whether
				// the wait queue is empty.
				actionButton.setText(XdyApp.instance.waitingDownloads.size()>0 ? R.string.waiting : R.string.downloading);
				actionButton.setId(XdyApp.instance.waitingDownloads.size()>0 ? R.string.waiting : R.string.downloading);
				progressLayout.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
			}			
		}
	}

	/**
	 * Passed with requestVo when initViews sends the list request.
	 */
	ResultCallback<?> listCallback;
	@Override
	protected void bindListeners() {
		backButton.setOnClickListener(this);
		// Refresh and scroll-idle events are each handled by their own listener object, each given
		// this activity.
		listView.setOnRefreshListener(new HotRecommendRefreshListener(this));
		listView.setOnScrollIdleListener(new HotRecommendLoadMoreListener(this));
		
	}

	@Override
	protected void initCallbacks() {
		
		// Two callbacks: one typed for a SparseArray of strings and one for the list request.
		stringCallback = new HotRecommendResultCallback(this);		
		listCallback = new HotRecommendListCallback(this);

	}

	@Override
	protected void initRequest() {
		
		// Built once for the current page, 10 items per page, with method getSofts.
		requestVo = new RequestVo(HotRecommendActivity.this, ApiParamsUtil.getPagedParams(getApplicationContext(),page,pageSize, requestMethod,""), new DownloadParser());
		// The request runs without a progress dialog.
		requestVo.setShowDialog(false);
	}



	@Override
	protected void setLayout() {
		
		setContentView(R.layout.activity_hotrecommend);
	}

	@Override
	public void onClick(View v) {
		
		// Only the back button is handled; it closes the screen.
		switch (v.getId()) {
			case R.id.btn_hotrecommend_back:
				finish();
				break;		
		}
	}

	@Override
	protected void onResume() {		
		super.onResume();
		// Redraws rows so downloads or installs that changed while the screen was hidden show up.
		// The adapter is null until initViews has run.
		// 已安装的软件显示打开按钮
		XdyApp.instance.installedPackages.clear();
		for (PackageInfo installed : getPackageManager().getInstalledPackages(0)) {
			XdyApp.instance.installedPackages.add(installed.packageName);
		}
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
		

	}

}
