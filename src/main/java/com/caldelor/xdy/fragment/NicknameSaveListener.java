/*
 * Save handler for MineFragment's nickname dialog: it stores a non-empty nickname, uploads the
 * name and any chosen icon, and always closes the dialog.
 */
package com.caldelor.xdy.fragment;

import android.view.View;
import android.widget.EditText;

import com.caldelor.sdk.utils.LogUtils;
import com.caldelor.xdy.R;
import com.caldelor.xdy.XdyApp;

class NicknameSaveListener implements View.OnClickListener{
    final MineFragment fragment;
    private final EditText editText;


    NicknameSaveListener(MineFragment fragment, EditText editText) {
        this.fragment = fragment;

        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        String nickName = editText.getText().toString();
        // A non-empty name is saved to the username pref. The view then reads it back from prefs,
        // falling back to the visitor string.
        if (nickName != null && !nickName.equals("")) {
            fragment.putStringPref("username", nickName);
            fragment.usernameView.setText(fragment.prefs.getString("username",
                    XdyApp.instance.getResources().getString(R.string.visitor)));
        }
        // Nothing is sent only when the name is empty and no icon is chosen. An empty name with an
        // icon still uploads, with the empty name passed along.
        if (nickName.equals("") && fragment.iconPath == null) {
            LogUtils.toast(fragment.getActivity(),
                    XdyApp.instance.getString(R.string.noneupload));
        } else {// 提交头像信息
            fragment.uploadUserInfo("http://test.server.example/joke_new/android/upload!submitJoke.do", nickName, "");
        }
        fragment.nicknameDialog.dismiss();
    }
}
