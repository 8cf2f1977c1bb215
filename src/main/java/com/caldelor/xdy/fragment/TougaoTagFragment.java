/*
 * Shows the logged-in user's contributions as a paged list. initRequest builds each request from
 * the stored token, the current page and a page size of 10. Three callbacks decide how results
 * land: refreshCallback for an explicit refresh, reloadCallback after an activity returns 200, and
 * loadMoreCallback for the first load. Most fields are package-private because the helper
 * listeners and callbacks built from this fragment work on them directly.
 */
package com.caldelor.xdy.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caldelor.sdk.net.RequestVo;
import com.caldelor.sdk.utils.LogUtils;
import com.caldelor.xdy.BaseActivity;
import com.caldelor.xdy.HomeActivity;
import com.caldelor.xdy.R;
import com.caldelor.xdy.XdyApp;
import com.caldelor.xdy.adapter.JokeAdapter;
import com.caldelor.xdy.domain.Joke;
import com.caldelor.xdy.a.JokeParser;
import com.caldelor.xdy.util.ApiParamsUtil;
import com.caldelor.xdy.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class TougaoTagFragment extends BaseFragment {

	/**
	 * Passed to ApiParamsUtil as the action name of every request this fragment sends.
	 */
	private String actionName = "getContribution";

	HomeActivity homeActivity;
	CustomListView listView;
	JokeAdapter adapter;
	List<Joke> jokeList = new ArrayList<Joke>();

	RequestVo request;
	private BaseActivity.ResultCallback<?> refreshCallback;

	BaseActivity.ResultCallback<?> reloadCallback;

	BaseActivity.ResultCallback<?> loadMoreCallback;
	Handler handler = new TougaoRefreshHandler(TougaoTagFragment.this);

	@Override
	public String getFragmentName() {
		return "TougaoTagFragment";
	}

	View footerView;
	/**
	 * Starts at 1 and is set back to 1 before a refresh or a reload after an activity result.
	 */
	int page = 1;
	private String token = "";

	public JokeAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		homeActivity = (HomeActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_mycontribute, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The callbacks must exist before initViews, which sends the first request with
		// loadMoreCallback.
		createCallbacks();
		initViews(view);
		bindListeners();
	}

	protected void initViews(View view) {
		listView = (CustomListView) view.findViewById(R.id.lv_contribute);
		view.findViewById(R.id.rl_top).setVisibility(View.GONE);
		view.findViewById(R.id.ll_mycontribute_addjoke).setOnClickListener(
				new TougaoClickListener(this));

		footerView = View.inflate(homeActivity, R.layout.footer, null);
		listView.setOnLoadMoreListener(new TougaoFooterShowListener(this));
		adapter = new JokeAdapter(homeActivity, netHandler);
		adapter.setShowStatus(true);
		listView.setAdapter(adapter);
		// initRequest rebuilds the request from the current token and page, so it must follow any
		// change to page.
		initRequest();
		sendRequest(request, loadMoreCallback);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 200 reloads, from page 1. Any other code leaves the list as it is.
		if (200 == resultCode) {
			page = 1;
			initRequest();
			sendRequest(request, reloadCallback);
		}
	}

	protected void bindListeners() {
		listView.setOnRefreshListener(new TougaoRefreshListener(this));
		listView.setOnScrollIdleListener(new TougaoLoadMoreListener(this));
		listView.setOnItemClickListener(new TougaoItemClickListener(this));
	}

	protected void createCallbacks() {
		// Each callback is given this fragment, and through it the list, adapter and views.
		refreshCallback = new TougaoHeadCallback(this);
		reloadCallback = new TougaoRefreshCallback(this);
		loadMoreCallback = new TougaoLoadMoreCallback(this);
	}

	protected void initRequest() {
		// If no token is saved, the literal "token" is sent as the token.
		token = prefs.getString("token", "token");
		request = new RequestVo(homeActivity,
				ApiParamsUtil.getUserPagedParams(homeActivity,
						token, page, 10, actionName, ""),
				new JokeParser());
		// Requests from this fragment run without the request dialog. refresh shows its own
		// progress dialog instead.
		request.setShowDialog(false);
	}

	public void refresh() {
		// When logged out, the rows are cleared and a toast is shown, and no request is sent.
		if (!XdyApp.loggedIn) {
			adapter.setJokes(null);
			LogUtils.toast(XdyApp.instance, getResources().getString(R.string.user_unlogin));
		} else {
			progressDialog.setMessage("正在刷新数据...");
			showProgress();
			page = 1;
			initRequest();
			// Only the refresh path marks its request to be saved locally.
			request.isSaveLocal = true;
			sendRequest(request, refreshCallback);
		}
	}
}
