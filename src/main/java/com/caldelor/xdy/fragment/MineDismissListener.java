/*
 * Click handler that closes MineFragment's nickname dialog without saving anything typed in it.
 */
package com.caldelor.xdy.fragment;

import android.view.View;

class MineDismissListener implements View.OnClickListener{
    final MineFragment fragment;

    MineDismissListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        fragment.nicknameDialog.dismiss();
    }
}
