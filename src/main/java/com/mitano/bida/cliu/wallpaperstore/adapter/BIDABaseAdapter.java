/*
 * Base list adapter that keeps its own ArrayList of items and answers count, item and id from it.
 * It delegates getView to the subclass's getSpecifiedView. updateData replaces the items and
 * addData appends to them, and both call notifyDataSetChanged.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器的基类，持有自己的一份数据（items），子类只需实现getSpecifiedView
 */
public abstract class BIDABaseAdapter<T> extends BaseAdapter
{
	protected Context context;

	/**
	 * 默认图片的资源id
	 */
	protected int defaultImageId;

	/**
	 * The adapter's own list. The constructor and updateData copy elements into it, so later
	 * changes to a caller's list do not change the rows.
	 */
	protected List<T> items = new ArrayList<T>();

	public BIDABaseAdapter(Context context, List<T> objects)
	{
		this.context = context;
		if (objects != null)
		{
			items.addAll(objects);
		}
	}

	public BIDABaseAdapter(Context context, int defaultImageId, List<T> objects)
	{
		this(context, objects);
		this.defaultImageId = defaultImageId;
	}

	/**
	 * 替换全部数据（传入的可以就是items本身）
	 */
	public void updateData(List<T> objects)
	{
		// The copy is taken before clear(), because when objects is items itself, clearing first
		// would leave nothing to add back. A null argument gives an empty list.
		List<T> copy = objects == null ? new ArrayList<T>() : new ArrayList<T>(objects);
		items.clear();
		items.addAll(copy);
		notifyDataSetChanged();
	}

	/**
	 * 追加数据（加载更多）
	 */
	public void addData(List<T> objects)
	{
		if (objects != null)
		{
			items.addAll(objects);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public T getItem(int position)
	{
		if (position < 0 || position >= items.size())
		{
			return null;
		}
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		return getSpecifiedView(position, convertView, parent);
	}

	protected abstract View getSpecifiedView(int position, View convertView, ViewGroup parent);
}
