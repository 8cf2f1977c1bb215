/*
 * Builds a horizontal bottom bar in its constructor, inflating one tab_bar_item per string of the
 * chosen label array and adding them in order, so child i always shows label i. setCurrentTab and
 * setBadgeVisible both address tabs by that child index. A tab click first recolours and reselects
 * every tab through setCurrentTab, then hands the same index to the registered listener.
 */
package com.caldelor.xdy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldelor.xdy.R;

/**
 * 首页底部标签栏。每个标签是一个 tab_bar_item（文字 + 红点），文字来自属性 bottom_labels，
 * 默认为 bottom_bar_labels。点击标签会选中它并通知 TabSelectListener。
 */
public class XdyTabWidget extends LinearLayout {

	public interface TabSelectListener {
		void showTab(int index);
	}

	private TabSelectListener listener;

	public XdyTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XdyWidget);
		int labelsId = a.getResourceId(R.styleable.XdyWidget_bottom_labels, R.array.bottom_bar_labels);
		a.recycle();
		String[] labels = getResources().getStringArray(labelsId);
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int i = 0; i < labels.length; i++) {
			// attachToRoot is false, so the item itself is returned and addView below adds it,
			// making each child exactly one tab.
			View item = inflater.inflate(R.layout.tab_bar_item, this, false);
			((TextView) item.findViewById(R.id.bar_item_name)).setText(labels[i]);
			final int index = i;
			item.setOnClickListener(v -> {
				setCurrentTab(getContext(), index);
				// listener is used without a null check, so setOnTabSelectListener must be called
				// before any tab can be clicked.
				listener.showTab(index);
			});
			addView(item);
		}
	}

	/**
	 * 选中的标签文字为蓝色，其余为灰黑色。
	 */
	public void setCurrentTab(Context context, int index) {
		for (int i = 0; i < getChildCount(); i++) {
			View item = getChildAt(i);
			// Every child is visited, so exactly one tab ends up selected when index is in range
			// and none when it is not.
			item.setSelected(i == index);
			((TextView) item.findViewById(R.id.bar_item_name)).setTextColor(
					context.getResources().getColor(i == index ? R.color.blue : R.color.lightblack));
		}
	}

	public void setOnTabSelectListener(TabSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * 显示或隐藏第 index 个标签的红点。
	 */
	public void setBadgeVisible(Context context, int index, boolean visible) {
		// index must lie between 0 and the tab count minus one; getChildAt returns null outside
		// that range.
		getChildAt(index).findViewById(R.id.indicate_img).setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
