/*
 * Runs the personal-centre screen: it shows the stored username and an avatar, opens the user's
 * activities and a nickname dialog, lets the user pick a new avatar from the gallery, and logs
 * out. All clicks go through onClick: logout is handled first, and every other item requires
 * XdyApp.loggedIn, opening the login dialog when it is false. Avatar state is shared with
 * HomeActivity through getIconBitmap and setIconBitmap, and with the preference key iconPath, so
 * JokeFragment's top-bar photo reflects a picked or cleared avatar. A picked image is looked up in
 * the media store, scaled, shown, and sent by UploadProfileTask with the stored username.
 */
package com.caldelor.xdy.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.caldelor.sdk.utils.ImageUtil;
import com.caldelor.sdk.utils.LogUtils;
import com.caldelor.xdy.CanyuActivity;
import com.caldelor.xdy.CollectActivity;
import com.caldelor.xdy.HomeActivity;
import com.caldelor.xdy.MessageActivity;
import com.caldelor.xdy.MyContributeActivity;
import com.caldelor.xdy.R;
import com.caldelor.xdy.TougaoActivity;
import com.caldelor.xdy.XdyApp;
import com.caldelor.xdy.util.LoginDialog;

import java.io.File;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public String getFragmentName() {
        return "MineFragment";
    }

    /**
     * 投稿RelativeLayout
     */
    private RelativeLayout contributorsLayout;
    /**
     * 我的城稿relativelayout
     */
    private RelativeLayout myContributorsLayout;
    /**
     * 个人中心 头像
     */
    private ImageView avatarView;

    Dialog nicknameDialog;
    /**
     * 编辑昵称按钮
     */
    private ImageButton nicknameButton;

    private RelativeLayout myCommentLayout, myCollectLayout, messageLayout, quitLayout;

    TextView usernameView;
    File iconFile;
    /**
     * Path of the last picked image from the media store row; it may be null, which
     * onActivityResult checks.
     */
    String iconPath;
    private String savedIconPath;
    private Bitmap avatarBitmap;
    private ImageButton updateBadge;
    private String token = "";
    private HomeActivity homeActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        homeActivity = (HomeActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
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
     * initViews calls this when HomeActivity reports the mine badge; it needs updateBadge, so it
     * works only after initViews has found it.
     */
    public void showUpdateBadge() {
        updateBadge.setVisibility(View.VISIBLE);
    }

    private void initViews(View parent) {
        updateBadge = (ImageButton) parent.findViewById(R.id.ibtn_mine_update);
        token = prefs.getString("token", "token");
        if (homeActivity.isMineBadgeShown()) {
            showUpdateBadge();
        }
        contributorsLayout = (RelativeLayout) parent.findViewById(R.id.rl_contributors);
        myContributorsLayout = (RelativeLayout) parent.findViewById(R.id.rl_mycontributors);
        messageLayout = (RelativeLayout) parent.findViewById(R.id.rl_message);
        myCollectLayout = (RelativeLayout) parent.findViewById(R.id.rl_mycollect);
        myCommentLayout = (RelativeLayout) parent.findViewById(R.id.rl_mycomment);
        quitLayout = (RelativeLayout) parent.findViewById(R.id.rl_myquit);
        avatarView = (ImageView) parent.findViewById(R.id.iv_usericon);
        nicknameButton = (ImageButton) parent.findViewById(R.id.ib_nicknameset);
        usernameView = (TextView) parent.findViewById(R.id.tv_username);
        // Runs last because it writes into usernameView and avatarView, found just above.
        refreshUserInfo();
    }

    private void bindListeners() {
        contributorsLayout.setOnClickListener(this);
        myContributorsLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        myCollectLayout.setOnClickListener(this);
        myCommentLayout.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        nicknameButton.setOnClickListener(this);
        quitLayout.setOnClickListener(this);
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
    public void onClick(View v) {
        if (R.id.rl_myquit == v.getId()) {
            if (XdyApp.loggedIn) {
                String type = prefs.getString("type", "");
                // type defaults to "", and the null check skips removeAccount when no platform
                // matches the saved type.
                Platform platform = ShareSDK.getPlatform(type);
                if (platform != null) {
                    platform.removeAccount();
                }
                // Receives XdyApp.token, so it has to run before the token is cleared two lines
                // below.
                com.xiaomi.mipush.sdk.d.e(XdyApp.instance, XdyApp.token, null);
                XdyApp.loggedIn = false;
                XdyApp.token = "";
                // Each preference write commits on its own through the BaseFragment helpers.
                putBooleanPref("is_login", false);
                putStringPref("username", XdyApp.instance.getResources().getString(R.string.visitor));
                putStringPref("token", null);
                putStringPref("iconPath", "");
                usernameView.setText("游客");
                avatarView.setImageResource(R.drawable.ic_usercover_default);
                // Clearing HomeActivity's bitmap makes other screens that read it, such as the
                // joke top bar, fall back to their logged-out image.
                homeActivity.setIconBitmap(null);
                Toast.makeText(XdyApp.instance.appContext, "退出登陆成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(XdyApp.instance.appContext, "亲,你还没有登陆哦", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // Every other click needs a login; when logged out, the login dialog opens with
        // MineLoginCallback.
        if (!XdyApp.loggedIn) {
            LoginDialog.getInstance(homeActivity, new MineLoginCallback(MineFragment.this)).show();
            return;
        }
        switch (v.getId()) {
            case R.id.iv_usericon:
                pickAvatarImage();
                break;
            case R.id.ib_nicknameset:
                showNicknameDialog();
                break;
            case R.id.rl_contributors:
                startActivity(new Intent(getActivity(), TougaoActivity.class));
                break;
            case R.id.rl_mycontributors:
                startActivity(new Intent(getActivity(), MyContributeActivity.class));
                break;
            case R.id.rl_mycomment:
                startActivity(new Intent(getActivity(), CanyuActivity.class));
                break;
            case R.id.rl_mycollect:
                startActivity(new Intent(getActivity(), CollectActivity.class));
                break;
            case R.id.rl_message:
                startActivity(new Intent(getActivity(), MessageActivity.class));
                // Opening messages also removes badge 2 in HomeActivity, hides this screen's badge
                // and commits false under the preference key "2".
                homeActivity.removeBadge(2);
                updateBadge.setVisibility(View.GONE);
                prefs.edit().putBoolean("2", false).commit();
                break;
            default:
                break;
        }
    }


    /**
     * A new Dialog is built on each call and kept in nicknameDialog; the cancel listener gets this
     * fragment, and the save listener also gets the EditText to read the nickname from.
     */
    private void showNicknameDialog() {
        View contentView = View.inflate(getActivity(), R.layout.dialog_edit_nickname, null);
        nicknameDialog = new Dialog(getActivity(), R.style.commonDialog);
        nicknameDialog.setContentView(contentView);
        nicknameDialog.show();
        EditText nicknameView = (EditText) contentView.findViewById(R.id.ed_nickname);
        Button saveButton = (Button) contentView.findViewById(R.id.btn_edit_sure);
        Button cancelButton = (Button) contentView.findViewById(R.id.btn_edit_cancle);
        cancelButton.setOnClickListener(new MineDismissListener(MineFragment.this));
        saveButton.setOnClickListener(new NicknameSaveListener(this, nicknameView));
    }

    private void pickAvatarImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 2 is the value onActivityResult checks, so the two must change together.
        startActivityForResult(intent, 2);
    }

    public void uploadUserInfo(String urlString, String username, String nickname) {
        // Starts an UploadProfileTask holding this fragment, the username and the given URL.
        new UploadProfileTask(this,username, urlString).execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with request code 2 is handled; a cancelled pick or any other
        // code does nothing beyond the super call.
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            try {
                Uri uri = data.getData();
                String[] projection = {MediaStore.Images.Media.DATA};
                // The DATA column holds the file path; any exception here, such as from a missing
                // column or a null cursor, is caught below and only printed.
                Cursor cursor = getActivity().managedQuery(uri, projection, null, null, null);
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                iconPath = cursor.getString(columnIndex);
                // Scaled with 120.0F before display; a null result leaves both the avatar view and
                // HomeActivity's bitmap unchanged, but the upload below still runs.
                Bitmap bitmap = ImageUtil.getZoomBitmap(iconPath, 120.0F);
                if (bitmap != null) {
                    avatarView.setImageBitmap(bitmap);
                    homeActivity.setIconBitmap(bitmap);
                }
                String username = prefs.getString("username", XdyApp.instance.getResources().getString(R.string.visitor));
                // Upload is skipped only when the username is empty and no path was found; e.g. a
                // stored name with a path uploads and saves the path, while "" with a null path
                // shows the toast instead.
                if (username.equals("") && iconPath == null) {
                    LogUtils.toast(getActivity(), XdyApp.instance.getString(R.string.noneupload));
                } else {
                    String url = "http://test.jokeapp.example/joke_new/android/upload!submitJoke.do";
                    uploadUserInfo(url, username, "");
                    putStringPref("iconPath", iconPath);
                }
                LogUtils.d("path="+iconPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Prefers the bitmap HomeActivity holds, then a file decoded from the saved iconPath, which is
     * also handed back to HomeActivity, then the default icon. If the saved file fails to decode,
     * the avatar view is left unchanged.
     */
    public void refreshUserInfo() {
        String usernameStr = prefs.getString("username", XdyApp.instance.getResources().getString(R.string.visitor));
        usernameView.setText(usernameStr);
        avatarBitmap = homeActivity.getIconBitmap();
        if (avatarBitmap != null) {
            avatarView.setImageBitmap(avatarBitmap);
        } else {
            savedIconPath = prefs.getString("iconPath", "");
            if (!TextUtils.isEmpty(savedIconPath)) {
                Bitmap bitmap = BitmapFactory.decodeFile(savedIconPath);
                if (bitmap != null) {
                    avatarView.setImageBitmap(bitmap);
                    homeActivity.setIconBitmap(bitmap);
                }
            } else {
                avatarView.setImageResource(R.drawable.ic_user_defaulticon);
            }
        }
    }
}
