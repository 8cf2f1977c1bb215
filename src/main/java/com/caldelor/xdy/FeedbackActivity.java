/*
 * Sends the user's feedback text with the "submitFeedback" method as a POST to a fixed URL, and
 * parses the reply with ResponseCodeParser. Nothing is built at start-up. Each press of submit
 * reads the current text and the stored token and builds a fresh request. The reply goes to
 * FeedbackResultCallback, which initCallbacks creates.
 */
package com.caldelor.xdy;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.caldelor.sdk.net.RequestVo;
import com.caldelor.sdk.utils.NetUtil;
import com.caldelor.xdy.a.ResponseCodeParser;
import com.caldelor.xdy.util.ApiParamsUtil;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	private Button backButton;
	private Button submitButton;
	private String content;
	private RequestVo request;
	private ResultCallback<?> callback;
	EditText contentEdit;
	private String token = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_feedback_back:
			this.finish();
			break;
		case R.id.btn_feedbacksubmit:
			content=contentEdit.getText().toString();
			// Blank or whitespace-only input is refused before any request is made; for example "
			// " trims to "".
			if ("".equals(content.trim())) {
				Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
				return;
			}else if(NetUtil.hasConnectedNetwork(this)){
				token = preferences.getString("token", "token");
				request=new RequestVo(getApplicationContext(), ApiParamsUtil.submitNameContentParams(getApplicationContext(), token, content, "submitFeedback", 
																	""), new ResponseCodeParser());
				request.setUrl("http://test.api.example/joke_new/android/android!api.do");
				request.setType("post");
				try {
					sendRequest(request, callback);
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure while queuing the request is rethrown unchecked with the same
					// message, so it is not silently swallowed.
					throw new RuntimeException(e.getMessage());
				}
			}else{
				toast("网络未连接");
				return;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_feedback);
	}

	@Override
	protected void bindListeners() {
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	protected void initViews() {
		backButton = (Button) findViewById(R.id.btn_feedback_back);
		submitButton = (Button) findViewById(R.id.btn_feedbacksubmit);
		contentEdit = (EditText) findViewById(R.id.et_feedback);
	}

	@Override
	protected void initCallbacks() {

		callback = new FeedbackResultCallback(this);
	}

	@Override
	protected void initRequest() {
	}
}
