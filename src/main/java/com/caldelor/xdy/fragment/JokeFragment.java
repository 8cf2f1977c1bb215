/*
 * Hosts the joke section: a top bar with the user photo, three tab buttons and an update button
 * sits above a ViewPager of three child pages. The first two pages are JokeTagFragment instances
 * and the third is a TougaoTagFragment. The tab buttons move the pager, and selectTab records the
 * page index in currentTab and restyles the buttons; the update button refreshes whatever page
 * currentTab names. onResume reads badge and avatar state from the attached HomeActivity, so the
 * fragment relies on being attached to that activity. The adapter is set on the pager in a
 * runnable posted from onActivityCreated, not during view setup.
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

public class JokeFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public String getFragmentName() {
        return "JokeFragment";
    }

    private View topBar;
    private ViewPager viewPager;
    private ImageView userPhoto;
    private Button newButton, hotButton, addButton;
    private ImageButton updateButton;
    private FragmentVPAdapter pagerAdapter;
    /**
     * Index of the page that refreshCurrentTab and refreshContributionTab act on; it starts at 0
     * and is changed only by selectTab.
     */
    private int currentTab;
    private HomeActivity homeActivity;
    /**
     * Built once by initFragments and kept when the view is created again, so each new adapter
     * made in initViews wraps the same page instances.
     */
    private ArrayList<BaseFragment> fragments;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException for any other host; onResume, onClick and the refresh
        // methods all go through homeActivity.
        homeActivity = (HomeActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUserPhoto();
        // When badge type 0 is present, the update button is highlighted and the pager jumps to
        // page 0. Otherwise the contribution page is checked against the login state.
        if (homeActivity.getBadgeTypes().contains(0)) {
            setUpdateButtonVisible(true);
            viewPager.setCurrentItem(0);
        } else {
            refreshContributionTab();
        }
    }

    /**
     * Falls back to the not-logged-in background whenever HomeActivity holds no bitmap, for
     * example right after logout clears it.
     */
    private void updateUserPhoto() {
        Bitmap iconBitmap = homeActivity.getIconBitmap();
        if (iconBitmap != null) {
            userPhoto.setBackgroundDrawable(new BitmapDrawable(iconBitmap));
        } else {
            userPhoto.setBackgroundResource(R.drawable.bg_user_unlogin);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_joke, container, false);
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
        // Posted, like PictureFragment's: a pager already on screen (this tab first opened after
        // home was shown) adds its pages at once, and the adapter's nested
        // executePendingTransactions would throw.
        viewPager.post(this::bindAdapter);
    }

    private void initViews(View parent) {
        viewPager = (ViewPager) parent.findViewById(R.id.fragment_joke_view_pager);
        initFragments();
        // The adapter gets getFragmentManager(), the manager this fragment itself belongs to,
        // rather than a child manager.
        pagerAdapter = new FragmentVPAdapter(getFragmentManager(), fragments, JokeType.JOKE);
        topBar = parent.findViewById(R.id.top_joke);
        userPhoto = (ImageView) topBar.findViewById(R.id.iv_user_photo);
        newButton = (Button) topBar.findViewById(R.id.bt_joke_new);
        hotButton = (Button) topBar.findViewById(R.id.bt_joke_hot);
        addButton = (Button) topBar.findViewById(R.id.bt_joke_add);
        updateButton = (ImageButton) topBar.findViewById(R.id.iv_joke_update);
        // Styles tab 0 as selected before any page change arrives, matching currentTab's initial
        // value of 0.
        updateTabStyles(0);
    }

    /**
     * The add order fixes the page indexes: 0 and 1 are JokeTagFragment, 2 is TougaoTagFragment.
     * The casts in refreshCurrentTab and refreshContributionTab depend on this order. A view
     * created again keeps the three pages made the first time.
     */
    private void initFragments() {
        if (fragments == null) {
            fragments = new ArrayList<BaseFragment>();
            for (int i = 0; i < 2; i++) {
                JokeTagFragment f = new JokeTagFragment();
                fragments.add(f);
            }
            TougaoTagFragment f = new TougaoTagFragment();
            fragments.add(f);
        }
    }


    public void refreshCurrentTab() {
        // Example: with currentTab 0 the first joke page reloads, the update button loses its
        // highlight and HomeActivity drops badge 0; with 1 the page only reloads; with 2 the
        // contribution page's refresh runs.
        BaseFragment currentFragment = pagerAdapter.getFragment(currentTab);
        if (currentTab == 2) {
            ((TougaoTagFragment) currentFragment).refresh();
        } else if (currentTab == 0) {
            ((JokeTagFragment) currentFragment).refreshJokes();
            updateButton.setBackgroundColor(Color.TRANSPARENT);
            homeActivity.removeBadge(0);
        } else {
            ((JokeTagFragment) currentFragment).refreshJokes();
        }
    }

    public void refreshContributionTab() {
        if (currentTab == 2) {
            TougaoTagFragment f = (TougaoTagFragment) pagerAdapter.getFragment(currentTab);
            int count = f.getAdapter().getCount();
            // Refreshes only when the list disagrees with the login state: logged in with 0 items,
            // or logged out with items still shown. Because && binds tighter than ||, this reads
            // as (loggedIn && count == 0) || (!loggedIn && count > 0); e.g. logged out with 5
            // items triggers a refresh, logged in with 5 does not.
            if (XdyApp.loggedIn && count == 0 || !XdyApp.loggedIn && count > 0) {
                f.refresh();
            }
        }
    }

    private void bindListeners() {
        userPhoto.setOnClickListener(this);
        newButton.setOnClickListener(this);
        hotButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * Runs from the runnable posted in onActivityCreated, once the pager is attached.
     */
    private void bindAdapter() {
        viewPager.setAdapter(pagerAdapter);
        viewPager.invalidate();
        // No notifyDataSetChanged: setAdapter has already added the pages, and notifying again
        // would re-create them, so each would load its first page twice.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_user_photo:
                // When logged out, the photo opens the login dialog with a JokeLoginCallback bound
                // to this fragment; when logged in, it switches HomeActivity to tab 2.
                if (!XdyApp.loggedIn) {
                    LoginDialog.getInstance(homeActivity, new JokeLoginCallback(JokeFragment.this)).show();
                } else {
                    homeActivity.selectTab(2);
                }
                break;
            case R.id.bt_joke_new:
                // The three tab buttons only move the pager to pages 0, 1 and 2; they do not call
                // selectTab themselves.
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

    /**
     * Initialized when the fragment is constructed, so it already exists when bindListeners
     * registers it on the pager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new JokePageListener(this);

    /**
     * Every case passes the same index on, so an index outside 0..2 still changes currentTab but
     * leaves the button styles as they were.
     */
    void selectTab(int index) {
        this.currentTab = index;
        switch (index) {
            case 0:
                updateTabStyles(0);
                break;
            case 1:
                updateTabStyles(1);
                break;
            case 2:
                updateTabStyles(2);
                break;
        }
    }

    /**
     * Each case sets all three buttons: the chosen one gets its selected drawable and white text,
     * the other two their normal drawable and black text, so no styling from the previous tab
     * survives.
     */
    private void updateTabStyles(int index) {
        switch (index) {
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
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores requestCode, resultCode and data; any result delivered here just returns the
        // pager to page 0.
        viewPager.setCurrentItem(0);
    }

    /**
     * false clears the button to transparent, as refreshCurrentTab does on tab 0; true applies the
     * highlight drawable, as onResume does when badge 0 is present.
     */
    public void setUpdateButtonVisible(boolean visible) {
        if (visible) {
            updateButton.setBackgroundResource(R.drawable.bg_slid_bar_update);
        } else {
            updateButton.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
