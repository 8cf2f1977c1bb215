/*
 * Binds a list of reply messages to list rows and handles the taps on each row. getView fills a
 * new or recycled row, stores the row position in the tag of every tappable view and attaches
 * listeners; onClick and the vote listeners read that tag back to find the message. Collect and
 * vote taps first mark the joke id in app-wide sets, then go through submitRequest, which points
 * the shared ResultHandler at the matching callback and either posts an offline message or queues
 * a NetRequestTask. Pictures come from ImageUtil, either returned at once or delivered later
 * through ImageLoadCallback.
 */
package com.caldelor.xdy.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldelor.sdk.net.FeedbackParser;
import com.caldelor.sdk.net.RequestVo;
import com.caldelor.sdk.net.ThreadPoolManager;
import com.caldelor.sdk.utils.ActivityUtils;
import com.caldelor.sdk.utils.ImageUtil;
import com.caldelor.sdk.utils.LogUtils;
import com.caldelor.sdk.utils.NetUtil;
import com.caldelor.xdy.BaseActivity;
import com.caldelor.xdy.JokeActivity;
import com.caldelor.xdy.MessageActivity;
import com.caldelor.xdy.R;
import com.caldelor.xdy.XdyApp;
import com.caldelor.xdy.domain.ReplyMessage;
import com.caldelor.xdy.util.ApiParamsUtil;
import com.caldelor.xdy.util.LoginDialog;
import com.caldelor.xdy.util.NetRequestTask;
import com.caldelor.xdy.util.ResultHandler;
import com.caldelor.xdy.util.ShareUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends BaseAdapter implements View.OnClickListener {
    MessageActivity activity;
    AlertDialog copyDialog;
    List<ReplyMessage> jokes;
    /**
     * Id of the joke most recently sent for collecting; MessageCollectCallback reads it to find
     * the joke to share or to unmark it after a null result.
     */
    int collectJokeId;
    SharedPreferences prefs;
    /**
     * The three callbacks are built once in initCallbacks and reused for every request of their
     * kind.
     */
    private BaseActivity.ResultCallback<SparseArray<String>> badCallback;
    private BaseActivity.ResultCallback<SparseArray<String>> collectCallback;
    /**
     * Display width in pixels, read once in the constructor; showScaledBitmap scales content
     * pictures to this width.
     */
    private float screenWidth;
    /**
     * Re-read from the preferences on every getView call, so a changed font setting applies to
     * rows bound after the change.
     */
    private String fontSize;
    private BaseActivity.ResultCallback<SparseArray<String>> goodCallback;
    /**
     * One handler serves every request this adapter sends; submitRequest sets its listener before
     * each one.
     */
    private ResultHandler messageHandler;

    public MessageAdapter(List<ReplyMessage> jokes, MessageActivity activity, ResultHandler handler) {
        super();
        // The field has no initializer, so this branch always runs and the adapter owns a fresh
        // list; a null or empty argument leaves that list empty.
        if (this.jokes == null)
            this.jokes = new ArrayList<ReplyMessage>();
        if (jokes != null && jokes.size() > 0) {
            this.jokes.addAll(jokes);
        }
        prefs = XdyApp.instance.prefs;
        messageHandler = handler;
        this.activity = activity;
        DisplayMetrics dmetrics = activity.getResources().getDisplayMetrics();
        screenWidth = dmetrics.widthPixels;
        initCallbacks();
    }

    private void initCallbacks() {
        collectCallback = new MessageCollectCallback(this);
        goodCallback = new GoodVoteCallback(this);
        badCallback = new BadVoteCallback(this);
    }

    /**
     * 功能描述：用新的列表替换当前数据
     *
     * @param jokes
     */
    public void replaceJokes(List<ReplyMessage> jokes) {
        // The argument must not be null, since addAll on null throws. The list view is not
        // notified here, so new rows appear only after notifyDataSetChanged.
        this.jokes.clear();
        this.jokes.addAll(jokes);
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
        // The position doubles as the id, so ids are not stable across replaceJokes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Bitmap cacheBm = null;
        // A recycled row already carries its ViewHolder as tag; only a new row is inflated and has
        // its views looked up.
        if (convertView != null)
            holder = (ViewHolder) convertView.getTag();
        else {
            holder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.listitem_joke, null);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_joke_item_content);
            holder.likeCountText = (TextView) convertView.findViewById(R.id.tv_joke_item_like_count);
            holder.badCountText = (TextView) convertView.findViewById(R.id.tv_joke_item_bad_count);
            holder.userPhoto = (ImageView) convertView.findViewById(R.id.iv_userphoto);
            holder.userName = (TextView) convertView.findViewById(R.id.tv_username);
            holder.editTime = (TextView) convertView.findViewById(R.id.tv_edittime);
            holder.jokePic = (ImageView) convertView.findViewById(R.id.iv_joke_item_pic);
            holder.likeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_joke_item_like);
            holder.badLayout = (RelativeLayout) convertView.findViewById(R.id.rl_joke_item_bad);
            holder.collectLayout = (RelativeLayout) convertView.findViewById(R.id.rl_joke_item_collect);
            holder.commentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_joke_item_comment);
            holder.shareLayout = (RelativeLayout) convertView.findViewById(R.id.rl_joke_item_share);
            holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_content);
            convertView.setTag(holder);
        }
        // Tags are set on every call, recycled rows included, so click handlers and image
        // callbacks see the position the row shows now.
        holder.jokePic.setTag(position);
        holder.contentLayout.setTag(position);
        holder.likeLayout.setTag(position);
        holder.badLayout.setTag(position);
        holder.collectLayout.setTag(position);
        holder.commentLayout.setTag(position);
        holder.shareLayout.setTag(position);
        holder.userPhoto.setTag(position);
        ReplyMessage joke = jokes.get(position);
        // "big" gives 25 and "middle" gives 20; any other value, including the default "small",
        // leaves the text size unchanged.
        fontSize = prefs.getString("font", "small");
        if (fontSize.equalsIgnoreCase("big")) {
            holder.contentText.setTextSize(25.0f);
        } else if (fontSize.equalsIgnoreCase("middle")) {
            holder.contentText.setTextSize(20f);
        }
        // 将文本信息设置到相应的控件
        holder.contentText.setText("" + joke.getContent());
        holder.likeCountText.setText("" + joke.getGoodCount());
        holder.badCountText.setText("" + joke.getBadCount());
        // 处理图片
        String imgUrl = joke.getImgUrl();
        // An empty or null imgUrl hides the picture; otherwise the path is appended to the upload
        // base.
        if (!TextUtils.isEmpty(imgUrl)) {
            holder.jokePic.setVisibility(View.VISIBLE);

            // A non-null return is shown right away; the callback, flagged as a content image,
            // scales a picture that arrives later.
            cacheBm = ImageUtil.loadImageDefault(activity, activity.getCacheDir(),
                    "http://test.jokes.example/joke_new/upload" + imgUrl,
                    new ImageLoadCallback(holder.jokePic, true, position));
            if (cacheBm != null) {
                showScaledBitmap(cacheBm, holder.jokePic);
            }
        } else {
            holder.jokePic.setVisibility(View.GONE);
        }
        if (cacheBm != null) {
            holder.jokePic.setImageBitmap(cacheBm);
        }
        // 获取每条笑话的用户头像
        String iconUrl = joke.getIconUrl();
        // The avatar is loaded the same way but shown unscaled.
        if (!TextUtils.isEmpty(iconUrl)) {
            cacheBm = ImageUtil.loadImageDefault(activity, activity.getCacheDir(),
                    "http://test.jokes.example/joke_new/upload" + iconUrl,
                    new ImageLoadCallback(holder.userPhoto, false, position));
            if (cacheBm != null) {
                holder.userPhoto.setImageBitmap(cacheBm);
            }
        }
        // With no reply nickname the line is blank; otherwise it reads nickname, the fixed phrase,
        // then the reply text.
        holder.userName.setText(joke.getReplyNickName() == null ? "" : joke.getReplyNickName() + "  回复了你：" + joke.getReplyContent());
        Date date = null;
        // A time of 0 is shown as the current moment; any other value is taken as milliseconds
        // since 1970 and formatted to minutes.
        if (joke.getTime() != 0) {
            date = new Date(joke.getTime());
        } else {
            date = new Date();
        }
        holder.editTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date));
        // Content, collect, comment and share go through this adapter's onClick; like and dislike
        // get their own listener holding the row's count.
        holder.contentLayout.setOnClickListener(this);
        holder.contentLayout.setOnLongClickListener(new LongClickListener(this, joke));
        holder.likeLayout.setOnClickListener(new GoodClickListener(joke.getId(), holder.likeCountText, joke
                .getGoodCount()));
        holder.badLayout.setOnClickListener(new BadClickListener(joke.getId(), holder.badCountText, joke
                .getBadCount()));
        holder.collectLayout.setOnClickListener(this);
        holder.commentLayout.setOnClickListener(this);
        holder.shareLayout.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag set in getView gives the row's position; the view id then picks the action.
        Integer position = (Integer) v.getTag();
        ReplyMessage joke = jokes.get(position);
        switch (v.getId()) {
            case R.id.rl_content:
                // The message is handed over through the app-wide detailItem field, so it is set
                // before the activity starts.
                XdyApp.instance.detailItem = joke;
                ActivityUtils.startActivity(activity, JokeActivity.class);
                break;
            case R.id.rl_joke_item_collect:
                // Set before the duplicate check so the callback always finds the id of this tap.
                collectJokeId = joke.getId();
                if (XdyApp.instance.collectedIds.contains(joke.getId())) {
                    LogUtils.toast(XdyApp.instance, "已收藏过");
                } else {
                    // The id is marked before the request is sent, so another tap while it runs
                    // gets the already-collected toast.
                    XdyApp.instance.collectedIds.add(joke.getId());
                    RequestVo request = new RequestVo(activity, ApiParamsUtil.submitFavouriteParams(activity,
                            joke.getId(), ""), new FeedbackParser());
                    request.setShowDialog(false);
                    submitRequest(request, collectCallback);
                }
                break;
            case R.id.rl_joke_item_share:
                // The picture argument is null when the joke has no imgUrl; otherwise it is the
                // full upload path.
                ShareUtil.showShare(
                        activity,
                        joke.getContent(),
                        joke.getImgUrl() == null ? null : "http://test.jokes.example/joke_new/upload" + joke.getImgUrl(),
                        "http://test.jokes.example/joke_new" + "/android/share!list.do?joke.id=" + joke.getId());
                break;
            case R.id.rl_joke_item_comment:
                XdyApp.instance.detailItem = joke;
                ActivityUtils.startActivity(activity, JokeActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * The listener is set before either path, so the message that follows is handled with this
     * request's callback.
     */
    public void submitRequest(RequestVo request, BaseActivity.ResultCallback callback) {
        messageHandler.setListener(callback);
        // Without a network no task is queued; a message with what 0 goes straight to the handler
        // instead.
        if (!NetUtil.hasConnectedNetwork(activity)) {
            Message msg = messageHandler.obtainMessage();
            msg.what = 0;
            messageHandler.sendMessage(msg);
        } else {
            NetRequestTask task = new NetRequestTask(activity, request, messageHandler);
            ThreadPoolManager.getInstance().addTask(task);
        }
    }

    /**
     * Sets the bitmap, then sizes the view: full width, height scaled by the same ratio as the
     * width.
     */
    private void showScaledBitmap(Bitmap bm, ImageView iv) {
        iv.setImageBitmap(bm);
        int maxHeight = LoginDialog.dp2px(XdyApp.instance.appContext, 300);
        // E.g. screen 1080 px and a 540x400 bitmap give a ratio of 2.0 and a height of 800; if the
        // value dp2px gives for 300 is lower, that value is used.
        float smallRatio = this.screenWidth / bm.getWidth();
        int scaleHeight = (int) (smallRatio * bm.getHeight());
        if (scaleHeight > maxHeight) {
            scaleHeight = maxHeight;
        }
        android.widget.FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                scaleHeight);
        iv.setLayoutParams(lp);
        // FIT_XY stretches the bitmap to exactly the width and height set above.
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * 功能描述：弹出复制文本的对话框
     *
     * @param contentStr
     */
    public void showCopyDialog(String contentStr) {
        // Kept in a field rather than a local; CopyTextListener is given this adapter together
        // with the text.
        copyDialog = new AlertDialog.Builder(activity).create();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_copy, null);
        TextView copy = (TextView) dialogView.findViewById(R.id.tv_copy);
        copy.setOnClickListener(new CopyTextListener(this, contentStr));
        copyDialog.setView(dialogView, 0, 0, 0, 0);
        copyDialog.show();
    }

    /**
     * Holds the dislike count the row had when bound and raises it locally on a tap.
     */
    private class BadClickListener implements View.OnClickListener {
        TextView countView;
        int count;
        int jokeId;

        public BadClickListener(int jokeId, TextView countView, int count) {
            super();
            this.countView = countView;
            this.count = count;
            this.jokeId = jokeId;
        }

        /*
         * (non-Javadoc)
         *
         * @see android.view.View.OnClickListener#onClick(android.view.View)
         */
        @Override
        public void onClick(View v) {
            // votedDownIds is app-wide, so every row of the same joke refuses a second dislike.
            if (XdyApp.instance.votedDownIds.contains(jokeId)) {
                Toast.makeText(XdyApp.instance, "踩过啦^_^", Toast.LENGTH_SHORT).show();
            } else {
                // The shown number rises before the server answers; a bound count of 7 shows 8
                // after the tap.
                count++;
                countView.setText(count + "");
                XdyApp.instance.votedDownIds.add(jokeId);
                RequestVo request = new RequestVo(activity, ApiParamsUtil.submitLowJokesParams(activity, jokeId),
                        new FeedbackParser());
                request.setShowDialog(false);
                submitRequest(request, badCallback);
            }
        }
    }

    /**
     * Shows a picture that ImageUtil delivers after getView has returned.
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

        /*
         * (non-Javadoc)
         *
         * @see com.caldelor.sdk.utils.ImageUtil.ImageCallback#loadImage(android.graphics.Bitmap, java.lang.String)
         */
        @Override
        public void loadImage(Bitmap bm, String filePath) {
            // A row recycled for another position meanwhile keeps its own picture.
            if (bm != null && imageView != null && Integer.valueOf(position).equals(imageView.getTag())) {
                if (isContentImage) {
                    showScaledBitmap(bm, imageView);
                } else {
                    imageView.setImageBitmap(bm);
                }
            }
        }
    }

    /**
     * Row views looked up once and kept as the row's tag.
     */
    private class ViewHolder {
        RelativeLayout contentLayout;
        TextView contentText;
        TextView badCountText;
        RelativeLayout likeLayout;
        RelativeLayout badLayout;
        RelativeLayout collectLayout;
        RelativeLayout commentLayout;
        RelativeLayout shareLayout;
        TextView likeCountText;
        TextView userName;
        TextView editTime;
        ImageView userPhoto;
        ImageView jokePic;
    }

    /**
     * Same flow as BadClickListener, with votedUpIds, the like request and goodCallback.
     */
    private class GoodClickListener implements View.OnClickListener {
        TextView countView;
        int count;
        int jokeId;

        public GoodClickListener(int jokeId, TextView countView, int count) {
            super();
            this.countView = countView;
            this.count = count;
            this.jokeId = jokeId;
        }

        /*
         * (non-Javadoc)
         *
         * @see android.view.View.OnClickListener#onClick(android.view.View)
         */
        @Override
        public void onClick(View v) {
            // votedUpIds is app-wide, so a joke can be liked once from any row.
            if (XdyApp.instance.votedUpIds.contains(jokeId)) {
                Toast.makeText(XdyApp.instance, "顶过啦^_^", Toast.LENGTH_SHORT).show();
            } else {
                count++;
                countView.setText(count + "");
                XdyApp.instance.votedUpIds.add(jokeId);
                RequestVo request = new RequestVo(activity, ApiParamsUtil.submitHotJokesParams(activity, jokeId),
                        new FeedbackParser());
                request.setShowDialog(false);
                submitRequest(request, goodCallback);
            }
        }
    }
}
