/*
 * Popup that lists UserInfo items by user name. The adapter reads the list given to the
 * constructor, and clicks go straight to the caller's listener, whose position indexes that same
 * list.
 */
package com.mitano.bida.cliu.wallpaperstore.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;

import java.util.List;

/**
 * 用户名输入框下方的下拉框，列出本地保存过的用户名；点击一项交给调用者的监听处理
 */
public class SpinerPopWindow<T extends LoginEntity.UserInfo> extends PopupWindow {

	private LayoutInflater inflater;
	private List<T> list;

	public SpinerPopWindow(Context context, List<T> list, AdapterView.OnItemClickListener clickListener) {
		super(context);
		this.inflater = LayoutInflater.from(context);
		// The list is stored as passed, not copied. getCount and getView read it each time the
		// ListView asks.
		this.list = list;

		View view = inflater.inflate(R.layout.spiner_window_layout, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 可获取焦点，点击外部关闭
		setFocusable(true);
		setOutsideTouchable(true);
		// A transparent background drawable is set because PopupWindow relies on a background for
		// outside-touch and back dismissal on older platforms.
		setBackgroundDrawable(new ColorDrawable(0x00000000));

		ListView listView = (ListView) view.findViewById(R.id.spiner_listview);
		listView.setAdapter(new SpinerAdapter());
		listView.setOnItemClickListener(clickListener);
	}

	private class SpinerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public T getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id equals the position, so the listener's id and position arguments carry the
			// same number.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row and inflates only when none is given.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.spiner_item_layout, null);
			}
			TextView tvName = (TextView) convertView.findViewById(R.id.spiner_item_text);
			tvName.setText(getItem(position).getUserName());
			return convertView;
		}
	}
}
