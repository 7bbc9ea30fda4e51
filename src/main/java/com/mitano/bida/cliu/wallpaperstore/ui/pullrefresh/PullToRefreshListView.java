/*
 * Supplies a ListView whose first row is the base's header row, added as a non-selectable header.
 * Positions passed to item listeners therefore include that row. The two edge checks tell the base
 * when a pull may start.
 */
package com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新 / 上拉加载的 ListView。列表带一个头部行，所以条目的 position 从 1 开始。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		// The header is added before any adapter is set, which older platforms require for
		// addHeaderView. Passing false keeps the header from being clickable.
		listView.addHeaderView(getHeaderRow(), null, false);
		return listView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = getRefreshableView();
		ListAdapter adapter = listView.getAdapter();
		// A list with no adapter, no data or no laid-out children counts as being at both edges,
		// so pulling still works on an empty list.
		if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
			return true;
		}
		// 头部行不刷新时高度为0，列表在顶部时第一个可见项也可能是第1行
		return listView.getFirstVisiblePosition() <= 1
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView listView = getRefreshableView();
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
			return true;
		}
		View last = listView.getChildAt(listView.getChildCount() - 1);
		// getAdapter returns the header-wrapping adapter, so getCount includes the header row and
		// matches the numbering of getLastVisiblePosition.
		return listView.getLastVisiblePosition() == adapter.getCount() - 1
				&& last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		getRefreshableView().setOnItemLongClickListener(listener);
	}

	/** 空视图放在列表旁边，列表为空时由 ListView 显示它并隐藏自己 */
	public void setEmptyView(View emptyView) {
		// The empty view is added as a sibling of the list only when it has no parent yet; one
		// already placed elsewhere is left there.
		if (emptyView.getParent() == null) {
			addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		getRefreshableView().setEmptyView(emptyView);
	}
}
