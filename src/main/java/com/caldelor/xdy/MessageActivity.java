/*
 * Lists the signed-in user's reply messages in a CustomListView, a page at a time. initRequest
 * builds messagesRequest for "getMyMsgs" from the stored token and page. initViews attaches a
 * MessageAdapter over messages and sends that request to loadCallback. Refresh, load-more and
 * scroll-idle events go to helper listeners that hold this activity.
 */
package com.caldelor.xdy;

import android.util.SparseArray;
import android.view.View;
import android.widget.Button;

import com.caldelor.sdk.net.RequestVo;
import com.caldelor.xdy.adapter.MessageAdapter;
import com.caldelor.xdy.domain.ReplyMessage;
import com.caldelor.xdy.a.MessageParser;
import com.caldelor.xdy.util.ApiParamsUtil;
import com.caldelor.xdy.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity implements View.OnClickListener {
	
	CustomListView listView;
	RequestVo messagesRequest;
	BaseActivity.ResultCallback<?> loadCallback;
	MessageAdapter adapter;
	View footerView;
	private Button backButton;
	private BaseActivity.ResultCallback<SparseArray<String>> stringCallback;

	@Override
	protected void initViews() {
		listView = (CustomListView) findViewById(R.id.lv_message);
		backButton = (Button) findViewById(R.id.btn_message_back);
		footerView = View.inflate(this, R.layout.footer, null);
		listView.setOnLoadMoreListener(new MessageLoadMoreListener(this));
		// The adapter shares the messages list and the inherited handler, so rows added to
		// messages show after a notify.
		adapter = new MessageAdapter(messages, this, handler);
		listView.setAdapter(adapter);
		// messagesRequest is only sent here; it must already have been built by initRequest.
		sendRequest(messagesRequest, loadCallback);
	}

	@Override
	protected void bindListeners() {
		
		backButton.setOnClickListener(this);
		listView.setOnRefreshListener(new MessageRefreshListener(this));
		listView.setOnScrollIdleListener(new MessageScrollListener(this));
	}

	@Override
	protected void initCallbacks() {
		stringCallback = new MessageResultCallback(this);
		loadCallback = new MessageCallback(this);
	}

	private String requestMethod = "getMyMsgs";
	@Override
	protected void initRequest() {
		// Without a saved login the literal "token" is sent as the user token.
		token = preferences.getString("token", "token");
		messagesRequest = new RequestVo(this, ApiParamsUtil.getUserPagedParams(
				getApplicationContext(), token, page, 10, requestMethod, ""),
				new MessageParser());
		messagesRequest.setShowDialog(false);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_message_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the list on return, e.g. after an opened message changes.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	List<ReplyMessage> messages = new ArrayList<ReplyMessage>();
	int page = 1;
	private String emptyText = "";
	private String token = "";
	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_message);
	}

}
