package com.caldelor.xdy.adapter;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.caldelor.sdk.utils.LogUtils;
import com.caldelor.xdy.XdyApp;

@SuppressLint("NewApi")
class CopyTextListener implements View.OnClickListener {
    final MessageAdapter owner;
    private final String text;

    CopyTextListener(MessageAdapter owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        // With a null text nothing is copied, yet the dialog is dismissed either way.
        if (null != text) {
            ClipboardManager clipboard = (ClipboardManager) owner.activity.getSystemService(
                    Context.CLIPBOARD_SERVICE);
            // Trimming drops leading and trailing whitespace before copying.
            clipboard.setText(this.text.trim());
            LogUtils.toast(XdyApp.instance, "复制成功");
        }
        owner.copyDialog.dismiss();
    }
}
