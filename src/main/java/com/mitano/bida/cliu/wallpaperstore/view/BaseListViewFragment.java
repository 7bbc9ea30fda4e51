package com.mitano.bida.cliu.wallpaperstore.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.BIDABaseAdapter;
import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.PullToRefreshBase;
import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.PullToRefreshListView;

import java.util.List;

/**
 * Base of the list screens: the layout holds a PullToRefreshListView (id pull_refresh_list).
 * Pull-down sets isLoadMore false and calls pullDownRefresh, pull-up sets it true and calls
 * pullUpRefresh; updateList appends the page a pull-up asked for, and every other load replaces the rows.
 */
public abstract class BaseListViewFragment<T> extends BaseFragment implements AdapterView.OnItemLongClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>
{
	protected PullToRefreshListView mPullRefreshScrollView;

	protected BIDABaseAdapter<T> adapter;

	protected boolean isLoadMore;

	protected void setContentView(View rootView)
	{
		this.rootView = rootView;
		mPullRefreshScrollView = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_list);
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshScrollView.setOnRefreshListener(this);
		mPullRefreshScrollView.setOnItemClickListener(this);
		mPullRefreshScrollView.getRefreshableView().setOnItemLongClickListener(this);
	}

	protected void setBaseAdapter(BIDABaseAdapter<T> adapter)
	{
		this.adapter = adapter;
		mPullRefreshScrollView.setAdapter(adapter);
		mPullRefreshScrollView.onRefreshComplete();
	}

	protected void updateList(List<T> list)
	{
		if (isLoadMore)
		{
			adapter.addData(list);
		}
		else
		{
			adapter.updateData(list);
		}
		isLoadMore = false;
		adapter.notifyDataSetChanged();
		mPullRefreshScrollView.onRefreshComplete();
	}

	/**
	 * After a failed load: the next load replaces or appends as its own pull says. Returns whether the
	 * failed load was a pull-up, whose page the caller gives back so the next pull-up asks for it again.
	 */
	protected boolean pullUpFailed()
	{
		boolean pullUp = isLoadMore;
		isLoadMore = false;
		return pullUp;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		isLoadMore = false;
		pullDownRefresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		isLoadMore = true;
		pullUpRefresh();
	}

	protected abstract void pullDownRefresh();

	protected abstract void pullUpRefresh();
}
