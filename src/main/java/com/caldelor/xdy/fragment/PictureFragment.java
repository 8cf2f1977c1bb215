/*
 * Hosts three swipeable pages for picture jokes: two JokeTagFragments for the newest and hottest
 * lists, and a TougaoTagFragment for the user's own contributions. The top-bar buttons move the
 * pager, and the page-change listener bound in bindListeners keeps the buttons styled to the page.
 * currentTab records the page last passed to selectTab and decides which page refreshCurrentTab
 * and refreshContributionTab act on. onResume refreshes the user photo and either shows the update
 * marker or rechecks the contribution page.
 */
package com.caldelor.xdy.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.caldelor.xdy.HomeActivity;
import com.caldelor.xdy.R;
import com.caldelor.xdy.XdyApp;
import com.caldelor.xdy.adapter.FragmentVPAdapter;
import com.caldelor.xdy.util.JokeType;
import com.caldelor.xdy.util.LoginDialog;

import java.util.ArrayList;

public class PictureFragment extends BaseFragment implements View.OnClickListener {

	// data
	private HomeActivity homeActivity;
	/**
	 * Order matters: indexes 0 and 1 hold JokeTagFragments and index 2 the TougaoTagFragment. The
	 * casts in refreshCurrentTab and refreshContributionTab rely on this order.
	 */
	private ArrayList<BaseFragment> fragments;

	// view
	private ViewPager viewPager;
	private FragmentVPAdapter pagerAdapter;
	private View topBarView;

	// view pager
	private ViewPager.OnPageChangeListener pageChangeListener = new PicturePageChangeListener(
			this);

	// view
	private ImageView userPhotoView;
	private Button newButton;
	private Button hotButton;
	private Button addButton;
	private ImageButton updateButton;

