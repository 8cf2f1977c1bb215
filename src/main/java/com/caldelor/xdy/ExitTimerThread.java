package com.caldelor.xdy;

import android.os.SystemClock;

/* Clears the activity's exit flag after three seconds. */
class ExitTimerThread extends Thread {

    ExitTimerThread(HomeActivity activity) {
        super();
        this.activity = activity;
    }

    final HomeActivity activity;

    @Override
    public void run() {
        // Sleeps on this thread, not the UI thread, for three seconds before clearing the flag.
        SystemClock.sleep(3000L);
        activity.exitPending = false;
    }

}
