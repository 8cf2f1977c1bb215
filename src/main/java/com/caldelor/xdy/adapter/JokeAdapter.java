/*
 * Fills list rows from Joke items, reusing row views through a ViewHolder kept in each row's tag.
 * Every clickable view is tagged with its row position, and onClick reads that tag to find the
 * joke. Image callbacks compare the same tag to drop results for rows that have been reused. Taps
 * on app items (type 2) install an APK already on disk or start a download on the thread pool,
 * with DownloadHandler moving the row's progress bar. Other taps open details, share, preview, or
 * send collect and vote requests through sendRequest. Collect and vote state is kept in id sets on
 * XdyApp.instance, not in the adapter.
 */
package com.caldelor.xdy.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldelor.sdk.net.FeedbackParser;
import com.caldelor.sdk.net.RequestVo;
import com.caldelor.sdk.net.ThreadPoolManager;
import com.caldelor.sdk.utils.ActivityUtils;
import com.caldelor.sdk.utils.ApkUtils;
import com.caldelor.sdk.utils.ImageUtil;
import com.caldelor.sdk.utils.LogUtils;
import com.caldelor.sdk.utils.NetUtil;
import com.caldelor.xdy.BaseActivity;
import com.caldelor.xdy.HomeActivity;
import com.caldelor.xdy.ImageActivity;
import com.caldelor.xdy.JokeActivity;
import com.caldelor.xdy.R;
import com.caldelor.xdy.XdyApp;
import com.caldelor.xdy.domain.Joke;
import com.caldelor.xdy.util.ApiParamsUtil;
import com.caldelor.xdy.util.LoginDialog;
import com.caldelor.xdy.util.NetRequestTask;
import com.caldelor.xdy.util.ResultHandler;
import com.caldelor.xdy.util.ShareUtil;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JokeAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * sendRequest sets this handler's listener to the request's callback before every request.
     */
    private ResultHandler resultHandler;

    /**
     * The adapter's own list; setJokes copies into it instead of keeping the caller's list.
     */
    List<Joke> jokes;
    Activity activity;
    /**
     * Set by onClick and read by downloadApk, so a download always belongs to the most recently
     * tapped row.
     */
    private Integer clickedPosition; // 当前点击的条目位置

    /**
     * Maps a position to the progress bar last bound for it; because rows are reused, one bar can
     * be stored under several positions.
     */
    private Map<Integer, ProgressBar> progressBars = new HashMap<Integer, ProgressBar>();
    /**
     * Cached content-image file per position, filled on a cache hit in getView or by
     * ImageLoadCallback, and read when a picture is tapped.
     */
    private Map<Integer, String> imagePaths = new HashMap<Integer, String>();
    /**
     * Positions with a started download; getView keeps their bars visible, and downloadApk uses it
     * to refuse a second download for the same position.
     */
    private List<Integer> downloadingPositions = new ArrayList<Integer>();

    private boolean showStatus; // 是否显示作品状态（审核中、通过、未通过）
    private Bitmap loadingBitmap;
    private Bitmap defaultBitmap;
    private float screenWidth;
    String downloadUrl;
    String downloadPath; // 下载的目标路径
    /**
     * Only the bar of the latest download is held here, so when a second download starts,
     * DownloadHandler moves that row's bar instead.
     */
    ProgressBar downloadProgressBar; // 下载的进度条
    private String picMode; // 图片模式(有、无、只下载略缩图)
    private String fontSize; // 字体大小
    /**
     * Worked out once in the constructor, so a later change of network is not seen until a new
     * adapter is built.
     */
    private boolean notWifi; // 运营商网络

    /**
     * Created in a field initializer, so the handler is bound to the looper of the thread that
     * constructs the adapter.
     */
    Handler downloadHandler = new DownloadHandler(this);
    AlertDialog dialog;
    SharedPreferences prefs;

    public JokeAdapter(Activity activity, ResultHandler resultHandler) {
        // Field initializers leave jokes null here, so a new empty list is always created.
        if (jokes == null)
            this.jokes = new ArrayList<Joke>();
        this.prefs = XdyApp.instance.prefs;
        this.picMode = prefs.getString("pic", "no");
        this.notWifi = !NetUtil.isWifi(activity);
        this.resultHandler = resultHandler;
        this.activity = activity;
        // Both placeholder bitmaps are decoded once and shared by every row.
        loadingBitmap = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.loading_image_default);
        defaultBitmap = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.ic_launcher);
        DisplayMetrics dm = this.activity.getResources().getDisplayMetrics(); // activity为Activity对象
        screenWidth = dm.widthPixels;
    }

    public void setShowStatus(boolean showStatus) {
        this.showStatus = showStatus;
    }

    /**
     * A null list clears the rows and notifies the view; a non-null list replaces the contents
     * without notifying, so the caller must call notifyDataSetChanged.
     */
    public void setJokes(List<Joke> jokes) {
        if (null == jokes) {
            this.jokes.clear();
            notifyDataSetChanged();
        } else {
            this.jokes.clear();
            this.jokes.addAll(jokes);
        }
    }

    @Override
    public int getCount() {
        return jokes.size();
    }

    @Override
    public Object getItem(int position) {
        return jokes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not the joke id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A reused row brings back its ViewHolder from the tag set when the row was first
        // inflated.
        if (null != convertView) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.listitem_joke, null);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_joke_item_content);
            holder.likeCountText = (TextView) convertView.findViewById(R.id.tv_joke_item_like_count);
            holder.badCountText = (TextView) convertView.findViewById(R.id.tv_joke_item_bad_count);
            holder.userPhoto = (ImageView) convertView.findViewById(R.id.iv_userphoto);
            holder.userNameText = (TextView) convertView.findViewById(R.id.tv_username);
            holder.editTimeText = (TextView) convertView.findViewById(R.id.tv_edittime);
            holder.jokePicture = (ImageView) convertView.findViewById(R.id.iv_joke_item_pic);
            holder.statusText = (TextView) convertView.findViewById(R.id.ib_contribute);
            holder.bottomBar = (LinearLayout) convertView.findViewById(R.id.ll_joke_item_bottom);
            holder.itemProgressBar = (ProgressBar) convertView.findViewById(R.id.pb_joke_item);
            holder.likeButton = (RelativeLayout) convertView.findViewById(R.id.rl_joke_item_like);
            holder.badButton = (RelativeLayout) convertView.findViewById(R.id.rl_joke_item_bad);
            holder.collectButton = (RelativeLayout) convertView.findViewById(R.id.rl_joke_item_collect);
            holder.commentButton = (RelativeLayout) convertView.findViewById(R.id.rl_joke_item_comment);
            holder.shareButton = (RelativeLayout) convertView.findViewById(R.id.rl_joke_item_share);
            holder.likeIcon = (ImageView) convertView.findViewById(R.id.iv_joke_item_like);
            holder.badIcon = (ImageView) convertView.findViewById(R.id.iv_joke_item_bad);
            holder.collectIcon = (ImageView) convertView.findViewById(R.id.iv_joke_item_collect);
            holder.commentIcon = (ImageView) convertView.findViewById(R.id.iv_joke_item_comment);
            holder.shareIcon = (ImageView) convertView.findViewById(R.id.iv_joke_item_share);
            holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_content);
            holder.jokeItem = (LinearLayout) convertView.findViewById(R.id.ll_joke_item);
            convertView.setTag(holder);
        }

        // 为按钮等设置位置
        holder.contentLayout.setTag(position);
        // Reused views still carry their old position, so every tag is reset here; onClick,
        // downloadApk and ImageLoadCallback all rely on these tags.
        holder.jokeItem.setTag(position);
        holder.likeButton.setTag(position);
        holder.badButton.setTag(position);
        holder.collectButton.setTag(position);
        holder.commentButton.setTag(position);
        holder.shareButton.setTag(position);
        holder.jokePicture.setTag(position);
        holder.userPhoto.setTag(position);
        holder.likeIcon.setTag(position);
        holder.badIcon.setTag(position);
        holder.collectIcon.setTag(position);
        holder.commentIcon.setTag(position);
        holder.shareIcon.setTag(position);

        final Joke joke = jokes.get(position);

        // The bar stays visible only for positions that have a download in progress.
        progressBars.put(position, holder.itemProgressBar);
        if (!downloadingPositions.contains(position))
            holder.itemProgressBar.setVisibility(View.GONE);

        // In status mode the action bar is hidden and a label shows status 1 as passed, 0 as under
        // review, and any other value as not passed.
        holder.bottomBar.setVisibility(showStatus ? View.GONE : View.VISIBLE);
        holder.statusText.setVisibility(showStatus ? View.VISIBLE : View.INVISIBLE);
        if (showStatus) {
            if (joke.getStatus() == 1) {
                holder.statusText.setBackgroundResource(R.drawable.ic_status_pass);
                holder.statusText.setText("    已通过");
                holder.statusText.setTextColor(Color.WHITE);
            } else if (joke.getStatus() == 0) {
                holder.statusText.setBackgroundResource(R.drawable.ic_status_doing);
                holder.statusText.setText("    审核中");
                holder.statusText.setTextColor(Color.WHITE);
            } else {
                holder.statusText.setBackgroundResource(R.drawable.ic_status_nopass);
                holder.statusText.setText("    未通过");
                holder.statusText.setTextColor(Color.WHITE);
            }
        }

        // Both preferences are read again on each bind, so changes show on the next scroll; "big"
        // gives 25, "middle" 20, and anything else, including the default "small", gives 15 (sp).
        fontSize = prefs.getString("font", "small");
        picMode = prefs.getString("pic", "no");
        if (fontSize.equalsIgnoreCase("big"))
            holder.contentText.setTextSize(25);
        else if (fontSize.equalsIgnoreCase("middle"))
            holder.contentText.setTextSize(20);
        else
            holder.contentText.setTextSize(15);
        String content = joke.getContent();
        // A null or empty content hides the text view, leaving an image-only row.
        if (TextUtils.isEmpty(content)) {
            holder.contentText.setVisibility(View.GONE);
        } else {
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(content);
        }

        // These show the counts stored in the joke; a vote listener only changes its own copy and
        // the text.
        holder.likeCountText.setText(joke.getGoodCount() + "");
        holder.badCountText.setText(joke.getBadCount() + "");

        String imgUrl = joke.getImgUrl();
        if (!TextUtils.isEmpty(imgUrl)) {

            holder.jokePicture.setVisibility(View.VISIBLE);

            // 先使用默认的占位图
            fitBitmapToView(loadingBitmap, holder.jokePicture);

            String url = "http://test.jokes.example/joke_new/upload" + imgUrl;

            // Images load unless the mode is "no" on a mobile network: "no" on Wi-Fi still loads,
            // while "no" off Wi-Fi keeps the placeholder.
            if (!"no".equals(picMode) || !notWifi) {

                String previewImg = joke.getPreviewImgUrl();

                // In "big" mode a joke with a preview path uses that path instead of the normal
                // image path.
                if ("big".equals(picMode) && previewImg != null) {
                    url = "http://test.jokes.example/joke_new/upload" + previewImg;
                }

                // 异步加载图片
                File imageFile = new File(activity.getCacheDir(), URLEncoder.encode(url));
                Bitmap bitmap = null;
                // 如果缓存中有图片，直接取
                if (imageFile.exists()) {
                    // 缓存所展示图片的位置
                    imagePaths.put(position, imageFile.getAbsolutePath());
                    // decodeFile returns null for a file it cannot decode, and the placeholder
                    // then stays.
                    bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                } else {
                    // 没有就从网络下载
                    bitmap = ImageUtil.loadImageDefault(this.activity, this.activity.getCacheDir(), url, new ImageLoadCallback(
                            holder.jokePicture, true, position));
                }
                if (bitmap != null)
                    fitBitmapToView(bitmap, holder.jokePicture);
            }
        } else
            holder.jokePicture.setVisibility(View.GONE);

        String iconUrl = joke.getIconUrl();
        // 先使用默认用户头像
        holder.userPhoto.setImageBitmap(defaultBitmap);
        if (!TextUtils.isEmpty(iconUrl)) {
            // 异步加载图片
            iconUrl = "http://test.jokes.example/joke_new/upload" + iconUrl;
            Bitmap bitmap = ImageUtil.loadImageDefault(this.activity, this.activity.getCacheDir(), iconUrl, new ImageLoadCallback(
                    holder.userPhoto, false, position));
            if (bitmap != null)
                holder.userPhoto.setImageBitmap(bitmap);
        }

        String nickName = joke.getNickName();
        // A null nickname shows as "游客" and also gives the like and dislike buttons this adapter's
        // onClick, whose switch has no case for their ids.
        holder.userNameText.setText(null == nickName ? "游客" : nickName);

        // A time of 0 is shown as the current time; the format uses the device's default locale
        // and time zone.
        Date date = joke.getTime() == 0 ? new Date() : new Date(joke.getTime());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm"); // 日期转为字符串的匹配器
        String time = dateFormat.format(date);
        holder.editTimeText.setText(time);

        if (!showStatus) {
            holder.contentLayout.setOnClickListener(this);
            holder.contentLayout.setOnLongClickListener(new CopyContentListener(this,joke));
            // Button and icon each get their own listener with its own copy of the count, but the
            // shared voted-id sets block a second vote from either one.
            holder.likeButton.setOnClickListener(nickName == null ? this : new LikeListener(position, holder.likeCountText,
                    joke.getGoodCount()));
            holder.badButton.setOnClickListener(nickName == null ? this : new DislikeListener(position, holder.badCountText,
                    joke.getBadCount()));
            holder.jokeItem.setOnClickListener(this);
            holder.collectButton.setOnClickListener(this);
            holder.commentButton.setOnClickListener(this);
            holder.shareButton.setOnClickListener(this);

            holder.likeIcon.setOnClickListener(nickName == null ? this : new LikeListener(position, holder.likeCountText,
                    joke.getGoodCount()));
            holder.badIcon.setOnClickListener(nickName == null ? this : new DislikeListener(position, holder.badCountText,
                    joke.getBadCount()));
            holder.collectIcon.setOnClickListener(this);
            holder.commentIcon.setOnClickListener(this);
            holder.shareIcon.setOnClickListener(this);
        } else {
            // In status mode only the picture reacts to taps, opening the preview.
            holder.jokePicture.setOnClickListener(this);
        }

        return convertView;
    }

    @Override
    public void onClick(View view) {

        // The tag is the position set in getView; the cast throws if a view has no Integer tag.
        clickedPosition = (Integer) view.getTag();

        Joke joke = jokes.get(clickedPosition);

        downloadUrl = joke.getDownloadUrl();

        int type = joke.getType();

        // 类型2为应用，点击时下载或安装
        if (2 == type) {
            // Example: ".../files/app.apk" gives the file name "app.apk", looked up under external
            // storage in a folder named after the package; if it is found it is installed,
            // otherwise it is downloaded.
            if (!TextUtils.isEmpty(downloadUrl)) {
                String apkFileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
                String fileDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + activity.getPackageName();
                File apkFile = new File(fileDir, apkFileName);
                if (apkFile.exists())
                    ApkUtils.InstallApk(activity, apkFile.getAbsolutePath());
                else
                    downloadApk(apkFileName);
            }
        }

        // Type 2 items skip this switch, so tapping them never opens details, sharing or preview.
        if (2 != type) {
            switch (view.getId()) {

                case R.id.rl_content:// 段子内容
                    XdyApp.instance.detailItem = joke;
                    ActivityUtils.startActivity(activity, JokeActivity.class);
                    break;

                case R.id.rl_joke_item_collect:// 收藏
                case R.id.iv_joke_item_collect:

                    // The id is added to collectedIds before the request, so repeat taps are
                    // refused while it is in flight; CollectCallback removes it again on a null
                    // result.
                    if (XdyApp.loggedIn) {// 登陆后
                        if (XdyApp.instance.collectedIds.contains(joke.getId())) { // 已收藏过
                            LogUtils.toast(XdyApp.instance, "已收藏过");
                            return;
                        }

                        // 执行收藏请求
                        XdyApp.instance.collectedIds.add(joke.getId());
                        RequestVo requestVo = new RequestVo(activity, ApiParamsUtil.submitFavouriteParams(
                                activity, joke.getId(), ""), new FeedbackParser());
                        requestVo.setShowDialog(false);
                        sendRequest(requestVo, new CollectCallback(this,view, joke)); // 请求成功后执行方法
                    } else {
                        // The cast requires the adapter's activity to be a HomeActivity.
                        LoginDialog.getInstance(activity, ((HomeActivity) activity).listener).show();// 弹出登陆窗口
                    }
                    break;

                case R.id.rl_joke_item_share:// 分享
                case R.id.iv_joke_item_share:

                    ShareUtil.showShare(activity, joke.getContent(), joke.getImgUrl() == null ? null : "http://test.jokes.example/joke_new/upload"
                            + joke.getImgUrl(), "http://test.jokes.example/joke_new/android/share!list.do?joke.id=" + joke.getId());
                    break;

                case R.id.rl_joke_item_comment:// 评论
                case R.id.iv_joke_item_comment:
                    XdyApp.instance.detailItem = joke;
                    ActivityUtils.startActivity(activity, JokeActivity.class);
                    break;

                case R.id.iv_joke_item_pic:// 预览图片

                    // The preview opens only if a cached path was recorded for this position and
                    // that file still exists.
                    String imageStr = imagePaths.get(clickedPosition);
                    if (imageStr != null && new File(imageStr).exists()) {
                        ActivityUtils.startActivityForData(activity, ImageActivity.class, imageStr);
                    } else
                        LogUtils.toast(XdyApp.instance, "亲，没有可用预览的图片! ^-^");
                    break;

            }
        }
    }

    /**
     * Uses clickedPosition, so it must only be called from onClick. It makes this row's bar the
     * one DownloadHandler updates and queues a new DownloadTask.
     */
    private void downloadApk(String apkFileName) {
        // 当前条目未在正在下载列表中
        if (!downloadingPositions.contains(clickedPosition)) {
            // 加入正在下载列表
            downloadingPositions.add(clickedPosition);
            // 获取当前条目的进度条控件
            downloadProgressBar = progressBars.get(clickedPosition);
            downloadProgressBar.setVisibility(View.VISIBLE);

            // 每个任务都是新的
            DownloadTask downTask = new DownloadTask(this,apkFileName);
            ThreadPoolManager.getInstance().addTask(downTask);
        }
    }

    /**
     * The callback is set on the handler before the network check, so even the offline message 0
     * reaches the same callback, and no task is queued.
     */
    public void sendRequest(RequestVo request, BaseActivity.ResultCallback callback) {

        resultHandler.setListener(callback);

        if (!NetUtil.hasConnectedNetwork(activity)) {
            Message msg = this.resultHandler.obtainMessage();
            msg.what = 0;
            this.resultHandler.sendMessage(msg);
            return;
        }

        NetRequestTask task = new NetRequestTask(this.activity, request, resultHandler);

        ThreadPoolManager.getInstance().addTask(task);

    }

    /**
     * A new dialog is built on each call and stored in the dialog field, replacing any earlier
     * one.
     */
    public void showCopyDialog(final String text) {
        dialog = new AlertDialog.Builder(this.activity).create();
        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_copy, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_copy);
        textView.setOnClickListener(new CopyClickListener(this,text));
        // The zero spacing values remove the dialog's default padding around the custom view.
        dialog.setView(view, 0, 0, 0, 0);
        dialog.show();
    }

    /**
     * 自适应动态大小
     * 
     * @param bitmap
     * @param imageView
     */
    private void fitBitmapToView(Bitmap bitmap, ImageView imageView) {

        imageView.setImageBitmap(bitmap);

        // Height keeps the bitmap's aspect ratio across the full screen width, capped at 1000dp;
        // for example, a 1080 px screen and a 540x400 bitmap give 1080/540*400 = 800 px. The float
        // screenWidth keeps the division from truncating.
        int maxHeight = LoginDialog.dp2px(XdyApp.instance.appContext, 1000);
        int optimalHeight = (int) (screenWidth / bitmap.getWidth() * bitmap.getHeight());
        optimalHeight = optimalHeight > maxHeight ? maxHeight : optimalHeight;

        // FrameLayout params assume the picture sits directly in a FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, optimalHeight);
        imageView.setLayoutParams(params);

        imageView.setScaleType(ImageView.ScaleType.FIT_XY); // 完整地拉伸填充整个ImageView

    }

    /**
     * Holds the views of one row so findViewById runs only when the row is first inflated.
     */
    private class ViewHolder {

        LinearLayout jokeItem;
        RelativeLayout contentLayout;
        TextView contentText;
        TextView likeCountText;
        TextView badCountText;
        ImageView userPhoto;
        TextView userNameText;
        TextView editTimeText;
        ImageView jokePicture;
        ProgressBar itemProgressBar;
        TextView statusText;

        LinearLayout bottomBar;
        RelativeLayout likeButton;
        RelativeLayout badButton;
        RelativeLayout collectButton;
        RelativeLayout commentButton;
        RelativeLayout shareButton;
        ImageView likeIcon;
        ImageView badIcon;
        ImageView collectIcon;
        ImageView commentIcon;
        ImageView shareIcon;
    }

    /**
     * Receives images loaded for a row. The file path of a content image is stored under the
     * position that asked for it, even if the row has since been reused. The bitmap is drawn only
     * if the view's tag still equals that position.
     */
    private class ImageLoadCallback implements ImageUtil.ImageCallback {

        private ImageView imageView;
        private boolean isContentImage;
        private int position;

        public ImageLoadCallback(ImageView imageView, boolean isContentImage, int position) {
            super();
            this.imageView = imageView;
            this.isContentImage = isContentImage;
            this.position = position;
        }

        @Override
        public void loadImage(Bitmap bitmap, String filePath) {

            // 缓存的是发起下载的位置；控件已被复用给别的位置时不再显示
            if (bitmap != null && isContentImage) {
                imagePaths.put(position, filePath);
            }
            // Example: a request from position 3 whose view has been rebound to position 9 has tag
            // 9, so the image is not drawn.
            if (bitmap != null && imageView != null && Integer.valueOf(position).equals(imageView.getTag())) {
                // 是内容图片，适应大小
                if (isContentImage) {
                    fitBitmapToView(bitmap, imageView);
                }
                // 是头像，直接显示
                else {
                    imageView.setImageBitmap(bitmap);
                }
            }

        }

    }

    /**
     * Sends an up-vote for the joke at the given position. The joke id is read once when the
     * listener is built, so the position must be valid then. A joke already voted up or down is
     * refused with a toast. Otherwise the count and text go up at once, the id is recorded, and
     * the request is sent.
     */
    class LikeListener implements View.OnClickListener {

        final JokeAdapter adapter = JokeAdapter.this;
        TextView countView;
        int count;
        int jokeId;
        int position;

        public LikeListener(int position, TextView countView, int count) {
            super();
            this.countView = countView;
            this.count = count;
            this.position = position;
            // 获取点击条目的id
            Joke joke = jokes.get(position);
            jokeId = joke.getId();
        }

        @Override
        public void onClick(View view) {

            if (XdyApp.instance.votedUpIds.contains(jokeId)) { // 已经顶过
                LogUtils.toast(XdyApp.instance, "顶过啦^_^");
                return;
            }

            if (XdyApp.instance.votedDownIds.contains(jokeId)) { // 已经踩过
                LogUtils.toast(XdyApp.instance, "踩过啦,不能顶啦^_^");
                return;
            }
            // Only this listener's count and the text change; the joke keeps its stored goodCount,
            // so a rebind shows the old value again.
            this.count++;
            countView.setText(count + "");

            // The id is recorded before the reply arrives, so taps during the request are refused.
            XdyApp.instance.votedUpIds.add(jokeId);
            RequestVo requestVo = new RequestVo(activity, ApiParamsUtil.submitHotJokesParams(activity, jokeId),
                    new FeedbackParser());
            requestVo.setShowDialog(false);
            sendRequest(requestVo, new GoodCallback(this));
        }

    }

    /**
     * Sends a down-vote; same flow as LikeListener, with the sets checked in the reverse order and
     * BadCallback receiving the reply.
     */
    class DislikeListener implements View.OnClickListener {

        final JokeAdapter adapter = JokeAdapter.this;
        TextView countView;
        int count;
        int jokeId;
        int position;

        public DislikeListener(int position, TextView countView, int count) {
            super();
            this.countView = countView;
            this.count = count;
            this.position = position;
            Joke joke = jokes.get(position);
            jokeId = joke.getId();
        }

        @Override
        public void onClick(View view) {

            if (XdyApp.instance.votedDownIds.contains(jokeId)) { // 已经踩过
                LogUtils.toast(XdyApp.instance, "踩过啦^_^");
                return;
            }

            if (XdyApp.instance.votedUpIds.contains(jokeId)) { // 已经顶过
                LogUtils.toast(XdyApp.instance, "顶过啦,不能踩啦^_^");
                return;
            }
            // As with likes, the shown count rises before the server answers, and the joke's
            // badCount is left unchanged.
            this.count++;
            countView.setText(count + "");

            XdyApp.instance.votedDownIds.add(jokeId);
            RequestVo requestVo = new RequestVo(activity, ApiParamsUtil.submitLowJokesParams(activity, jokeId),
                    new FeedbackParser());
            requestVo.setShowDialog(false);
            sendRequest(requestVo, new BadCallback(this)); // 踩成功回调
        }
    }
}