	// var
	/** 0 : 最新 | 1 : 最热 | 2 : 我的投稿 */
	private int currentTab;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		homeActivity = (HomeActivity) activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		updateUserPhoto();
		// A pending badge of type 1 shows the update marker and jumps to the first page. Otherwise
		// only the contribution page is rechecked against the login state.
		if (homeActivity.getBadgeTypes().contains(1)) {
			setUpdateVisible(true);
			viewPager.setCurrentItem(0);
		} else {
			refreshContributionTab();
		}
	}

	private void updateUserPhoto() {
		Bitmap iconBitmap = homeActivity.getIconBitmap();
		// Without a stored icon bitmap, the logged-out placeholder is shown instead.
		if (iconBitmap != null) {
			userPhotoView.setBackgroundDrawable(new BitmapDrawable(iconBitmap));
		} else {
			userPhotoView.setBackgroundResource(R.drawable.bg_user_unlogin);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_picture, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		bindListeners();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is built in initViews but attached to the pager only here, once the running
		// transaction is done: a pager already on screen adds its pages at once, and the adapter's
		// nested executePendingTransactions would throw (first click on this tab).
		viewPager.post(this::setupPager);
	}

	private void initViews(View view) {
		viewPager = (ViewPager) view
				.findViewById(R.id.fragment_picture_view_pager);
		fragments = new ArrayList<BaseFragment>();
		if (fragments == null || fragments.size() < 3) {
			initFragments();
		}
		// The adapter gets the three fragments plus JokeType.PICTURE, and is only attached to the
		// pager later by setupPager.
		pagerAdapter = new FragmentVPAdapter(getFragmentManager(), fragments,
				JokeType.PICTURE);

		topBarView = view.findViewById(R.id.top_picture);
		userPhotoView = (ImageView) topBarView.findViewById(R.id.iv_user_photo);
		newButton = (Button) topBarView.findViewById(R.id.bt_joke_new);
		hotButton = (Button) topBarView.findViewById(R.id.bt_joke_hot);
		addButton = (Button) topBarView.findViewById(R.id.bt_joke_add);
		updateButton = (ImageButton) topBarView.findViewById(R.id.iv_joke_update);
		// Starts styled as page 0, which matches currentTab's default of 0.
		updateTabStyle(0);
	}

	public void refreshCurrentTab() {
		// Looks the page up by currentTab, so this acts on whichever page selectTab last recorded.
		BaseFragment fragment = pagerAdapter.getFragment(currentTab);
		if (currentTab == 2) {
			((TougaoTagFragment) fragment).refresh();
		} else if (currentTab == 0) {
			((JokeTagFragment) fragment).refreshJokes();
			// Refreshing the newest page also hides the update marker and removes badge type 1,
			// which onResume checks.
			updateButton.setBackgroundColor(Color.TRANSPARENT);
			homeActivity.removeBadge(1);
		} else {
			((JokeTagFragment) fragment).refreshJokes();
		}
	}

	private void initFragments() {
		fragments.clear();
		// Two JokeTagFragments fill indexes 0 and 1, and the contribution page is appended last as
		// index 2.
		for (int i = 0; i < 2; i++) {
			JokeTagFragment f = new JokeTagFragment();
			fragments.add(f);
		}
		TougaoTagFragment f = new TougaoTagFragment();
		fragments.add(f);
	}

	private void bindListeners() {
		userPhotoView.setOnClickListener(this);
		newButton.setOnClickListener(this);
		hotButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		updateButton.setOnClickListener(this);
		viewPager.setOnPageChangeListener(pageChangeListener);
	}

	private void setupPager() {
		viewPager.setAdapter(pagerAdapter);
		viewPager.invalidate();
		// No notifyDataSetChanged here: setAdapter has already added the pages on screen, and
		// notifying again would drop and re-create them, so each would load its first page twice.
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public String getFragmentName() {
		return "PictureFragment";
	}

	void selectTab(int position) {
		// Any position is stored, but only 0, 1 and 2 change the button styles.
		currentTab = position;
		switch (position) {
		case 0:
			updateTabStyle(0);
			break;
		case 1:
			updateTabStyle(1);
			break;
		case 2:
			updateTabStyle(2);
			break;
		default:
			break;
		}
	}

	/**
	 * The button for the given page gets its _selected background and white text, and the other
	 * two get _normal and black. Any other value leaves the bar unchanged.
	 */
	private void updateTabStyle(int position) {
		switch (position) {
		case 0:
			newButton.setBackgroundResource(R.drawable.bg_new_selected);
			hotButton.setBackgroundResource(R.drawable.bg_hot_normal);
			addButton.setBackgroundResource(R.drawable.bg_add_joke_normal);
			newButton.setTextColor(Color.WHITE);
			hotButton.setTextColor(Color.BLACK);
			addButton.setTextColor(Color.BLACK);
			break;
		case 1:
			newButton.setBackgroundResource(R.drawable.bg_new_normal);
			hotButton.setBackgroundResource(R.drawable.bg_hot_selected);
			addButton.setBackgroundResource(R.drawable.bg_add_joke_normal);
			hotButton.setTextColor(Color.WHITE);
			newButton.setTextColor(Color.BLACK);
			addButton.setTextColor(Color.BLACK);
			break;
		case 2:
			newButton.setBackgroundResource(R.drawable.bg_new_normal);
			hotButton.setBackgroundResource(R.drawable.bg_hot_normal);
			addButton.setBackgroundResource(R.drawable.bg_add_joke_selected);
			addButton.setTextColor(Color.WHITE);
			hotButton.setTextColor(Color.BLACK);
			newButton.setTextColor(Color.BLACK);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result, whatever its codes, sends the pager back to the newest page.
		viewPager.setCurrentItem(0);
	}

	public void setUpdateVisible(boolean isVisible) {
		if (isVisible) {
			// Showing the marker sets a background image; hiding it clears the background to
			// transparent.
			updateButton.setBackgroundResource(R.drawable.bg_slid_bar_update);
		} else {
			updateButton.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_user_photo:
			// A logged-out user gets the login dialog with a callback bound to this fragment. A
			// logged-in user is sent to the host's tab 2 instead.
			if (!XdyApp.loggedIn) {
				LoginDialog.getInstance(homeActivity, new PictureLoginCallback(this)).show();
			} else {
				homeActivity.selectTab(2);
			}
			break;
		case R.id.bt_joke_new:
			viewPager.setCurrentItem(0);
			break;
		case R.id.bt_joke_hot:
			viewPager.setCurrentItem(1);
			break;
		case R.id.bt_joke_add:
			viewPager.setCurrentItem(2);
			break;
		case R.id.iv_joke_update:
			refreshCurrentTab();
			break;
		default:
			break;
		}
	}

	public void refreshContributionTab() {
		// Does nothing unless the contribution page is current.
		if (currentTab == 2) {
			TougaoTagFragment fragment = (TougaoTagFragment) pagerAdapter.getFragment(currentTab);
			int count = fragment.getAdapter().getCount();
			// Reloads only when the list no longer matches the login state. For example, a
			// logged-in user with 0 rows triggers a fetch, and a logged-out user with 5 rows
			// triggers a refresh that clears them.
			if ((XdyApp.loggedIn && count == 0)
					|| (!XdyApp.loggedIn && count > 0)) {
				fragment.refresh();
			}
		}
	}
}
