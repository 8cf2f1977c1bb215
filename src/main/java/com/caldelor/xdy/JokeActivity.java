/*
 * Shows one joke or reply message in a header above a paged comment list, and lets the user
 * comment on it or reply to a commenter. initViews takes the item from XdyApp.instance.detailItem
 * and sets jokeId from it. It then builds commentsRequest through initRequest and sends it to
 * commentsCallback; loadAd sends the ad request to adCallback. sendComment posts the typed text to
 * replyCallback, and replyTargetToken decides between a comment and a reply. The header also holds
 * a picture, opened full screen on tap, and an ad row whose link is queued in the system
 * DownloadManager.
 */
package com.caldelor.xdy;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldelor.sdk.net.FeedbackParser;
import com.caldelor.sdk.net.RequestVo;
import com.caldelor.sdk.utils.ActivityUtils;
import com.caldelor.sdk.utils.ImageUtil;
import com.caldelor.sdk.utils.LogUtils;
import com.caldelor.sdk.utils.NetUtil;
import com.caldelor.xdy.domain.Commentary;
import com.caldelor.xdy.domain.Joke;
import com.caldelor.xdy.domain.ReplyMessage;
import com.caldelor.xdy.a.CommentaryParser;
import com.caldelor.xdy.util.ApiParamsUtil;
import com.caldelor.xdy.util.LoginDialog;
import com.caldelor.xdy.view.PullListView;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 笑话信息详情页面
 */

public class JokeActivity extends BaseActivity implements View.OnClickListener {
	private TextView userNameView;
	private TextView editTimeView;
	ImageView userPhotoView;
	private TextView contentView;
	EditText commentInput;
	private ImageView previewImageView;
	private Button sendButton;
	private LinearLayout contentLayout;
	private RelativeLayout downloadItem;
	/**
	 * Picture read from the cache file at startup; when present, showPreview sizes the header
	 * image for it.
	 */
	private Bitmap previewBitmap;
	String downloadUrl, appName;
	private View headerView;
	String adName;
	TextView adAppNameView;
	private TextView adDownloadView;
	private TextView adContentView;
	/**
	 * Cache file named by the URL-encoded image URL. A tap on the picture opens ImageActivity only
	 * if this file exists at that moment.
	 */
	String localImagePath;

	/**
	 * Null means the next send posts a top-level comment; non-null makes it a reply to the
	 * user with that token. sendComment() clears it after every send.
	 */
	String replyTargetToken = null;
	String replyTargetName = null;
	InputMethodManager inputMethodManager;
	private BitmapDrawable topBackground;
	private BitmapDrawable middleBackground;
	private BitmapDrawable bottomBackground;
	Joke joke;
	ReplyMessage userMessage;
	private String imageUrl;
	PullListView commentList;
	CommentAdapter adapter;
	View footerView;
	RequestVo commentsRequest;
	/**
	 * Page number put into commentsRequest by initRequest, with 10 comments per page.
	 */
	int page = 1;
	/**
	 * Stays -1 until initViews reads the item; initRequest and sendComment both send it.
	 */
	int jokeId = -1;
	/**
	 * Last text read by sendComment, kept after the input is cleared so onActivityResult can put
	 * it back and send again.
	 */
	String commentText;
	private BaseActivity.ResultCallback<?> replyCallback;
	private BaseActivity.ResultCallback<?> adCallback;
	/**
	 * Rows of CommentAdapter; its size also picks the row backgrounds in getView.
	 */
	List<Commentary> comments = new ArrayList<Commentary>();
	BaseActivity.ResultCallback<?> commentsCallback;

	private ImageUtil.ImageCallback imageLoadCallback = new JokeImageCallback(this);

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_joke_details_back:
			finish();
			break;
		case R.id.btn_fabiao:
			sendComment();
			break;
		case R.id.iv_joke_details_pic:

