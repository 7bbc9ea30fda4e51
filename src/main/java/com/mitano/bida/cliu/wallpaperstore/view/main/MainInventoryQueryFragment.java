/*
 * Searches one trader's inventory and lists the results; tapping a row opens
 * MainInventoryQueryDetailFragment. onCreateView builds the views and an empty adapter, reads
 * trader_info from the arguments and creates the model with this fragment as its callback. search
 * validates the inputs, then loadData builds JSON tokens and query conditions from the login and
 * the trader and sends them through model.doRequest. The reply comes back to handleMessage, which
 * fills the adapter and records the showDetail and showPrice flags used when a row is clicked.
 */
package com.mitano.bida.cliu.wallpaperstore.view.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.MainInventoryQueryListAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainInventoryQueryEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.MainInventoryQueryModel;
import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.PullToRefreshBase;
import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.PullToRefreshListView;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainInventoryQueryFragment extends BaseFragment implements Handler.Callback {
	private EditText inventoryQuerySearch;
	private Button ibtn_inventory_search;
	private PullToRefreshListView mPullRefreshScrollView;
	private ListView pullDownListview;
	private MainInventoryQueryModel model;
	private MainInventoryQueryListAdapter adapter;
	private MainTraderEntity.TraderInfo traderInfo;
	private boolean showDetail;
	private boolean showPrice;
	private View emptyView;
	private EditText main_trader_inventory_qty;
	private EditText main_trader_inventory_batchNumber;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.main_inventory_query, null);
		// Shown by the pull-to-refresh list whenever the adapter has no rows.
		emptyView = inflater.inflate(R.layout.empty_list_layout, null);
		initComponents();
		Bundle bundle = getArguments();
		if (bundle != null) {
			traderInfo = (MainTraderEntity.TraderInfo) bundle.getSerializable("trader_info");
		} else {
			showPrompt(getActivity(), BaseActivity.TYPE_TOAST, getString(R.string.main_trader_detail_prompt_error_null_data), null);
			getActivity().onBackPressed();
		}
		// Created after initComponents, so pull listeners are attached before the model exists; a
		// pull before this line would reach loadData with no model.
		model = new MainInventoryQueryModel(this, getActivity(), getRequestQueue());
		return rootView;
	}

	private void initComponents() {
		showLeftButton(rootView);
		configNavHeaderTitle(rootView, getString(R.string.inventory_query));
		inventoryQuerySearch = (EditText) get(R.id.main_trader_inventory_query_search);
		main_trader_inventory_qty = (EditText) get(R.id.main_trader_inventory_qty);
		main_trader_inventory_batchNumber = (EditText) get(R.id.main_trader_inventory_batchNumber);
		ibtn_inventory_search = (Button) get(R.id.ibtn_inventory_search);
		ibtn_inventory_search.setOnClickListener(this);
		mPullRefreshScrollView = (PullToRefreshListView) get(R.id.main_trader_inventory_query_list);
		pullDownListview = mPullRefreshScrollView.getRefreshableView();
		// A transparent cache colour hint keeps the list background from flashing while scrolling.
		pullDownListview.setCacheColorHint(0x00000000);
		pullDownListview.setOnItemClickListener(this);
		mPullRefreshScrollView.setEmptyView(emptyView);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (adapter == null ) {
					mPullRefreshScrollView.onRefreshComplete();
				} else {
					// Both pull directions rerun the same query; there is no paging.
					loadData(MainInventoryQueryModel.ACTION_GET_TRADER_INVENTORY_QUERY_LIST, false, inventoryQuerySearch.getText().toString());
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (adapter == null ) {
					mPullRefreshScrollView.onRefreshComplete();
				} else {
					loadData(MainInventoryQueryModel.ACTION_GET_TRADER_INVENTORY_QUERY_LIST, false, inventoryQuerySearch.getText().toString());
				}
			}

		});

		// Starting with an empty adapter means the null checks in the pull listeners never stop a
		// pull, so pulls rerun the query even before the first search.
		adapter = new MainInventoryQueryListAdapter(this.getActivity(), R.drawable.main_trader_logo, Collections.<MainInventoryQueryEntity.InventoryQueryInfo>emptyList());
		pullDownListview.setAdapter(adapter);
	}

	/**
	 * Sends nothing when traderInfo is null; pulls pass false so no progress dialog appears, while
	 * search passes true.
	 */
	private void loadData(int requestId, boolean isShowingLoading, String pn) {
		String qty = main_trader_inventory_qty.getText().toString();
		String batchNumber = main_trader_inventory_batchNumber.getText().toString();
		if (traderInfo != null) {
			// Sent as the string "true" or "false", not as a JSON boolean.
			String isShowQty = traderInfo.isShowQty() + "";
			LoginEntity loginEntity = getLoginEntity();
			String userId = loginEntity.getUser().getUserId();
			// The password sent is the value stored under "md5_password", not one typed here.
			String password = getUserInfor("md5_password");
			JSONObject tokens = new JSONObject();
			JSONObject queryConditions = new JSONObject();
			try {
				tokens.put("userId", userId);
				tokens.put("password", password);
				tokens.put("traderId", traderInfo.getTraderId());
				int roleId = getRoleId();
				// customerId is added only for store clerks and store admins.
				if ((BaseActivity.ROLE_STORE_CLERK == roleId) || (BaseActivity.ROLE_STORE_ADMIN == roleId)) {
					tokens.put("customerId", traderInfo.getCustomerId());
				}
				queryConditions.put("pn", pn);
				queryConditions.put("qty", qty);
				queryConditions.put("batchNumber", batchNumber);
				queryConditions.put("isShowQty", isShowQty);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Map<String, String> params = new HashMap<String, String>();
			// Both objects travel as JSON strings inside plain string parameters.
			params.put("tokens", tokens.toString());
			params.put("queryConditions", queryConditions.toString());
			model.doRequest(requestId, isShowingLoading, true, params, null);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case MainInventoryQueryModel.ACTION_GET_TRADER_INVENTORY_QUERY_LIST:
				// The dialog and the refresh spinner are stopped whether the request succeeded or
				// failed.
				model.dismissProgressDialog();
				mPullRefreshScrollView.onRefreshComplete();
				if (msg.arg1 == BIDABaseModel.SUCCEED) {
					MainInventoryQueryEntity miq = (MainInventoryQueryEntity) msg.obj;
					// An empty result empties the list and leaves showDetail and showPrice
					// unchanged.
					if ((miq.getRows() != null) && (miq.getRows().size() != 0)) {
						adapter.updateData(miq.getRows());
						showDetail = miq.isShowDetail();
						showPrice = miq.isShowPrice();
					} else {
						adapter.updateData(miq.getRows());
						showPrompt(getActivity(), BaseActivity.TYPE_TOAST, getString(R.string.inventory_query_prompt_error_no_data), null);
					}
				} else {
					// On failure msg.obj carries the error text; an empty text fails silently.
					String message = (String) msg.obj;
					if (!TextUtils.isEmpty(message)) {
						showPrompt(getActivity(), BaseActivity.TYPE_TOAST, message, null);
					}
				}
				break;
		}
		// Returns false for every message, including the one handled above.
		return false;
	}

	@Override
	public void onRefreshPage() {

	}

	/**
	 * Needs at least two search characters ("A" is rejected, "AB" passes), and a quantity when the
	 * trader does not show quantities.
	 */
	private void search() {
		boolean isShowQty = traderInfo.isShowQty();
		String searchStr = inventoryQuerySearch.getText().toString();
		String no = main_trader_inventory_qty.getText().toString();
		if (TextUtils.isEmpty(searchStr) || (searchStr.length()<=1)) {
			showPrompt(getActivity(), BaseActivity.TYPE_TOAST, getString(R.string.inventory_query_prompt_error_length_short), null);
		}else {
			if(TextUtils.isEmpty(no) && !isShowQty){
				showPrompt(getActivity(), BaseActivity.TYPE_TOAST, "数量不能为空", null);
			}else{
				loadData(MainInventoryQueryModel.ACTION_GET_TRADER_INVENTORY_QUERY_LIST, true, inventoryQuerySearch.getText().toString());
			}
		}
	}

	@Override
	protected void bidaOnClick(View v) {
		switch (v.getId()) {
			case R.id.ibtn_inventory_search:
				search();
				break;
		}

	}

	/**
	 * Clerks may open rows only when the last non-empty result allowed details; showDetail starts
	 * false, so clerks cannot open rows before such a result. Admins and every other role always
	 * may.
	 */
	@Override
	protected boolean isPrivilegedOnItemClick() {
		int roleId = getRoleId();
		if (BaseActivity.ROLE_STORE_CLERK == roleId) {
			return showDetail;
		} else if (BaseActivity.ROLE_STORE_ADMIN == roleId) {
			return true;
		}
		return true;
	}

	@Override
	protected void bidaonItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// One is subtracted from position to skip the list's leading header row.
		MainInventoryQueryEntity.InventoryQueryInfo inventoryQueryInfo = adapter.getItem(position - 1);
		Bundle bundle = new Bundle();
		// These keys and the show_price flag are the ones the detail fragment reads in its
		// onCreateView.
		bundle.putSerializable(MainInventoryQueryEntity.class.getSimpleName(), inventoryQueryInfo);
		bundle.putSerializable("trader_info", traderInfo);
		bundle.putBoolean("show_price", showPrice);
		startFragment(new MainInventoryQueryDetailFragment(), bundle);
	}

	@Override
	protected void refreshData() {

	}

	@Override
	protected void LoadMoreData() {
	}

}
