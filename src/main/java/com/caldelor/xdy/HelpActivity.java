/*
 * Shows the static help layout; the only behaviour is a back button that finishes the activity,
 * and no request or callback is set up.
 */
package com.caldelor.xdy;

import android.view.View;
import android.widget.Button;

public class HelpActivity extends BaseActivity implements View.OnClickListener {

		private Button backButton;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_help_back:
				this.finish();
				break;
			default:
				break;
			}
		}
		
		@Override
		protected void bindListeners() {
			// Safe to use here because BaseActivity.onCreate calls initViews, which finds the
			// button, before bindListeners.
			backButton.setOnClickListener(this);
		}

		@Override
		protected void initViews() {
			backButton = (Button) findViewById(R.id.btn_help_back);
		}

		@Override
		protected void initCallbacks() {
		}

		@Override
		protected void initRequest() {
		}

		@Override
		protected void setLayout() {
			setContentView(R.layout.activity_help);
		}
	}
