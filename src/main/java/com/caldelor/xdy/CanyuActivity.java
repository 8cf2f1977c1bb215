/*
 * Lists jokes returned by the "getCommentsJoke" API call for the stored user token, starting from
 * page 1 with 10 items per page, in a pull-to-refresh list. initRequest builds the request and
 * initCallbacks builds the callbacks before initViews runs. initViews then creates the adapter and
 * sends the first request at once. Refresh, load-more, scroll-idle, item click and long-press are
 * each handed to a listener class that receives this activity. onResume redraws the rows when the
 * user returns.
 */
package com.caldelor.xdy;

import android.util.SparseArray;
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

public class CanyuActivity extends BaseActivity implements View.OnClickListener{
	private Button backButton;

	CustomListView listView;
	RequestVo request;
	ResultCallback<?> callback;
	JokeAdapter adapter;
	View footerView;
	private String requestMethod="getCommentsJoke";
	private ResultCallback<SparseArray<String>> stringCallback;
	List<Joke> jokes=new ArrayList<Joke>();


	/**
	 * Read into the request only when initRequest runs, so changing it later does not alter the
	 * request already built.
	 */
	int page=1;
	String content="";
	private String token="";
	@Override
	protected void initViews() {
		listView = (CustomListView) findViewById(R.id.lv_canyu);
		backButton=(Button) findViewById(R.id.btn_canyu_back);
		footerView=View.inflate(this,R.layout.footer, null);
		listView.setOnRefreshListener(new CanyuRefreshListener(this));
		adapter=new JokeAdapter(this,handler);
		listView.setAdapter(adapter);
		// Works only because BaseActivity.onCreate has already run initRequest and initCallbacks,
		// which set request and callback.
		sendRequest(request,callback);
		
	}

	@Override
	protected void bindListeners() {
		backButton.setOnClickListener(this);
		//上拉刷新
		listView.setOnLoadMoreListener(new CanyuLoadMoreListener(this));
		//footer刷新
		listView.setOnScrollIdleListener(new CanyuScrollListener(this));
		//item单击事件
		listView.setOnItemClickListener(new CanyuItemClickListener(this));
		//item长按监听
		listView.setOnItemLongClickListener(new CanyuItemLongClickListener(this));
	}

	@Override
	protected void initCallbacks() {
		stringCallback = new CanyuResultCallback(this);
		callback = new CanyuRequestCallback(this);
	}

	@Override
	protected void initRequest() {
		// When no token is stored, the literal "token" is sent instead.
		token=preferences.getString("token", "token");
		request=new RequestVo(this, ApiParamsUtil.getUserPagedParams(getApplicationContext(), token, page, 10,requestMethod, ""), new JokeParser());
		// This request never shows the progress dialog; the list's own refresh indicators are used
		// instead.
		request.setShowDialog(false);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_canyu_back:
			this.finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The adapter is only set in initViews, so the check avoids calling it before the view
		// setup has run.
		if(null!=adapter){
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_canyu);
	}
}
