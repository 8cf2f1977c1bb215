/*
 * A ListView that reports reaching its last item and the scroll settling there, for paging.
 * onScroll fires onLoadMore the first time the last position becomes visible and sets
 * footerReached; onScrollStateChanged then fires onScrollIdle on the next idle state. Neither
 * fires again until finishLoadMore clears both flags, so the owner must call it after each page
 * loads.
 */
package com.caldelor.xdy.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.caldelor.sdk.utils.LogUtils;

public class PullListView extends ListView implements AbsListView.OnScrollListener {

	private int lastVisible;
	private int totalItemCount;
	private int firstVisible;
	private boolean footerReached = false;
	private boolean loadMoreNotified = false;
	public OnLoadMoreListener loadMoreListener;
	public OnScrollIdleListener scrollIdleListener;

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PullListView(Context context) {
		super(context);
		initView(context);
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	public interface OnScrollIdleListener {
		void onScrollIdle();
	}

	/**
	 * 初始化控件
	 * 
	 * @param context
	 */
	private void initView(Context context) {
		setCacheColorHint(Color.TRANSPARENT);
		setOnScrollListener(this);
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
		// lastVisible is -1 before any row is laid out, so an unlaid list never triggers; with 15
		// items the trigger is position 14 becoming visible.
		if (lastVisible == this.totalItemCount - 1 && !footerReached
				&& lastVisible != -1) {
			LogUtils.d("hasFoot = true=");
			footerReached = true;
			notifyLoadMore();
		}
	}

	/**
	 * 滚动状态改变
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the first idle state after the end is reached counts; loadMoreNotified blocks
		// repeats during the same load.
		if (!loadMoreNotified && footerReached) {
			// 当前时刻滚动条处于空闲状态
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				loadMoreNotified = true;
				notifyScrollIdle();
			}
		}
	}

	/**
	 * 通知滚动条空闲
	 */
	public void notifyScrollIdle() {
		// 已经设置了OnScrollIdleListener且已经到达了ListView的尾部
		if (scrollIdleListener != null && loadMoreNotified) {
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
		if (loadMoreListener != null && footerReached) {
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
		// Re-arms both callbacks for the next time the end is reached.
		footerReached = false;
		loadMoreNotified = false;
	}
}
