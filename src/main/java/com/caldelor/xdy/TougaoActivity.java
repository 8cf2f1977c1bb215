/*
 * Lets the user submit a joke as text, a picture or both. Tapping the image opens the system
 * picker with request code 2. The chosen picture's file path is looked up through MediaStore into
 * imagePath, and a scaled preview is shown. The submit button refuses only when the text is empty
 * and no image has been picked; otherwise it starts a SubmitJokeTask with the text and the upload
 * URL.
 */
package com.caldelor.xdy;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.caldelor.sdk.utils.ImageUtil;
import com.caldelor.sdk.utils.LogUtils;

import java.io.File;

/**
 * 投稿界面
 **/
public class TougaoActivity extends BaseActivity implements View.OnClickListener {

	EditText contentEdit;
	ImageView previewImage;
	private Button submitButton;
	private Button backButton;
	/**
	 * 要上传的图片地址
	 */
	public String imagePath;
	File imageFile;
	public String userToken = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_tougao_back: // 返回按钮
			finish();
			break;

		case R.id.iv_tougao: // 图片

			pickImage();
			break;

		case R.id.btn_tougao: {

			String content = contentEdit.getText().toString();
			// Submission is blocked only when both are missing: text alone, or an image with empty
			// text, goes through. Whitespace-only text counts as content.
			if (content.equals("") && imagePath == null) {
				LogUtils.toast(getApplicationContext(), XdyApp.instance.getString(R.string.noneupload));
				// Returns instead of breaking, so nothing else runs for this click.
				return;
			}
			// 投稿
			submitJoke("http://server.example/joke_new/android/upload!submitJoke.do", userToken,
					content);

			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void bindListeners() {
		backButton.setOnClickListener(this);
		previewImage.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	protected void initViews() {
		contentEdit = (EditText) findViewById(R.id.et_tougao);
		previewImage = (ImageView) findViewById(R.id.iv_tougao);
		submitButton = (Button) findViewById(R.id.btn_tougao);
		backButton = (Button) findViewById(R.id.btn_tougao_back);

	}

	/**
	 * 打开系统图片选择
	 */
	private void pickImage() {

		Intent intent = new Intent();
		/* 开启Pictures画面Type设定为image */
		intent.setType("image/*");
		/* 使用Intent.ACTION_GET_CONTENT这个Action */
		intent.setAction(Intent.ACTION_GET_CONTENT);
		/* 取得相片后返回本画面 */
		startActivityForResult(intent, 2);

	}


	/**
	 * Only the content and the URL go to the task, along with this activity; the task runs
	 * asynchronously once execute is called.
	 */
	public void submitJoke(String url, String userToken, String content) {
		SubmitJokeTask task = new SubmitJokeTask(this, content, url);
		task.execute();
	}

	/**
	 * 选择图片回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled picker leaves imagePath and the preview as they were.
		if (resultCode == Activity.RESULT_OK) {

			// Request code 2 is the picker started in pickImage.
			if (requestCode == 2) {
				try {
					// Any failure in the lookup, such as missing data or a missing column, is
					// caught and printed; the preview then stays unchanged.
					Uri uri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					// Turns the content URI into a file path through the DATA column; managedQuery
					// leaves the cursor's lifecycle to the activity.
					Cursor cursor = this.managedQuery(uri, proj, null, null,
							null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// Reads only the first row, which holds the single picked item.
					cursor.moveToFirst();
					imagePath = cursor.getString(column_index);
					// The preview is scaled with 50.0f. If decoding returns null, the old preview
					// stays while imagePath already points to the new file.
					Bitmap bitmap = ImageUtil.getZoomBitmap(imagePath, 50.0f);
					if (bitmap != null) {
						previewImage.setImageBitmap(bitmap);
					}
					LogUtils.d("path=" + imagePath);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}
	

	@Override
	protected void initCallbacks() {
	}

	@Override
	protected void initRequest() {
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_tougao);
	}
}
