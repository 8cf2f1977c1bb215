/*
 * Opens TougaoActivity from MyContributeActivity with request code 0, so MyContributeActivity gets
 * the result back when that screen closes.
 */
package com.caldelor.xdy;

import android.content.Intent;
import android.view.View;

class AddJokeClickListener implements View.OnClickListener {
    final MyContributeActivity activity;

    AddJokeClickListener(MyContributeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 跳转到投稿界面
        Intent intent = new Intent(activity, TougaoActivity.class);
        activity.startActivityForResult(intent, 0);
    }
}
