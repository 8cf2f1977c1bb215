/*
 * Extends ListView with a pull-down refresh header and end-of-list load-more callbacks. The header
 * is inflated, measured and hidden above the first row by a negative top padding; onTouchEvent
 * drives a four-state machine (DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING) from the
 * finger's travel, and updateHeader redraws the header for each state. The owner must call
 * onRefreshComplete to hide the header after a refresh, and finishLoadMore before the end-of-list
 * callbacks can fire again.
 */
package com.caldelor.xdy.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caldelor.xdy.R;
import com.caldelor.xdy.XdyApp;

import java.util.Date;

public class CustomListView extends ListView implements AbsListView.OnScrollListener {

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private OnRefreshListener refreshListener;
	public OnLoadMoreListener loadMoreListener;
	public OnScrollIdleListener scrollIdleListener;
	/**
	 * Stays false until setOnRefreshListener runs, so a list without a refresh listener never
	 * shows the pull header.
	 */
	private boolean refreshEnabled;
	/**
	 * True while the current gesture began at, or has since reached, the top of the list (position
	 * 0, the header, first visible); cleared on ACTION_UP.
	 */
	private boolean headerTouched = false;

	private TextView headTitle;
	private TextView headLastUpdate;
	private ImageView headArrow;
	private ProgressBar headProgressBar;

	private int headHeight;
	private int headWidth;
	private int headState;// 头刷新状态

	private View headerView;
	private Animation flipUpAnimation;
	private Animation flipDownAnimation;

	/**
	 * Set when a drag goes from release back to pull; cleared on ACTION_UP and after updateHeader
	 * plays the flip-up animation.
	 */
	private boolean arrowFlipped = false;
	/**
	 * loadingMore is set when the last item shows and holds until finishLoadMore;
	 * loadMoreTriggered records that the scroll-idle callback for that load already fired.
	 */
	private boolean loadingMore = false;
	private boolean loadMoreTriggered = false;
	private int firstVisible;
	private int totalItemCount;
	private int lastVisible;
	private float startY;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	public interface OnScrollIdleListener {
		void onScrollIdle();
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CustomListView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * 初始化控件
	 * 
	 * @param context
	 */
	private void initView(Context context) {
		setCacheColorHint(Color.TRANSPARENT);

		headerView = View.inflate(context, R.layout.head, null);

		headArrow = (ImageView) headerView.findViewById(R.id.head_arrow);
		headProgressBar = (ProgressBar) headerView.findViewById(R.id.progressbar);
		headTitle = (TextView) headerView.findViewById(R.id.head_title);
		headLastUpdate = (TextView) headerView.findViewById(R.id.head_last_update);

		headArrow.setMinimumWidth(50);
		headArrow.setMinimumHeight(70);
		// The header has no layout params yet, so measureView falls back to full width and
		// wrap-content height; that measured height is how far it is pushed off-screen.
		measureView(headerView);
		headWidth = headerView.getMeasuredWidth();
		headHeight = headerView.getMeasuredHeight();

		headerView.setPadding(0, -1 * headHeight, 0, 0);
		addHeaderView(headerView);
		setOnScrollListener(this);

		// 动画效果设置
		flipUpAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		// fillAfter keeps the arrow at its final angle; flipDown turns it from 0 to -180 degrees
		// for the release state and flipUp turns it back, both about its centre.
		flipUpAnimation.setDuration(250);
		flipUpAnimation.setFillAfter(true);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setDuration(200);
		flipDownAnimation.setFillAfter(true);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		headState = DONE;
		refreshEnabled = false;
	}

	/**
	 * 测量View
	 * 
	 * @param child
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// A parent spec of 0 is an unspecified size of 0, so the width is unconstrained; the
		// height is exact only for a positive layout height, otherwise unspecified so the header
		// takes its natural height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * 响应触摸事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float moveY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getRawY();
			// A pull can only start when the first visible position is 0, that is when the header
			// row is at the top.
			if (firstVisible == 0 && !headerTouched) {
				headerTouched = true;
			}
			break;

		case MotionEvent.ACTION_UP:
			if (headState != REFRESHING) {
				if (headState == PULL_TO_REFRESH) {
					headState = DONE;
					updateHeader();
				} else if (headState == RELEASE_TO_REFRESH) {
					headState = REFRESHING;
					updateHeader();
					// updateHeader has just set the padding to 0 so the whole header shows while
					// refreshing; the listener is called only if the header's last measured height
					// reaches headHeight, otherwise the header is reset at once.
					if (headerView.getMeasuredHeight() >= headHeight) {
						notifyRefresh();
					} else {
						onRefreshComplete();
					}
				}
			}
			headerTouched = false;
			arrowFlipped = false;
			break;

		case MotionEvent.ACTION_MOVE:
			moveY = ev.getRawY();
			if (firstVisible == 0 && !headerTouched) {
				startY = moveY;
				headerTouched = true;
			}
			// The header follows the finger only on a list that refreshes, and only for a drag
			// that began, or came, at the top.
			if (refreshEnabled && headerTouched && headState != REFRESHING) {
				if (headState == PULL_TO_REFRESH) {
					// Finger travel is divided by 3, so with a 60 px header the state becomes
					// release after 180 px of downward drag; dragging back to or above startY
					// returns to DONE.
					if ((moveY - startY) / 3 >= headHeight
							&& moveY - startY > 0) {
						headState = RELEASE_TO_REFRESH;
						updateHeader();
					} else if (moveY - startY <= 0) {
						headState = DONE;
						updateHeader();
					}
				} else if (headState == RELEASE_TO_REFRESH) {
					if ((moveY - startY) / 3 < headHeight
							&& moveY - startY > 0) {
						headState = PULL_TO_REFRESH;
						updateHeader();
						arrowFlipped = true;
					} else if (moveY - startY <= 0) {
						headState = DONE;
						updateHeader();
					}
				} else if (headState == DONE) {
					if (moveY - startY > 0) {
						headState = PULL_TO_REFRESH;
						updateHeader();
					}
				}

				// Top padding tracks a third of the drag minus the header height: 150 px of drag
				// on a 60 px header gives -10, showing 50 px; 240 px gives +20, adding space above
				// it.
				if (headState == PULL_TO_REFRESH) {
					headerView.setPadding(0, (int) ((moveY - startY) / 3
							- headHeight), 0, 0);
				}
				if (headState == RELEASE_TO_REFRESH) {
					headerView.setPadding(0, (int) ((moveY - startY) / 3
							- headHeight), 0, 0);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 通知刷新
	 */
	private void notifyRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/**
	 * 更新头部刷新信息
	 */
	private void updateHeader() {
		switch (headState) {
		case PULL_TO_REFRESH:
			headArrow.setVisibility(View.VISIBLE);
			headProgressBar.setVisibility(View.GONE);
			headTitle.setVisibility(View.VISIBLE);
			headLastUpdate.setVisibility(View.VISIBLE);

			headArrow.clearAnimation();
			headTitle.setText("下拉可以刷新");

			// The turn back plays only when arriving from the release state, and the flag is
			// cleared so it plays once.
			if (arrowFlipped) {
				headArrow.startAnimation(flipUpAnimation);
				arrowFlipped = false;
			}
			break;
		case RELEASE_TO_REFRESH:
			headArrow.setVisibility(View.VISIBLE);
			headProgressBar.setVisibility(View.GONE);
			headTitle.setVisibility(View.VISIBLE);
			headLastUpdate.setVisibility(View.VISIBLE);

			headArrow.clearAnimation();
			headArrow.startAnimation(flipDownAnimation);
			headTitle.setText("松开可以刷新");
			break;
		case REFRESHING:
			headArrow.setVisibility(View.GONE);
			headProgressBar.setVisibility(View.VISIBLE);
			headTitle.setVisibility(View.VISIBLE);
			headLastUpdate.setVisibility(View.VISIBLE);
			headArrow.clearAnimation();
			headTitle.setText("正在刷新...");
			headerView.setPadding(0, 0, 0, 0);
			break;
		case DONE:
			headArrow.setVisibility(View.VISIBLE);
			headProgressBar.setVisibility(View.GONE);
			headTitle.setVisibility(View.VISIBLE);
			headLastUpdate.setVisibility(View.VISIBLE);
			headArrow.clearAnimation();
			headTitle.setText("下拉可以刷新");
			headerView.setPadding(0, -1 * headHeight, 0, 0);
			break;
		}
	}

	/**
	 * 列表滚动
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		firstVisible = firstVisibleItem;
		lastVisible = getLastVisiblePosition();
		this.totalItemCount = totalItemCount;
		// totalItemCount includes the header: with 20 rows plus the header, load-more fires when
		// position 20 becomes visible; lastVisible is -1 before any row is laid out, which keeps
		// an unlaid list from firing.
		if (lastVisible == this.totalItemCount - 1 && !loadingMore
				&& lastVisible != -1) {
			loadingMore = true;
			notifyLoadMore();
		}
	}

	/**
	 * 滚动状态改变
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// After the end is reached, only the first idle state fires the scroll-idle callback;
		// loadMoreTriggered blocks repeats until finishLoadMore.
		if (!loadMoreTriggered && loadingMore) {
			// 当前时刻滚动条处于空闲状态
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				loadMoreTriggered = true;
				notifyScrollIdle();
			}
		}
	}

	/**
	 * 下拉刷新监听器
	 */
	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshEnabled = true;
		refreshListener = listener;
	}

