/*
 * Lists the user's own submissions as a paged, pull-to-refresh list of Jokes that shows each one's
 * status. initViews sends the first request with request and listCallback, so initRequest and
 * initCallbacks must have set them before it runs. A result code of 200 from a started activity
 * restarts at page 1 and reloads through refreshCallback. Listener and handler helpers in this
 * package read and change the package-private fields, such as jokes, page and request.
 */
package com.caldelor.xdy;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.caldelor.sdk.net.RequestVo;
import com.caldelor.xdy.adapter.JokeAdapter;
import com.caldelor.xdy.domain.Joke;
import com.caldelor.xdy.a.JokeParser;
import com.caldelor.xdy.util.ApiParamsUtil;
import com.caldelor.xdy.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的投稿界面
 **/
public class MyContributeActivity extends BaseActivity implements View.OnClickListener {
	private Button backButton;
	CustomListView listView;
	View footerView;
	JokeAdapter adapter;
	private String apiAction = "getContribution";
	List<Joke> jokes = new ArrayList<Joke>();
	/**
	 * 1-based page number sent with each request; set back to 1 before a refresh.
	 */
	int page = 1;
	String content = "";
	RequestVo request;
	private String userToken = "";
	BaseActivity.ResultCallback<?> listCallback;
	
	@Override
	protected void initViews() {
		listView = (CustomListView) findViewById(R.id.lv_contribute);
		backButton = (Button) findViewById(R.id.btn_mycontribute_back);
		footerView = View.inflate(this, R.layout.footer, null);

		findViewById(R.id.ll_mycontribute_addjoke).setOnClickListener(
				new AddJokeClickListener(this));
		listView.setOnLoadMoreListener(new ContributeLoadListener(this));
		
		adapter = new JokeAdapter(this, handler);
		adapter.setShowStatus(true);
		listView.setAdapter(adapter);
		// Uses request and listCallback as they are at this moment. If initRequest or
		// initCallbacks has not run yet, null is passed.
		sendRequest(request, listCallback);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code of 200 reloads, whatever the requestCode. isSaveLocal applies only to
		// this refresh request, because initRequest builds a new RequestVo each time.
		if (200 == resultCode) {
			page = 1;
			initRequest();
			request.isSaveLocal = true;
			sendRequest(request, refreshCallback);
		}
	}

	@Override
	protected void bindListeners() {
		backButton.setOnClickListener(this);
		listView.setOnRefreshListener(new ContributeRefreshListener(this));
		listView.setOnScrollIdleListener(new ContributeScrollListener(this));
		listView.setOnItemClickListener(new ContributeItemClickListener(this));
		listView.setOnItemLongClickListener(new ContributeItemLongClickListener(
				this));
	}

	private BaseActivity.ResultCallback<?> refreshCallback;

	@Override
	protected void initCallbacks() {
		listCallback = new ContributionListCallback(this);
		refreshCallback = new ContributionRefreshCallback(this);
	}

	@Override
	protected void initRequest() {
		// Falls back to the literal "token" when no token has been saved.
		userToken = preferences.getString("token", "token");
		// Asks for 10 items of the current page with the getContribution action; JokeParser turns
		// the reply into Jokes.
		request = new RequestVo(this, ApiParamsUtil.getUserPagedParams(
				getApplicationContext(), userToken, page, 10, apiAction, ""),
				new JokeParser());
		request.setShowDialog(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_mycontribute_back:// 返回
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Created when the activity object is constructed, before any of the setup methods run.
	 */
	Handler refreshHandler = new ContributeHandler(this);

	@Override
	protected void onResume() {
		super.onResume();
		if (null != adapter) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_mycontribute);
	}

}
