/*
 * Shows the current user's single salesman record as a one-row list. Data is fetched through
 * SalesManModel on creation, from the title bar's right button, and on pull-down or pull-up,
 * always with the same login fields. Each reply reaches handleMessage: the first success creates
 * and attaches the adapter, and later ones replace its rows through updateList.
 */
package com.mitano.bida.cliu.wallpaperstore.view.salesman;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.SalesManListAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.SalesManEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.SalesManModel;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseListViewFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SalesManFragment extends BaseListViewFragment<SalesManEntity> implements Handler.Callback{

	private SalesManModel salesManModel;
	/**
	 * Holds the record from the most recent successful reply.
	 */
	private SalesManEntity salesManEntity;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.common_list_view, null);
		setContentView(rootView);
		initComponents();

		// Created after initComponents and before the first refreshData. refreshData does nothing
		// while the model is null, so calling it earlier would silently skip the load.
		salesManModel = new SalesManModel(this, getActivity(),
				getRequestQueue());
		// 默认是下拉刷新
		refreshData();
		return rootView;
	}

	private void initComponents() {
		configNavHeaderTitle(rootView,
				getString(R.string.main_activity_title_salesmane));
		showRightButton(rootView);
		// The right button reloads the record with the same request as a pull-down.
		getRightButton(rootView).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				refreshData();
			}
		});
	}

	@Override
	public boolean handleMessage(Message message) {
		// The progress dialog is dismissed first, on success and on failure alike.
		this.salesManModel.dismissProgressDialog();
		if (message.arg1 == BIDABaseModel.SUCCEED) {
			this.salesManEntity = (SalesManEntity) message.obj;
			// The reply is a single SalesManEntity, so it is wrapped in a one-element list for the
			// list adapter.
			List<SalesManEntity> tmpList = new ArrayList<SalesManEntity>();
			tmpList.add(this.salesManEntity);
			// adapter is the inherited field. It is null only before the first success, when it is
			// created with the trader logo drawable and attached.
			if (adapter == null) {
				adapter = new SalesManListAdapter(this.getActivity(),
						R.drawable.main_trader_logo, tmpList);
				this.setBaseAdapter(adapter);
			} else {
				// 更新数据
				updateList(tmpList);
			}
		} else {
			// On failure obj is an error text, and an empty text shows no toast.
			String msg = (String) message.obj;
			if (!TextUtils.isEmpty(msg)) {
				showPrompt(getActivity(), BaseActivity.TYPE_TOAST, msg, null);
			}
		}
		return false;
	}

	@Override
	protected void bidaOnClick(View view) {

	}

	@Override
	public void onRefreshPage() {
		// Same request as refreshData, except that the second doRequest argument is false instead
		// of true.
		if (salesManModel != null) {
			LoginEntity loginEntity = this.getLoginEntity();// 获取数据
			String userId = loginEntity.getUser().getUserId();
			String password = this.getUserInfor("md5_password");
			String erpId = loginEntity.getUser().getErpId();
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userId);
			map.put("password", password);
			map.put("erpId", erpId);
			salesManModel.doRequest(SalesManModel.ACTION_GAIN_SALES, false, true, map, null);
		}
	}

	@Override
	protected void refreshData() {
		if (salesManModel != null) {
			LoginEntity loginEntity = this.getLoginEntity();// 获取数据
			String userId = loginEntity.getUser().getUserId();
			String password = this.getUserInfor("md5_password");
			String erpId = loginEntity.getUser().getErpId();
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userId);
			map.put("password", password);
			map.put("erpId", erpId);
			salesManModel.doRequest(SalesManModel.ACTION_GAIN_SALES, true, true, map, null);
		}
	}

	@Override
	protected void LoadMoreData() {
		
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		return false;
	}

	@Override
	protected void bidaonItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		
	}

	@Override
	protected void pullDownRefresh() {
		refreshData();
	}

	@Override
	protected void pullUpRefresh() {
		// There are no further pages, so a pull-up clears isLoadMore and reloads the same record.
		isLoadMore =  false;
		refreshData();
	}

}
