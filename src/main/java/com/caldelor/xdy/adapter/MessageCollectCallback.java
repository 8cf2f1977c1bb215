/*
 * Handles the server's answer to a collect request sent by MessageAdapter. The first key of the
 * result picks the message: -1 means already collected, 0 means success. On success, and only when
 * the "issctszf" preference is true, it finds the joke by the adapter's collectJokeId and opens
 * sharing. A null result unmarks the id so the joke can be collected again.
 */
package com.caldelor.xdy.adapter;

import android.util.SparseArray;

import com.caldelor.sdk.utils.LogUtils;
import com.caldelor.xdy.BaseActivity;
import com.caldelor.xdy.XdyApp;
import com.caldelor.xdy.domain.ReplyMessage;
import com.caldelor.xdy.util.ShareUtil;

class MessageCollectCallback implements BaseActivity.ResultCallback<SparseArray<String>> {
    final MessageAdapter owner;

    MessageCollectCallback(MessageAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(SparseArray<String> result) {
        if (null != result) {
            // Only the first key is read; keys other than -1 and 0 show no toast but still refresh
            // the list.
            switch (result.keyAt(0)) {
                case -1:
                    LogUtils.toast(XdyApp.instance, "已收藏过");
                    break;
                case 0:
                    LogUtils.toast(XdyApp.instance, "收藏成功");
                    if (owner.prefs.getBoolean("issctszf", false)) {
                        // collectJokeId 保存的是笑话 id，按 id 查找对应的笑话
                        ReplyMessage message = null;
                        // Searching by id still works after replaceJokes has changed the row
                        // positions.
                        for (ReplyMessage item : owner.jokes) {
                            if (item.getId() == owner.collectJokeId) {
                                message = item;
                                break;
                            }
                        }
                        // No match, e.g. after the list was replaced, skips the share.
                        if (message != null) {
                            ShareUtil.showShare(
                                    owner.activity,
                                    message.getContent(),
                                    message.getImgUrl() == null ? null : "http://test.jokes.example/joke_new/upload"
                                            + message.getImgUrl(),
                                    "http://test.jokes.example/joke_new"
                                            + "/android/share!list.do?joke.id="
                                            + owner.collectJokeId);
                        }
                    }
                    LogUtils.d("成功");
                    break;
            }
            // Runs for every non-null result.
            owner.notifyDataSetChanged();
        } else {
            // 请求失败，允许再次收藏
            XdyApp.instance.collectedIds.remove((Integer) owner.collectJokeId);
        }
    }
}
