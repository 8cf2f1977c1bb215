/*
 * Shows one paged joke list and drives its requests. On view creation it builds four callbacks
 * bound to this fragment, sets up the list and adapter, builds a request and loads page 1.
 * initRequest picks the server method from jokeType and tabIndex, so setJokeType and setTabIndex
 * must be called before the view is created to affect the first load. refreshJokes resets to page
 * 1, rebuilds the request and sends it with the head-refresh callback, while the first load uses
 * the load-more callback. The callbacks, the list listeners and JokeRefreshHandler each receive
 * this fragment, and fields such as jokes, pageIndex and listView are package-visible.
 */
package com.caldelor.xdy.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caldelor.sdk.net.RequestVo;
import com.caldelor.sdk.utils.ImageUtil;
import com.caldelor.xdy.BaseActivity;
import com.caldelor.xdy.R;
import com.caldelor.xdy.XdyApp;
import com.caldelor.xdy.adapter.JokeAdapter;
import com.caldelor.xdy.domain.Joke;
import com.caldelor.xdy.a.JokeParser;
import com.caldelor.xdy.util.ApiParamsUtil;
import com.caldelor.xdy.util.JokeType;
import com.caldelor.xdy.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class JokeTagFragment extends BaseFragment {

    RequestVo request;
    CustomListView listView;
    JokeAdapter adapter;
    Activity activity;
    List<Joke> jokes = new ArrayList<Joke>();
    private String requestMethod = "getNewJokes";
    private ImageUtil.ImageCallback imageCallback;
    BaseActivity.ResultCallback<?> pullRefreshCallback;
    View footerView;
    private BaseActivity.ResultCallback<?> refreshCallback;
    BaseActivity.ResultCallback<?> loadMoreCallback;
    /**
     * Passed by value into the request parameters when initRequest or buildRequest runs, so
     * changing it later does not alter a request already built.
     */
    int pageIndex = 1;
    private long lastRefreshTime;
    private String extraParam = "";
    private int tabIndex = 0;
    private JokeType jokeType = JokeType.JOKE;
    Handler handler = new JokeRefreshHandler(this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_joke_tag, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initCallbacks();
        initViews(view);
        bindListListeners();
    }

    @Override
    public String getFragmentName() {
        return "JokeTagFragment";
    }

    private void initCallbacks() {
        // All four callbacks are recreated each time the view is created, each holding this
        // fragment.
        imageCallback = new ImageLoadCallback(JokeTagFragment.this);
        refreshCallback = new JokeHeadCallback(JokeTagFragment.this);
        pullRefreshCallback = new JokeRefreshCallback(JokeTagFragment.this);
        loadMoreCallback = new JokeLoadMoreCallback(JokeTagFragment.this);
    }

    private void initViews(View contentView) {
        listView = (CustomListView) contentView.findViewById(R.id.lv_joke_fragment);
        footerView = View.inflate(activity, R.layout.footer, null);
        // The adapter shares netHandler, the ResultHandler that BaseFragment.onCreate built from
        // the activity, so onCreate must have run first.
        adapter = new JokeAdapter(activity, netHandler);
        listView.setAdapter(adapter);
        // initRequest must come before loadFirstPage because it builds the request that
        // loadFirstPage sends.
        initRequest();
        loadFirstPage();
        lastRefreshTime = System.currentTimeMillis();
    }

    final void initRequest() {
        // Example: JOKE with tabIndex 1 sets getHotJokes and falls through to buildRequest. Any
        // tabIndex other than 0 or 1, for either type, sets getContribution, builds the request
        // from user paged params with the current token, and returns early without calling
        // buildRequest. A jokeType matching neither case keeps the previous requestMethod.
        switch (jokeType) {
            case JOKE:
                switch (tabIndex) {
                    case 0:
                        requestMethod = "getNewJokes";
                        break;
                    case 1:
                        requestMethod = "getHotJokes";
                        break;
                    default:
                        requestMethod = "getContribution";
                        // XdyApp.token is read when the request is built, so a later login only
                        // takes effect after initRequest runs again.
                        request = new RequestVo(activity,
                                ApiParamsUtil.getUserPagedParams(activity, XdyApp.token, pageIndex, 10,
                                        requestMethod, ""), new JokeParser());
                        request.setShowDialog(false);
                        return;
                }
                break;
            case PICTURE:
                switch (tabIndex) {
                    case 0:
                        requestMethod = "getImgNewJokes";
                        break;
                    case 1:
                        requestMethod = "getImgHotJokes";
                        break;
                    default:
                        requestMethod = "getContribution";
                        request = new RequestVo(activity,
                                ApiParamsUtil.getUserPagedParams(activity, XdyApp.token, pageIndex, 10,
                                        requestMethod, ""), new JokeParser());
                        request.setShowDialog(false);
                        return;
                }
                break;
        }
        buildRequest();
    }

    private void bindListListeners() {
        listView.setOnLoadMoreListener(new JokeFooterShowListener(JokeTagFragment.this));
        listView.setOnRefreshListener(new JokeRefreshListener(JokeTagFragment.this));
        listView.setOnScrollIdleListener(new JokeLoadMoreListener(this));
    }

    /**
     * Builds the plain list request from getListParams with the current pageIndex; unlike the
     * contribution path, no token is passed.
     */
    private void buildRequest() {
        request = new RequestVo(activity, ApiParamsUtil.getListParams(activity, pageIndex, 10,
                requestMethod, ""), new JokeParser());
        request.setShowDialog(false);
    }

    /**
     * Resets to page 1 and empties the shown list, notifying the adapter before the request
     * leaves. isSaveLocal is set only on this path, and the reply goes to loadMoreCallback.
     */
    private void loadFirstPage() {
        pageIndex = 1;
        jokes.clear();
        adapter.notifyDataSetChanged();
        request.isSaveLocal = true;
        sendRequest(request, loadMoreCallback);
    }

    public void setJokeType(JokeType jokeType) {
        this.jokeType = jokeType;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    /**
     * Leaves the current jokes in place and shows the dialog itself with a refresh message,
     * because the request built by initRequest has its dialog flag turned off.
     */
    public void refreshJokes() {
        progressDialog.setMessage("正在刷新数据...");
        showProgress();
        pageIndex = 1;
        initRequest();
        sendRequest(request, refreshCallback);
    }
}
