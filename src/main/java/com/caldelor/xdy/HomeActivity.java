/*
 * Hosts the four main tabs (jokes, pictures, mine and more) as fragments in center_layout. Each
 * fragment is created the first time its tab is chosen and is hidden or shown after that. showTab
 * is the one route for switching. It hides every fragment and then adds or shows the chosen one.
 * For the joke and picture tabs it refreshes content when the font or picture preference differs
 * from what that tab last used. A receiver for "com.caldelor.xdy.update" records badge types and
 * lights tab badges. onCreate also loads a joke when the activity is opened with a jokeId extra,
 * and checks for an app update when online.
 */
package com.caldelor.xdy;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldelor.sdk.HtjxSDK;
import com.caldelor.sdk.net.ThreadPoolManager;
import com.caldelor.sdk.utils.LogUtils;
import com.caldelor.sdk.utils.NetUtil;
import com.caldelor.xdy.fragment.JokeFragment;
import com.caldelor.xdy.fragment.MineFragment;
import com.caldelor.xdy.fragment.MoreFragment;
import com.caldelor.xdy.fragment.PictureFragment;
import com.caldelor.xdy.util.LoginDialog;
import com.caldelor.xdy.view.XdyTabWidget;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends FragmentActivity implements XdyTabWidget.TabSelectListener {

	/**
	 * Saved in onSaveInstanceState and restored in onRestoreInstanceState, so onResume reopens the
	 * same tab after recreation.
	 */
	private int currentTab = 0;
	private XdyTabWidget tabWidget;
	PictureFragment pictureFragment;
	JokeFragment jokeFragment;
	MineFragment mineFragment;
	private MoreFragment moreFragment;
	private FragmentManager fragmentManager;
	private UpdateReceiver updateReceiver;
	/**
	 * The four font and picture fields hold the preference values each tab last showed. onCreate
	 * seeds them from preferences, so the first switch to an existing tab does not trigger a
	 * refresh.
	 */
	private String jokeFont;
	private String jokePic;
	private String pictureFont;
	private String picturePic;
	/**
	 * -1 means the activity was not opened to show a specific joke.
	 */
	int jokeId = -1;
	/**
	 * Tab indices that have received update broadcasts, each kept once; removeBadge takes an index
	 * out again.
	 */
	public List<Integer> badgeTypes = new ArrayList<>();
	private boolean mineBadge;
	
	private RelativeLayout topLayout;
	/**
	 * Set by the first back press; a second press while it is still true finishes the activity.
	 */
	boolean exitPending;
	private TextView titleView;
	private SharedPreferences preferences;
	
	private Bitmap iconBitmap;
	
	public LoginDialog.LoginCallback listener = new HomeLoginCallback(this);
	


	public Bitmap getIconBitmap() {
		return iconBitmap;
	}

	public void setIconBitmap(Bitmap iconBitmap) {
		this.iconBitmap = iconBitmap;
	}

	public List<Integer> getBadgeTypes() {
		return badgeTypes;
	}

	public boolean isMineBadgeShown() {
		return mineBadge;
	}

	/**
	 * The select listener is set again on every resume, after the current tab has been shown and
	 * highlighted.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.i("HomeActivity", "onResume homeactivity");
		showTab(currentTab);
		tabWidget.setCurrentTab(this, currentTab);
		tabWidget.setOnTabSelectListener(this);
		// The preference stored under key "2" decides the badge on tab 2; this code only turns
		// that badge on, never off.
		this.mineBadge = preferences.getBoolean("2" , false);
		if (mineBadge) {
			tabWidget.setBadgeVisible(this, 2, true);			
		} 
	}

	/**
	 * Shows the tab and also moves the widget's highlight; showTab alone is the TabSelectListener
	 * callback, for when the widget has already changed.
	 */
	public void selectTab(int index) {
		showTab(index);
		tabWidget.setCurrentTab(this, index);
	}

	@Override
	public void showTab(int index) {
		currentTab = index;
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		String font = preferences.getString("font","small");
		String pic = preferences.getString("pic", "no");
		switch (index) {
		case 0:
			topLayout.setVisibility(View.GONE);
			if (jokeFragment == null) {
				jokeFragment = new JokeFragment();
				transaction.add(R.id.center_layout, jokeFragment);
			} else {
				transaction.show(jokeFragment);
				// Example: the font was "small" when jokes were last shown and is now something
				// else, so the fragment is refreshed and the new values recorded; with no change,
				// its onResume is called directly instead.
				if (!font.equals(jokeFont) || !pic.equals(jokePic)) {
					jokeFragment.refreshCurrentTab();
					jokeFont = font;
					jokePic = pic;
				} else{
					jokeFragment.onResume();
				}
			}
			break;

		case 1:
			topLayout.setVisibility(View.GONE);
			if (pictureFragment == null) {
				pictureFragment = new PictureFragment();
				transaction.add(R.id.center_layout, pictureFragment);
			} else {
				transaction.show(pictureFragment);
				if (!font.equals(pictureFont) || !pic.equals(picturePic)) {
					pictureFragment.refreshCurrentTab();
					pictureFont = font;
					picturePic = pic;
				}else{
					pictureFragment.onResume();
				}
			}
			break;
			
		case 2:
			topLayout.setVisibility(View.VISIBLE);
			titleView.setText("我的");
			if (mineFragment == null) {
				mineFragment = new MineFragment();
				transaction.add(R.id.center_layout, mineFragment);
			} else{
				transaction.show(mineFragment);
				// The mine tab reloads user info every time it is shown again.
				mineFragment.refreshUserInfo();
			}
			
			break;
			
		case 3:
			topLayout.setVisibility(View.VISIBLE);
			titleView.setText("更多");
			if (moreFragment == null) {
				moreFragment = new MoreFragment();
				transaction.add(R.id.center_layout, moreFragment);
			} else
				transaction.show(moreFragment);
			break;
			
		default:
			break;
		}
		// Allows the commit even after state has been saved, accepting that this change may be
		// lost on recreation, instead of throwing.
		transaction.commitAllowingStateLoss();
	}

	public void removeBadge(int index) {
		if (badgeTypes.contains(index)) {
			// The cast makes remove(Object) drop the value rather than the element at that
			// position; with [2, 0], removeBadge(0) removes 0, whereas remove(0) would remove the
			// 2.
			badgeTypes.remove((Integer)index);
		}
		tabWidget.setBadgeVisible(this, index, false);
	}
	
	private void hideFragments(FragmentTransaction transaction) {
		if (jokeFragment != null) {
			transaction.hide(jokeFragment);
		}
		if (pictureFragment != null) {
			transaction.hide(pictureFragment);
		}
		if (mineFragment != null) {
			transaction.hide(mineFragment);
		}
		if (moreFragment != null) {
			transaction.hide(moreFragment);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("index", currentTab);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs between onStart and onResume, so the restored index is the one onResume passes to
		// showTab.
		currentTab = savedInstanceState.getInt("index");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences=XdyApp.instance.prefs;
		jokeFont = preferences.getString("font", "small");
		pictureFont = preferences.getString("font","small");
		jokePic = preferences.getString("pic", "no");
		picturePic = preferences.getString("pic", "no");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(null);
		setContentView(R.layout.activity_home);
		com.xiaomi.mipush.sdk.d.d(getApplicationContext(), "open", null);
		fragmentManager = getSupportFragmentManager();
		tabWidget = (XdyTabWidget) findViewById(R.id.tab_widget);
		topLayout = (RelativeLayout) findViewById(R.id.rl_home_top);
		titleView = (TextView) findViewById(R.id.tv_home_title);
		// An empty path leaves iconBitmap null.
		String path =preferences.getString("iconPath", "");
		if(!TextUtils.isEmpty(path)){
			iconBitmap = BitmapFactory.decodeFile(path);
		}
		checkJokeIntent();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.caldelor.xdy.update");
		this.updateReceiver = new UpdateReceiver();
		// Registered here and unregistered in onDestroy, which also clears the field so it is not
		// unregistered twice.
		this.registerReceiver(updateReceiver, filter);
		if(NetUtil.hasConnectedNetwork(HomeActivity.this)){
			View view = View.inflate(HomeActivity.this, R.layout.dialog_update_apk, null);
			// The update check only runs when a network is connected; its dialog views come from
			// dialog_update_apk.
			HtjxSDK.checkVersionUpdate(HomeActivity.this, view,
					(TextView) view.findViewById(R.id.tv_update_info),
					(TextView) view.findViewById(R.id.tv_update_size),
					(TextView) view.findViewById(R.id.tv_update_vesrion),
					(Button) view.findViewById(R.id.nav_s),
					(Button) view.findViewById(R.id.pov_s), null,false);
		}
	}

	private void checkJokeIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			// getIntExtra falls back to -1 when the extra is missing, which skips the load below.
			jokeId  = intent.getIntExtra("jokeId", -1);
		} else jokeId = -1;
		if (jokeId != -1) {
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage("加载中...");
			// The dialog cannot be cancelled by the user while JokeLoadTask runs with it on the
			// shared thread pool.
			dialog.setCancelable(false);
			JokeLoadTask task = new JokeLoadTask(this,
					ThreadPoolManager.getInstance(), dialog);
			task.execute();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press shows a toast, sets exitPending, starts ExitTimerThread and
		// consumes the key. A press while exitPending is true finishes the activity and then falls
		// through to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (!exitPending) {
				LogUtils.toast(this, "再按一次返回键退出");
				exitPending = true;
				new ExitTimerThread(this).start();
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.i("HomeActivity", "onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		com.xiaomi.mipush.sdk.d.f(getApplicationContext(), "open", null);
		if (updateReceiver != null) {
			unregisterReceiver(updateReceiver);
			updateReceiver = null;
		}
		LogUtils.i("HomeActivity", "onDestroy");
		super.onDestroy();
	}

	/**
	 * Fragments that have not been created yet are skipped; the joke and picture fragments get
	 * their onResume called directly and the mine fragment reloads user info.
	 */
	public void refreshFragments() {
		if (jokeFragment != null)
		{
			jokeFragment.onResume();
		}
		if(pictureFragment != null){
			pictureFragment.onResume();
		}
		if (mineFragment != null) {
			mineFragment.refreshUserInfo();
		}
	}

	private class UpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The "type" extra is read as a tab index: 0 for jokes, 1 for pictures, 2 for mine.
			int index = intent.getIntExtra("type", -1);
			if (!badgeTypes.contains(index)) {
				badgeTypes.add(index);
			}
			// The in-tab indicator is only shown when the update is for the tab now open; the tab
			// badge below is lit in every case.
			if (index == currentTab) {
				if (index == 0 && jokeFragment != null) {
					jokeFragment.setUpdateButtonVisible(true);
				}else if (1 == index&&pictureFragment!=null) {
					pictureFragment.setUpdateVisible(true);
				}else if(2==index&&mineFragment!=null){
					mineFragment.showUpdateBadge();
				}
			}
			tabWidget.setBadgeVisible(HomeActivity.this, index, true);
		}

	}
}
