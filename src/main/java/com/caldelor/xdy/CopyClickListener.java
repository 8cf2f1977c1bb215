/*
 * Copies the given text, trimmed, to the system clipboard and confirms with a toast; in every case
 * it then dismisses the activity's copy dialog.
 */
package com.caldelor.xdy;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.caldelor.sdk.utils.LogUtils;

 class CopyClickListener implements View.OnClickListener {
    
     final BaseActivity activity;
    private final String text;

     CopyClickListener(BaseActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        // A null text copies nothing and shows no toast, but the dialog below is still dismissed.
        if (text != null) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // Leading and trailing whitespace is dropped before the text is copied.
            clipboard.setText(text.trim());
            LogUtils.toast(activity.getApplicationContext(), "复制成功");
        }
        activity.copyDialog.dismiss();
    }
}
