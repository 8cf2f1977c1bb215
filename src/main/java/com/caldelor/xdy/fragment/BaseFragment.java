/*
 * Gives the app's fragments a shared base. Every lifecycle callback logs under the name a subclass
 * returns from getFragmentName. onCreate prepares a loading dialog, a result handler, and the
 * app-wide preferences with an editor. The helpers then show or hide that dialog, send network
 * requests and write preferences. sendRequest builds a new ResultHandler for each call, holding
 * the fragment's dialog and the given callback, and either posts a no-network message to it or
 * queues a NetRequestTask on the shared thread pool. The dialog, handler and editor are created in
 * onCreate, so the helpers that use them expect onCreate to have run.
 */
package com.caldelor.xdy.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caldelor.sdk.net.RequestVo;
import com.caldelor.sdk.net.ThreadPoolManager;
import com.caldelor.sdk.utils.LogUtils;
import com.caldelor.sdk.utils.NetUtil;
import com.caldelor.xdy.BaseActivity;
import com.caldelor.xdy.XdyApp;
import com.caldelor.xdy.util.NetRequestTask;
import com.caldelor.xdy.util.ResultHandler;

/**
 * Subclasses supply only getFragmentName, and every lifecycle log message in this class uses its
 * result as the tag.
 */
public abstract class BaseFragment extends Fragment {
    protected ProgressDialog progressDialog;
    protected ResultHandler netHandler;
    protected SharedPreferences prefs;
    protected SharedPreferences.Editor editor;

    public abstract String getFragmentName();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i(getFragmentName(), " onCreate()");
        // createLoadingDialog calls getActivity, so this needs the fragment to be attached; the
        // dialog made here is the same one sendRequest hands to each new handler.
        progressDialog = createLoadingDialog();
        netHandler = new ResultHandler(getActivity());
        // prefs is the instance held by XdyApp, so values written through editor are read back by
        // any code using XdyApp.instance.prefs.
        prefs= XdyApp.instance.prefs;
        editor = prefs.edit();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.i(getFragmentName(), " onCreateView()");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.i(getFragmentName(), " onViewCreated()");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.i(getFragmentName(), " onActivityCreated()");
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.i(getFragmentName(), " onStart()");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i(getFragmentName(), " onResume()");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i(getFragmentName(), " onPause()");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.i(getFragmentName(), " onStop()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.i(getFragmentName(), " onDestroyView()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i(getFragmentName(), " onDestroy()");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtils.i(getFragmentName(), " onDetach()");
    }

    /**
     * Does nothing when the dialog is null or already hidden.
     */
    protected void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Unlike dismissProgress this has no null check, so it expects onCreate to have set
     * progressDialog.
     */
    protected void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * The message is set only while the dialog is hidden; if it is already showing, both its text
     * and its state stay as they were.
     */
    protected void showProgressWithMessage(String message) {
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    private ProgressDialog createLoadingDialog() {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage("正在加载...");
        return dialog;
    }

    /**
     * The listener is set before any message is posted, so even the no-network message, with what
     * set to 0, goes through the callback path; the request's isShowDialog flag alone decides
     * whether the shared dialog appears before the task is queued.
     */
    public void sendRequest(RequestVo request, BaseActivity.ResultCallback<?> callback) {
        ResultHandler handler = new ResultHandler(progressDialog, getActivity());
        handler.setListener(callback);
        if (!NetUtil.hasConnectedNetwork(XdyApp.instance)) {
            Message msg = handler.obtainMessage();
            msg.what = 0;
            handler.sendMessage(msg);
            return;
        }
        if (request.isShowDialog()) {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
        NetRequestTask task = new NetRequestTask(getActivity(), request, handler);
        ThreadPoolManager.getInstance().addTask(task);
    }

    /**
     * Each write is committed at once with the synchronous commit(), so the value is stored before
     * the method returns.
     */
    protected void putStringPref(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    protected void putBooleanPref(String key, Boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }
}
