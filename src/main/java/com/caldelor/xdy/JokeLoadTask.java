/*
 * Loads one joke by the home activity's jokeId while a progress dialog is shown. It then stores
 * the joke as the app-wide detailItem and opens JokeActivity. The background step puts its result
 * in the joke field, and the post step reads it from there.
 */
package com.caldelor.xdy;

import android.app.ProgressDialog;
import android.util.SparseArray;

import com.caldelor.sdk.net.RequestVo;
import com.caldelor.sdk.net.ThreadPoolManager;
import com.caldelor.sdk.utils.ActivityUtils;
import com.caldelor.sdk.utils.MyAsyncTask;
import com.caldelor.sdk.utils.NetUtil;
import com.caldelor.xdy.a.JokeParser;
import com.caldelor.xdy.domain.Joke;
import com.caldelor.xdy.util.ApiParamsUtil;

import java.util.List;

/*类说明：下载笑话
 * 
 */

class JokeLoadTask extends MyAsyncTask {

    JokeLoadTask(HomeActivity homeAct, ThreadPoolManager manager, ProgressDialog progressDialog) {
        super(manager);
        this.activity = homeAct;
        this.progressDialog = progressDialog;
    }

    final HomeActivity activity;

    private final ProgressDialog progressDialog;

    private Joke joke;

    @Override
    public void onPreExecute() {

        progressDialog.show();
    }

    @Override
    public void onPostExecute() {
        progressDialog.dismiss();
        // joke is still null when the request or the parse threw, so no screen is opened.
        if (joke != null) {
            XdyApp.instance.detailItem = joke;
            ActivityUtils.startActivity(activity, JokeActivity.class);
        }
    }

    @Override
    public void doInBackground() {
        try {
            SparseArray<?> map = (SparseArray<?>) NetUtil.get(new RequestVo(
                    activity.getApplicationContext(), ApiParamsUtil.getJokeParams(activity,
                            activity.jokeId, ""), new JokeParser()));
            // Takes the list under the parser's lowest key and its first joke; a failure key such
            // as -1 holds null, so this throws and the catch handles it.
            joke = (Joke) ((List<?>) map.valueAt(0)).get(0);
        } catch (Exception e) {
            progressDialog.dismiss();
            e.printStackTrace();
        }
    }

}