			if (localImagePath != null && new File(localImagePath).exists()) {
				ActivityUtils.startActivityForData(this, ImageActivity.class,
						localImagePath);
			} else {
				LogUtils.toast(XdyApp.instance, "亲，没有可用预览的图片! ^-^");
			}

			break;
		case R.id.tv_ad_download:
			if (!TextUtils.isEmpty(downloadUrl)) {

				// The server gives a path relative to the upload base, so the base is put in front
				// to form the full download URL.
				downloadUrl = "http://test.example/joke_new/upload" + downloadUrl;
				DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
				DownloadManager.Request request;
				request = new DownloadManager.Request(Uri.parse(downloadUrl));
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
						| DownloadManager.Request.NETWORK_WIFI);
				request.setAllowedOverRoaming(true);

				// 下载中通知栏显示
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
				request.setTitle(appName == null ? getResources().getString(
						R.string.app_name) : appName);
				request.setDescription("丰富你的内涵生活");

				// 设置文件存放目录: one of the standard public folders, as DownloadManager accepts no
				// other (DownloadReceiver installs from the same folder).
				String apkFileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
				// The file name is the text after the last slash, e.g. a URL ending in
				// /files/app.apk gives app.apk; the MIME type comes from that extension.
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
						apkFileName);
				request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(downloadUrl)));
				long downloadId = downloadManager.enqueue(request);
				// With APK_DOWNLOADED set, initViews hides the ad row on later opens, and the row
				// is also hidden at once below.
				editor.putBoolean("APK_DOWNLOADED", true);
				editor.commit();

				// The file name and the DownloadManager id are kept on XdyApp so they outlive this
				// activity.
				XdyApp.apkFileName = apkFileName;
				XdyApp.downloadId = downloadId;
				downloadItem.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 0 with result 200 sends again. sendComment cleared commentInput, so the last text
		// is put back first. Any other result only refreshes the list.
		if (requestCode == 0 && resultCode == 200) {
			commentInput.setText(commentText);
			sendComment();
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private void sendComment() {
		// Empty text only shows a toast, but the cleanup after the if still runs.
		commentText = commentInput.getText().toString();
		if (commentText == null || commentText.equals("")) {
			LogUtils.toast(getApplicationContext(), "内容不能为空");
		} else {
			RequestVo vo;
			// A reply needs the target user's token as well as the joke id. A plain comment passes
			// an empty last argument. jokeId holds the id whether a Joke or a ReplyMessage was opened.
			if (replyTargetToken == null) {
				vo = new RequestVo(this, ApiParamsUtil.submitCommentParams(
						this, jokeId, commentText, ""),
						new FeedbackParser());
			} else {
				vo = new RequestVo(this, ApiParamsUtil.submitReplyParams(this,
						replyTargetToken, jokeId, commentText),
						new FeedbackParser());
			}
			// Sent as a POST without the request's own dialog; showProgress shows the waiting
			// state instead.
			vo.setType("post");
			vo.setShowDialog(false);
			sendRequest(vo, replyCallback);
			showProgress();
		}
		// Runs whether or not anything was sent: it hides the keyboard, drops any reply target and
		// restores the plain hint. A reply target therefore lasts for a single send attempt.
		inputMethodManager.hideSoftInputFromWindow(commentInput
				.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		replyTargetToken = null;
		replyTargetName = null;
		commentInput.setText("");
		commentInput.setHint(R.string.comment);
	}

	@Override
	protected void bindListeners() {
		// initViews calls finish() and returns before finding any view when no item was passed;
		// skipping here keeps the unset view fields from being used.
		if (isFinishing()) {
			return;
		}
		sendButton.setOnClickListener(this);
		previewImageView.setOnClickListener(this);
		adDownloadView.setOnClickListener(this);
		// Taps and long presses on the joke text go to helper listeners that hold this activity.
		contentLayout.setOnClickListener(new ClearCommentClickListener(this));
		contentLayout.setOnLongClickListener(new ContentLongClickListener(this));
		// Load-more and scroll-idle events of the comment list also go to helper listeners given
		// this activity.
		commentList
				.setOnLoadMoreListener(new ScrollToBottomListener(this));
		commentList.setOnScrollIdleListener(new PageLoadListener(this));
	}

	@Override
	protected void initViews() {
		// The keyboard starts hidden, and the window resizes so the input row stays above it.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// XdyApp.instance.detailItem carries the Joke or ReplyMessage to show. Without it the page
		// closes, and no view is set up or bound.
		if (XdyApp.instance.detailItem == null) {
			finish();
			return;
		}
		// Each row background is decoded once per instance and reused by every row CommentAdapter
		// draws.
		if (topBackground == null) {
			topBackground = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.bg_comment_top));
		}
		if (middleBackground == null) {
			middleBackground = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.bg_comment_middle));
		}
		if (bottomBackground == null) {
			bottomBackground = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.bg_comment_bottom));
		}
		sendButton = (Button) findViewById(R.id.btn_fabiao);
		commentInput = (EditText) findViewById(R.id.et_jokecomment);
		commentList = (PullListView) findViewById(R.id.lv_comment);

		footerView = View.inflate(this, R.layout.footer, null);

		headerView = getLayoutInflater().inflate(R.layout.layout_jokehead,
				null);
		contentView = (TextView) headerView
				.findViewById(R.id.tv_joke_details_content);
		contentLayout = (LinearLayout) headerView
				.findViewById(R.id.ll_joke_details_content);
		userPhotoView = (ImageView) headerView.findViewById(R.id.iv_userphoto);
		userNameView = (TextView) headerView.findViewById(R.id.tv_username);
		editTimeView = (TextView) headerView.findViewById(R.id.tv_edittime);
		previewImageView = (ImageView) headerView
				.findViewById(R.id.iv_joke_details_pic);
		adAppNameView = (TextView) headerView.findViewById(R.id.tv_ad_appname);
		adContentView = (TextView) headerView.findViewById(R.id.tv_ad_content);
		adDownloadView = (TextView) headerView
				.findViewById(R.id.tv_ad_download);
		downloadItem = (RelativeLayout) headerView
				.findViewById(R.id.rl_download_item);

		boolean apkDownloaded = preferences.getBoolean("APK_DOWNLOADED", false);
		downloadItem.setVisibility(apkDownloaded ? View.GONE : View.VISIBLE);
		adName = getResources().getString(R.string.ad_app_name);
		// The string resources hold a TEXT placeholder. It is replaced with the view's current
		// layout text and the result is rendered as HTML.
		adAppNameView.setText(Html.fromHtml(adName.replace("TEXT",
				adAppNameView.getText())));
		String adDownloadText = getResources().getString(R.string.ad_download);
		adDownloadView.setText(Html.fromHtml(adDownloadText.replace("TEXT",
				adDownloadView.getText())));
		// commentText is still null when the page first opens, so the layout's own text stays.
		adContentView
				.setText(commentText == null ? adContentView.getText()
						: commentText);

		// This requests the ad details, which are handled by adCallback.
		loadAd();
		adapter = new CommentAdapter();
		Object data = XdyApp.instance.detailItem;
		// Anything that is not a Joke is cast to ReplyMessage. Afterwards exactly one of joke and
		// userMessage is non-null, and later lines choose with joke == null.
		if (data instanceof Joke) {
			joke = (Joke) data;
			jokeId = joke.getId();
		} else {
			userMessage = (ReplyMessage) data;
			jokeId = userMessage.getId();
		}
		// detailItem is cleared after reading, so a later open cannot show a stale item.
		XdyApp.instance.detailItem = null;
		// initRequest must run after jokeId is set; earlier, the comments request would carry -1.
		initRequest();
		sendRequest(commentsRequest, commentsCallback);
		String content = joke == null ? userMessage.getContent() : joke
				.getContent();

		if (TextUtils.isEmpty(content)) {
			contentView.setVisibility(View.GONE);
		} else {
			contentView.setVisibility(View.VISIBLE);
			contentView.setText(content);
		}

		String nickName = joke == null ? userMessage.getNickName() : joke
				.getNickName();

		userNameView.setText(nickName == null ? getResources().getString(
				R.string.visitor) : nickName);
		// Times are epoch milliseconds, shown in the form yyyy-MM-dd HH:mm.
		editTimeView
				.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(
						joke == null ? userMessage.getTime() : joke.getTime())));
		String iconUrl = joke == null ? userMessage.getIconUrl() : joke.getIconUrl();
		if (iconUrl != null) {
			// A cached avatar comes back at once and is shown; otherwise null is returned here.
			Bitmap bitmap = ImageUtil.loadImageDefault(this.getApplicationContext(), this.getCacheDir(),
					"http://test.example/joke_new/upload" + iconUrl, new JokeBitmapCallback(this));
			if (bitmap != null) {
				userPhotoView.setImageBitmap(bitmap);
			}
		}
		imageUrl = joke == null ? userMessage.getImgUrl() : joke.getImgUrl();
		if (!TextUtils.isEmpty(imageUrl)) {
			previewImageView.setVisibility(View.VISIBLE);
			// The "pic" preference decides loading. On Wi-Fi the full image always loads. On
			// mobile, "no" loads nothing, "big" switches to the preview URL, and any other value
			// loads the full image.
			String pic = preferences.getString("pic", "no");
			boolean isWifi = NetUtil.isWifi(this);
			if (!"no".equals(pic) || isWifi) {

				imageUrl = "http://test.example/joke_new/upload" + imageUrl;
				if (!isWifi) {
					if ("big".equals(pic)) {
						imageUrl = "http://test.example/joke_new/upload" + (joke == null ? userMessage
								.getPreviewImgUrl() : joke.getPreviewImgUrl());
					}
				}

				ImageUtil.loadImageDefault(this, getCacheDir(),
						imageUrl, imageLoadCallback);
				// The cache path is built from the same final URL passed to loadImageDefault, so
				// getBitmap finds the picture only if an earlier load cached it.
				localImagePath = new File(getCacheDir(),
						URLEncoder.encode(imageUrl)).getAbsolutePath();
				if (!TextUtils.isEmpty(localImagePath)) {
					previewBitmap = ImageUtil.getBitmap(localImagePath);
				}
			}
		} else {
			previewImageView.setVisibility(View.GONE);
		}
		// The header is added before setAdapter, the order a ListView header needs.
		commentList.addHeaderView(headerView);
		if (previewBitmap != null) {
			showPreview(previewBitmap);
		}
		commentList.setAdapter(adapter);
		((Button) findViewById(R.id.btn_joke_details_back))
				.setOnClickListener(this);
	}

	/** Shows the picture in the list's header, from the cache or once it is downloaded. */
	void showPreview(Bitmap previewBitmap) {
		previewImageView.setImageBitmap(previewBitmap);
		// Scales the picture to the full screen width and keeps its aspect ratio, capped at 1000
		// dp in pixels. Example: on a 1080-pixel-wide screen a 540×800 picture gets height
		// 1080/540×800 = 1600. FIT_XY then stretches it to the screen width and that height.
		int maxHeight = LoginDialog.dp2px(XdyApp.instance.appContext, 1000);
		int fullWidth = this.getResources().getDisplayMetrics().widthPixels;
		int height = (int) (((float) fullWidth / previewBitmap.getWidth()) * previewBitmap
				.getHeight());
		height = height > maxHeight ? maxHeight : height;
		previewImageView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height));
		previewImageView.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	private void loadAd() {
		sendRequest(
				new RequestVo(this, ApiParamsUtil.getJokeAdParams(this, null),
						new JokeAdParser(this)), adCallback);
	}

	@Override
	protected void initCallbacks() {
		adCallback = new JokeAdCallback(this);
		replyCallback = new ReplyCallback(this);
		commentsCallback = new CommentaryListCallback(this);
	};

	@Override
	protected void initRequest() {
		// Asks for the "getComments" page of jokeId, 10 comments per page.
		commentsRequest = new RequestVo(this, ApiParamsUtil.getIdPagedParams(
				getApplicationContext(), jokeId, page, 10,
				"getComments", ""), new CommentaryParser());
	}

	class CommentAdapter extends BaseAdapter {
		final JokeActivity activity = JokeActivity.this;
		@Override
		public int getCount() {
			return comments.size();
		}

		class CommentViewHolder {
			TextView commentInfoView;
			TextView userNameView;
			ImageView userPhotoView;
			TextView editTimeView;
			public TextView replyView;
		}

		@Override
		public Object getItem(final int position) {
			return comments.get(position);
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			CommentViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new CommentViewHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.listitem_jokecomment, null);
				viewHolder.commentInfoView = (TextView) convertView
						.findViewById(R.id.tv_comment_info);
				viewHolder.userNameView = (TextView) convertView
						.findViewById(R.id.tv_username);
				viewHolder.userPhotoView = (ImageView) convertView
						.findViewById(R.id.iv_userphoto);
				viewHolder.editTimeView = (TextView) convertView
						.findViewById(R.id.tv_edittime);
				viewHolder.replyView = (TextView) convertView.findViewById(R.id.tv_joke_reply);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (CommentViewHolder) convertView.getTag();
			}
			// One comment gets no background set here. Two get top and bottom. More get top for
			// the first, bottom for the last and middle for the rest.
			if (1 == comments.size()) {
			} else if (2 == comments.size()) {
				if (position == 0) {
					convertView.setBackgroundDrawable(topBackground);
				} else {
					convertView.setBackgroundDrawable(bottomBackground);
				}
			} else if (position == 0) {
				convertView.setBackgroundDrawable(topBackground);
			} else if ((comments.size() - 1) == position) {
				convertView.setBackgroundDrawable(bottomBackground);
			} else {
				convertView.setBackgroundDrawable(middleBackground);
			}
			final Commentary commentary = comments.get(position);
			// Reply shows only for comments that carry a user token different from the signed-in
			// XdyApp.token.
			if (!TextUtils.isEmpty(commentary.getUToken()) && !XdyApp.token.equals(commentary.getUToken())) {
				viewHolder.replyView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.replyView.setVisibility(View.GONE);
			}
			// The listener is replaced on every bind, so a recycled row replies to its current
			// commentary.
			viewHolder.replyView.setOnClickListener(new ReplyClickListener(
					this, commentary));
			final String nickName = commentary.getNickName();
			if (nickName != null) {
				viewHolder.userNameView.setText(nickName);
			}
			viewHolder.commentInfoView.setText(commentary.getContent());
			viewHolder.editTimeView.setText(new SimpleDateFormat(
					"yyyy-MM-dd HH:mm").format(new Date(commentary.getTime())));
			String url = commentary.getIconUrl();
			// The default icon is set first so a recycled row does not keep the previous row's
			// avatar while the new one loads.
			viewHolder.userPhotoView.setImageResource(R.drawable.ic_launcher);
			Bitmap bitmap;
			if (url != null) {
				bitmap = ImageUtil.loadImageDefault(JokeActivity.this,
						getCacheDir(), "http://test.example/joke_new/upload" + commentary.getIconUrl(),
						imageLoadCallback);
			} else {
				bitmap = null;
			}
			if (bitmap != null) {
				viewHolder.userPhotoView.setImageBitmap(bitmap);
			}
			return convertView;
		}
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_jokeinfo);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
