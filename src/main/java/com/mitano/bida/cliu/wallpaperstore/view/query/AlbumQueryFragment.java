/*
 * Shows a server-side list of sample albums, one page of ten at a time, in a pull-to-refresh list.
 * findData sends the current page with the login tokens through AlbumQueryModel, and the reply
 * comes back to handleMessage because the model is built with this fragment as its callback. The
 * shared page field ties the flow together: pull-down resets it to 1, pull-up advances it, and
 * handleMessage reads it to choose between replacing and appending rows.
 */
package com.mitano.bida.cliu.wallpaperstore.view.query;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.AlbumQueryAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.AlbumQueryEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.AlbumsEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.model.AlbumQueryModel;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.PullToRefreshBase;
import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.PullToRefreshListView;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AlbumQueryFragment extends BaseFragment implements Handler.Callback,
		PullToRefreshBase.OnRefreshListener2 {

	private PullToRefreshListView album_query_listview;
	private AlbumQueryModel albumQueryModel;
	private AlbumQueryAdapter adapter;
	/**
	 * 1-based page number sent as pageNumber. A failed load past page 1 steps it back, so a
	 * failure at page 3 leaves it at 2 and the next pull-up asks for page 3 again.
	 */
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.album_query, null);
		configNavHeaderTitle(rootView, "一键查样册");
		showLeftButton(rootView);

		// The model must exist before findData runs, and findView must run before initAdapter,
		// because initAdapter attaches the adapter to the list view that findView looks up.
		albumQueryModel = new AlbumQueryModel(this, this.getActivity(),
				getRequestQueue());
		findView();
		initAdapter();
		findData();
		return rootView;
	}

	@Override
	protected void bidaOnClick(View view) {

	}

	@Override
	protected void bidaonItemClick(AdapterView<?> parent, View view,
			int position, long id) {

	}

	@Override
	protected void refreshData() {

	}

	@Override
	public void onRefreshPage() {

	}

	@Override
	protected void LoadMoreData() {

	}

	public void findView() {
		album_query_listview = (PullToRefreshListView) rootView
				.findViewById(R.id.album_query_listview);
		album_query_listview.setOnRefreshListener(this);
		// BOTH enables pull-down and pull-up, which route to onPullDownToRefresh and
		// onPullUpToRefresh.
		album_query_listview.setMode(PullToRefreshBase.Mode.BOTH);
	}

	/**
	 * Sends userId, the stored md5 password and traderId as a JSON tokens string, and the page as
	 * a pageInfo JSON string. Any exception is printed and swallowed, so no request goes out and
	 * no reply arrives.
	 */
	public void findData() {
		try {
			LoginEntity loginEntity = getLoginEntity();// 获取数据
			String userId = loginEntity.getUser().getUserId();
			String password = getUserInfor("md5_password");
			JSONObject tokens = new JSONObject();
			tokens.put("userId", userId);
			tokens.put("password", password);
			tokens.put("traderId", loginEntity.getUser().getTraderId());
			JSONObject pageInfor = new JSONObject();
			pageInfor.put("pageNumber", page);
			pageInfor.put("pageSize", 10);
			Map<String, String> map = new HashMap<String, String>();
			map.put("tokens", tokens.toString());
			map.put("pageInfo", pageInfor.toString());
			albumQueryModel.doRequest(AlbumQueryModel.ACTION_FINDALBUMS, true, true, map, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void initAdapter() {
		// Starts empty so the list has an adapter before the first reply.
		List<AlbumQueryEntity> data = new ArrayList<>();
		adapter = new AlbumQueryAdapter(getActivity(), data);
		album_query_listview.setAdapter(adapter);
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case AlbumQueryModel.ACTION_FINDALBUMS:
			albumQueryModel.dismissProgressDialog();
			// arg1 holds the outcome: on SUCCEED obj is an AlbumsEntity, otherwise obj is an error
			// text.
			int state = msg.arg1;
			if (state == BIDABaseModel.SUCCEED) {
				AlbumsEntity albumsEntity = (AlbumsEntity) msg.obj;
				List<AlbumQueryEntity> data =albumsEntity.getData();
				// Page 1 is a first load or a pull-down, so it replaces the rows; any later page
				// appends.
				if (page==1) {
					adapter.updateData(data);
				}else {
					adapter.addData(data);
				}
				adapter.notifyDataSetChanged();
				// Both branches end the pull indicator, whether the load succeeded or failed.
				album_query_listview.onRefreshComplete();
			} else {
				String msgStr = (String) msg.obj;
				if (!TextUtils.isEmpty(msgStr)) {
					showPrompt(getActivity(), BaseActivity.TYPE_TOAST, msgStr, null);
				}
				// the next pull-up asks for the failed page again
				if (page > 1) {
					page--;
				}
				album_query_listview.onRefreshComplete();
			}

			break;

		default:
			break;
		}

		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		page = 1;
		findData();
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Advanced before the request so findData asks for the next page.
		page += 1;
		findData();
		
	}

}
