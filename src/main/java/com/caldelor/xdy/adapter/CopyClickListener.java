package com.caldelor.xdy.adapter;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.caldelor.sdk.utils.LogUtils;
import com.caldelor.xdy.XdyApp;

@SuppressLint("NewApi")
class CopyClickListener implements View.OnClickListener {
    final JokeAdapter adapter;
    private final String text;

    CopyClickListener(JokeAdapter adapter, String text) {
        this.adapter = adapter;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        // A null text skips copying, but the dialog is still dismissed below.
        if (null != text) {
            ClipboardManager clipboard = (ClipboardManager) adapter.activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(this.text.trim());
            LogUtils.toast(XdyApp.instance, "复制成功");
        }
        adapter.dialog.dismiss();
    }
}
