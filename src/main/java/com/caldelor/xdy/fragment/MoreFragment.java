/*
 * Settings screen. onCreate reads three on/off switches from shared preferences into fields, and
 * initViews later reads both those fields and the stored font and picture choices to paint the
 * buttons. Every click goes to onClick, which picks a branch by view id. A switch or choice click
 * repaints its buttons and writes the new value back through putBooleanPref or putStringPref, so
 * the screen and the stored value change together. The other rows open activities, run the SDK's
 * version check or start the cache-clearing task. Android calls onCreate before onViewCreated,
 * which is what lets initViews trust the switch fields.
 */
package com.caldelor.xdy.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldelor.sdk.HtjxSDK;
import com.caldelor.sdk.utils.MyAsyncTask;
import com.caldelor.xdy.ContactUsActivity;
import com.caldelor.xdy.FeedbackActivity;
import com.caldelor.xdy.HelpActivity;
import com.caldelor.xdy.HomeActivity;
import com.caldelor.xdy.HotRecommendActivity;
import com.caldelor.xdy.R;
import com.caldelor.xdy.XdyApp;

/**
 * Acts as the single click listener for every row and button it binds, so each new control needs
 * both a setOnClickListener call and a case in onClick.
 */
public class MoreFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onAttach by casting the host activity, so this fragment only works inside a
     * HomeActivity. Used as the Context for the update dialog and the push library calls.
     */
    private HomeActivity homeActivity;

    private RelativeLayout hotRecommendLayout;

    private RelativeLayout feedbackLayout;

    private RelativeLayout checkVersionLayout;

    private RelativeLayout contactUsLayout;

    private RelativeLayout helpLayout;

    private RelativeLayout clearCacheLayout;

    private TextView fontSmallButton;

    private TextView fontMiddleButton;

    private TextView fontBigButton;

    private TextView picNoButton;

    private TextView picSmallButton;

    private TextView picBigButton;

    private Button shareOnCollectToggle;

    private Button browseHistoryToggle;

    private Button pushToggle;

    /**
     * These three defaults match the defaults used when onCreate reads the preferences. They are
     * overwritten there before any view is painted.
     */
    private Boolean shareOnCollectEnabled = false;

    private Boolean browseHistoryEnabled = true;

    private Boolean pushEnabled = true;

    /**
     * Built once per fragment instance when the field is initialised, using the app-wide thread
     * pool. XdyApp.instance must therefore already exist when this fragment is constructed.
     */
    MyAsyncTask cacheClearTask = new ClearCacheTask(MoreFragment.this, XdyApp.instance.threadPool);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that is not a HomeActivity fails here with a ClassCastException.
        homeActivity = (HomeActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 是否保存浏览记录
        browseHistoryEnabled = prefs.getBoolean("isbclljl", true);
        shareOnCollectEnabled = prefs.getBoolean("issctszf", false);
        // 如果打开了消息推送
        pushEnabled = prefs.getBoolean("isjcdzts", true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        bindListeners();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 初始化视图
     * 
     * @param view
     */
    private void initViews(View view) {
        hotRecommendLayout = (RelativeLayout) view.findViewById(R.id.rl_hotrecommend);
        feedbackLayout = (RelativeLayout) view.findViewById(R.id.rl_feedback);
        checkVersionLayout = (RelativeLayout) view.findViewById(R.id.rl_checkversion);
        contactUsLayout = (RelativeLayout) view.findViewById(R.id.rl_lxwm);
        helpLayout = (RelativeLayout) view.findViewById(R.id.rl_help);
        clearCacheLayout = (RelativeLayout) view.findViewById(R.id.rl_clearcach);
        shareOnCollectToggle = (Button) view.findViewById(R.id.ib_sctszf);
        browseHistoryToggle = (Button) view.findViewById(R.id.btn_bclljl);
        pushToggle = (Button) view.findViewById(R.id.btn_jcdzts);
        // 文字大小
        fontSmallButton = (TextView) view.findViewById(R.id.btn_fontsmall);
        fontMiddleButton = (TextView) view.findViewById(R.id.btn_fontmiddle);
        fontBigButton = (TextView) view.findViewById(R.id.btn_fontbig);
        // 显示图片
        picBigButton = (TextView) view.findViewById(R.id.btn_picbig);
        picSmallButton = (TextView) view.findViewById(R.id.btn_picsmall);
        picNoButton = (TextView) view.findViewById(R.id.btn_picno);
        // Paints each switch from the field loaded in onCreate: ic_checked means on and ic_check
        // means off.
        if (!shareOnCollectEnabled) {
            shareOnCollectToggle.setBackgroundResource(R.drawable.ic_check);
        } else {
            shareOnCollectToggle.setBackgroundResource(R.drawable.ic_checked);
        }
        // 保存浏览记录
        if (browseHistoryEnabled) {
            browseHistoryToggle.setBackgroundResource(R.drawable.ic_checked);
        } else {
            browseHistoryToggle.setBackgroundResource(R.drawable.ic_check);
        }

        // 如果打开了消息推送
        if (pushEnabled) {
            pushToggle.setBackgroundResource(R.drawable.ic_checked);
        } else {
            pushToggle.setBackgroundResource(R.drawable.ic_check);
        }
        // Any stored font value other than "middle" or "big" falls to the else branch. That
        // includes the default "small" or an unknown string, and the small button is shown. Case
        // is ignored, so "BIG" selects big.
        String font = prefs.getString("font", "small");

        if (font.equalsIgnoreCase("middle")) {
            setMiddleFontSelected();
        } else if (font.equalsIgnoreCase("big")) {
            setBigFontSelected();
        } else {
            setSmallFontSelected();
        }

        // Unlike the font choice, this has no catch-all branch. A stored value other than "small",
        // "big" or "no" repaints none of the three picture buttons, and they keep their layout
        // look.
        String pic = prefs.getString("pic", "no");
        if (pic.equalsIgnoreCase("small")) {
            setSmallPicSelected();
        } else if (pic.equalsIgnoreCase("big")) {
            setBigPicSelected();
        } else if (pic.equalsIgnoreCase("no")) {
            setNoPicSelected();
        }

    }

    /**
     * Every control reports to this fragment's onClick, which tells them apart only by view id.
     */
    private void bindListeners() {
        // 事件绑定
        hotRecommendLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        checkVersionLayout.setOnClickListener(this);
        browseHistoryToggle.setOnClickListener(this);
        shareOnCollectToggle.setOnClickListener(this);
        pushToggle.setOnClickListener(this);
        contactUsLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        fontSmallButton.setOnClickListener(this);
        fontMiddleButton.setOnClickListener(this);
        fontBigButton.setOnClickListener(this);
        // 图片
        picBigButton.setOnClickListener(this);
        picSmallButton.setOnClickListener(this);
        picNoButton.setOnClickListener(this);

        clearCacheLayout.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public String getFragmentName() {
        return "MoreFragment";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 检查新版本
            case R.id.rl_checkversion:
                // Inflates a fresh update dialog on each click. Its text views and two buttons are
                // handed to the SDK's version check along with the dialog view.
                View dialogView = View.inflate(homeActivity, R.layout.dialog_update_apk, null);
                TextView tv_update_info = (TextView) dialogView.findViewById(R.id.tv_update_info);
                TextView tv_update_size = (TextView) dialogView.findViewById(R.id.tv_update_size);
                TextView tv_update_vesrion = (TextView) dialogView.findViewById(R.id.tv_update_vesrion);
                Button btn_cancel = (Button) dialogView.findViewById(R.id.nav_s);
                Button btn_ok = (Button) dialogView.findViewById(R.id.pov_s);
                HtjxSDK.checkVersionUpdate(getActivity(), dialogView, tv_update_info, tv_update_size, tv_update_vesrion, btn_cancel, btn_ok, null, true);
                break;
            // 软件热荐
            case R.id.rl_hotrecommend:
                Intent intent = new Intent(getActivity(), HotRecommendActivity.class);
                startActivity(intent);
                break;
            // 问题反馈
            case R.id.rl_feedback:
                Intent intentFeedback = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(intentFeedback);
                break;

            case R.id.ib_sctszf:
                // This switch takes its current state from the stored preference, while the other
                // two switches use their fields. The field is updated here too, so both stay in
                // step.
                if (prefs.getBoolean("issctszf", false)) {
                    shareOnCollectToggle.setBackgroundResource(R.drawable.ic_check);
                    putBooleanPref("issctszf", false);
                    shareOnCollectEnabled = false;
                } else {
                    shareOnCollectToggle.setBackgroundResource(R.drawable.ic_checked);
                    // 设置Preference
                    putBooleanPref("issctszf", true);
                    shareOnCollectEnabled = true;
                }
                break;
            // 保存浏览记录
            case R.id.btn_bclljl:
                // Flips the stored value and the field together. The background goes to ic_check
                // for off and ic_checked for on, matching initViews.
                if (browseHistoryEnabled) {
                    browseHistoryToggle.setBackgroundResource(R.drawable.ic_check);
                    // 设置Preference
                    putBooleanPref("isbclljl", false);
                    browseHistoryEnabled = false;
                } else {
                    browseHistoryToggle.setBackgroundResource(R.drawable.ic_checked);
                    // 设置Preference
                    putBooleanPref("isbclljl", true);
                    browseHistoryEnabled = true;
                }
                break;
            // 字体选小
            case R.id.btn_fontsmall:
                // Each font button repaints all three buttons, then stores its word ("small",
                // "middle" or "big"), which initViews maps back to a button.
                setSmallFontSelected();
                // 设置Preference
                putStringPref("font", "small");
                break;
            // 字体选中
            case R.id.btn_fontmiddle:
                setMiddleFontSelected();
                // 设置Preference
                putStringPref("font", "middle");
                break;
            // 字体选大
            case R.id.btn_fontbig:
                setBigFontSelected();
                // 设置Preference
                putStringPref("font", "big");
                break;
            // 选择大图片
            case R.id.btn_picbig:
                // The picture buttons store "big", "small" or "no"; only these three values are
                // restored by initViews.
                setBigPicSelected();
                // 设置Preference
                putStringPref("pic", "big");
                break;
            // 选择小图片
            case R.id.btn_picsmall:
                setSmallPicSelected();
                // 设置Preference
                putStringPref("pic", "small");
                break;
            // 选择无图片
            case R.id.btn_picno:
                setNoPicSelected();
                // 设置Preference
                putStringPref("pic", "no");
                break;
            // 接受到信息推送
            case R.id.btn_jcdzts:

                // The background, the preference and the field change before the push library is
                // called. In each branch the library gets the host activity, the string "all" and
                // null.
                if (pushEnabled) {
                    pushToggle.setBackgroundResource(R.drawable.ic_check);
                    // 设置Preference
                    putBooleanPref("isjcdzts", false);
                    pushEnabled = false;
                    com.xiaomi.mipush.sdk.d.f(homeActivity, "all", null);
                } else {
                    pushToggle.setBackgroundResource(R.drawable.ic_checked);
                    // 设置Preference
                    putBooleanPref("isjcdzts", true);
                    pushEnabled = true;
                    com.xiaomi.mipush.sdk.d.d(homeActivity, "all", null);
                }
                break;
            // 清除缓存
            case R.id.rl_clearcach:
                // Runs the task built when the fragment was created. Every click reuses that same
                // task instance.
                cacheClearTask.execute();
                break;
            // 联系我们
            case R.id.rl_lxwm:
                Intent intentContact = new Intent(getActivity(), ContactUsActivity.class);
                startActivity(intentContact);
                break;
            // 帮助说明
            case R.id.rl_help:
                Intent intentHelp = new Intent(getActivity(), HelpActivity.class);
                startActivity(intentHelp);
                break;

            default:
                break;
        }

    }

    /**
     * The font buttons act as one segmented control: small on the left, middle in the centre, big
     * on the right. Exactly one button gets the _click background and white text, and the others
     * get _normal with black text. This helper sets no labels, unlike the middle and small
     * helpers.
     */
    private void setBigFontSelected() {
        fontBigButton.setBackgroundResource(R.drawable.btn_right_item_click);
        fontBigButton.setTextColor(Color.WHITE);
        fontMiddleButton.setTextColor(Color.BLACK);
        fontSmallButton.setTextColor(Color.BLACK);
        fontMiddleButton.setBackgroundResource(R.drawable.btn_middle_item_normal);
        fontSmallButton.setBackgroundResource(R.drawable.btn_left_item_normal);
    }

    /**
     * Besides the colours, rewrites all three labels to 大, 中 and 小.
     */
    private void setMiddleFontSelected() {

        fontBigButton.setBackgroundResource(R.drawable.btn_right_item_normal);
        fontMiddleButton.setBackgroundResource(R.drawable.btn_middle_item_click);
        fontSmallButton.setBackgroundResource(R.drawable.btn_left_item_normal);
        fontBigButton.setTextColor(Color.BLACK);
        fontBigButton.setText("大");
        fontMiddleButton.setTextColor(Color.WHITE);
        fontMiddleButton.setText("中");
        fontSmallButton.setTextColor(Color.BLACK);
        fontSmallButton.setText("小");
    }

    /**
     * Same label rewrite as the middle helper, with the left (small) button highlighted.
     */
    private void setSmallFontSelected() {
        fontBigButton.setBackgroundResource(R.drawable.btn_right_item_normal);
        fontMiddleButton.setBackgroundResource(R.drawable.btn_middle_item_normal);
        fontSmallButton.setBackgroundResource(R.drawable.btn_left_item_click);
        fontBigButton.setTextColor(Color.BLACK);
        fontBigButton.setText("大");
        fontMiddleButton.setTextColor(Color.BLACK);
        fontMiddleButton.setText("中");
        fontSmallButton.setTextColor(Color.WHITE);
        fontSmallButton.setText("小");
    }

    /**
     * The picture buttons use the same segmented layout in this order: big on the left, small in
     * the centre, none on the right.
     */
    private void setNoPicSelected() {
        picNoButton.setBackgroundResource(R.drawable.btn_right_item_click);
        picSmallButton.setBackgroundResource(R.drawable.btn_middle_item_normal);
        picBigButton.setBackgroundResource(R.drawable.btn_left_item_normal);
        picSmallButton.setTextColor(Color.BLACK);
        picBigButton.setTextColor(Color.BLACK);
        picNoButton.setTextColor(Color.WHITE);

    }

    private void setBigPicSelected() {
        picNoButton.setBackgroundResource(R.drawable.btn_right_item_normal);
        picSmallButton.setBackgroundResource(R.drawable.btn_middle_item_normal);
        picBigButton.setBackgroundResource(R.drawable.btn_left_item_click);
        picSmallButton.setTextColor(Color.BLACK);
        picBigButton.setTextColor(Color.WHITE);
        picNoButton.setTextColor(Color.BLACK);
    }

    private void setSmallPicSelected() {
        picNoButton.setBackgroundResource(R.drawable.btn_right_item_normal);
        picSmallButton.setBackgroundResource(R.drawable.btn_middle_item_click);
        picBigButton.setBackgroundResource(R.drawable.btn_left_item_normal);
        picSmallButton.setTextColor(Color.WHITE);
        picBigButton.setTextColor(Color.BLACK);
        picNoButton.setTextColor(Color.BLACK);
    }
}
