/*
 * Opens the detail screen for a tapped row in TougaoTagFragment's list. It stores the joke in
 * XdyApp.instance.detailItem and then starts JokeActivity.
 */
package com.caldelor.xdy.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.caldelor.sdk.utils.ActivityUtils;
import com.caldelor.xdy.JokeActivity;
import com.caldelor.xdy.XdyApp;
import com.caldelor.xdy.domain.Joke;

/**
 * 列表响应事件类
 *
 */
class TougaoItemClickListener implements AdapterView.OnItemClickListener {

    final TougaoTagFragment fragment;

    TougaoItemClickListener(TougaoTagFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                               long id) {
        // 跳转到详情页
        int realIndex = position - 1;

        // 增加考虑集合的长度
        if (realIndex < 0 || realIndex >= fragment.jokeList.size()
                )
            return;

        // Position is shifted down by one before indexing, so position 1 reads jokeList index 0.
        // Position 0 and any position past the list's end were already rejected above.
        Joke joke = fragment.jokeList.get(realIndex);

        XdyApp.instance.detailItem = joke;
        // 查看段子详情，将段子设置为全局锁定
        ActivityUtils.startActivity(fragment.homeActivity, JokeActivity.class);
    }
}