	/**
	 * 通知滚动条空闲
	 */
	public void notifyScrollIdle() {
		// 已经设置了OnScrollIdleListener且已经到达了ListView的尾部
		if (scrollIdleListener != null && loadMoreTriggered) {
			scrollIdleListener.onScrollIdle();
		}
	}

	/**
	 * 设置加载更多侦听
	 */
	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	/**
	 * 加载更多
	 */
	public void notifyLoadMore() {
		// 已经设置了OnLoadMoreListener且已经到达了ListView的尾部
		if (loadMoreListener != null && loadingMore) {
			loadMoreListener.onLoadMore();
		}
	}

	/**
	 * 设置滚动条空闲的监听器
	 */
	public void setOnScrollIdleListener(OnScrollIdleListener listener) {
		scrollIdleListener = listener;
	}

	/**
	 * 加载完成
	 */
	public void finishLoadMore() {
		// Re-arms both end-of-list callbacks; without this call onScroll never fires onLoadMore
		// again.
		loadingMore = false;
		loadMoreTriggered = false;
	}

	/**
	 * 刷新完成
	 */
	public void onRefreshComplete() {
		// Hides the header and stamps the update_time string plus the current local date and time
		// into the last-update text.
		headState = DONE;
		updateHeader();

		String date = new Date().toLocaleString();

		headLastUpdate.setText(XdyApp.instance.getResources().getString(R.string.update_time) + date);
	}

	/**
	 * 设置适配器
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {

		// Stamping here gives the header a time even before the first refresh.
		String date = new Date().toLocaleString();

		headLastUpdate.setText(XdyApp.instance.getResources().getString(R.string.update_time) + date);
		super.setAdapter(adapter);
	}

}
