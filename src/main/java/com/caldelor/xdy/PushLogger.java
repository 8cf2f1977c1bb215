/*
 * Sends both log calls of an external logging interface to LogUtils under the tag XdyApp.
 */
package com.caldelor.xdy;

import com.caldelor.sdk.utils.LogUtils;
import com.xiaomi.a.a.b.a;

class PushLogger implements a {
    final XdyApp app;

    PushLogger(XdyApp app) {
        this.app = app;
    }

    @Override
    public void a(String message, Throwable throwable) {
        // The throwable's message is appended directly to the text, with no separator.
        LogUtils.d("XdyApp", message + throwable.getMessage());
    }

    @Override
    public void a(String message) {
        LogUtils.d("XdyApp", message);
    }

}
