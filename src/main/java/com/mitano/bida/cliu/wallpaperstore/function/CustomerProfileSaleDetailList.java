/*
 * Shows a paged list of one customer's sales detail lines for a date range. The customer entity
 * and the start and end dates arrive as fragment arguments. The first loadData turns them into
 * queryConditions, which then stay fixed for the fragment's life, and each request adds a separate
 * pageInfo object holding the page number. Replies come back through handleMessage, which creates
 * the adapter on the first success and passes later pages to updateList.
 */
package com.mitano.bida.cliu.wallpaperstore.function;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.CustomerProfileSaleDetailListAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileSaleDetailEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileSaleDetailListEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.CustomerProfileModel;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseListViewFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class CustomerProfileSaleDetailList extends BaseListViewFragment<CustomerProfileSaleDetailEntity> implements
		Handler.Callback {

	private CustomerProfileSaleDetailListEntity cutomerProfileSaleDetailListEntity;
	private CustomerProfileModel customerProfileModel;
	private CustomerProfileEntity profileEntity;
	/**
	 * Date bounds taken from the arguments and copied into queryConditions on the first load only.
	 */
	private String startDate;
	private String endDate;
	private JSONObject queryConditions;
	/**
	 * One-based page counter shared by loadData, the refresh methods and the failure branch of
	 * handleMessage.
	 */
	private int page = 1; // 分页

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.customer_profile_sale_detail_list, null);
		setContentView(rootView);

		// Arguments must be set before the view is created; CustomerProfileSaleList supplies
		// customer_profile_entity, startDate and endDate when it opens this screen.
		Bundle bundle = getArguments();
		profileEntity = (CustomerProfileEntity) bundle.getSerializable("customer_profile_entity");
		startDate = bundle.getString("startDate");
		endDate = bundle.getString("endDate");
		
		initComponents();
		customerProfileModel = new CustomerProfileModel(this, getActivity(), getRequestQueue());
		// Loads page 1 immediately; the model has to be created on the line above first because
		// loadData uses it.
		loadData(CustomerProfileModel.ACTION_QUERY_CUS_SALES_DETAIL,1);

		return rootView;
	}
	
	private void initComponents() {
		showLeftButton(rootView);

		configNavHeaderTitle(rootView, "客户销量明细");
	}
	@Override
	public boolean handleMessage(Message msg) {
		customerProfileModel.dismissProgressDialog();
		if(msg.arg1==BIDABaseModel.SUCCEED)
		{
			cutomerProfileSaleDetailListEntity = (CustomerProfileSaleDetailListEntity)msg.obj;

			List<CustomerProfileSaleDetailEntity> datalist = new ArrayList<CustomerProfileSaleDetailEntity>();
			datalist.addAll(cutomerProfileSaleDetailListEntity.getData());
			if(adapter==null)
			{
				adapter = new CustomerProfileSaleDetailListAdapter(getActivity(), R.drawable.main_trader_logo, datalist);
				this.setBaseAdapter(adapter);
			}else
			{
				if(datalist.size()==0)
				{
					showPrompt(getActivity(), BaseActivity.TYPE_TOAST, "已获取到所有数据！", null);
				}
				updateList(datalist);
			}
		}else
		{
			String errorMessage = (String)msg.obj;
			if(!TextUtils.isEmpty(errorMessage))
			{
				showPrompt(getActivity(), BaseActivity.TYPE_TOAST, errorMessage, null);
			}
			mPullRefreshScrollView.onRefreshComplete();
			// A failed pull-up gives its page back, so the next pull-up asks for that page again.
			if (pullUpFailed())
			{
				page--;
			}
		}
		return false;
	}

	@Override
	protected void bidaOnClick(View v) {
		
	  switch (v.getId()) {
	  case R.id.iv_add_customer:
		startFragment(new CustomerProfileAddFragment(), null);
		  break;
		default:
		  break;
	}
	}

	@Override
	protected void bidaonItemClick(AdapterView<?> parent, View view,
			int position, long id) {

	}

	/**
	 * 刷新页面（从第一页重新加载）
	 */
	@Override
	public void onRefreshPage(){
		page = 1;
		loadData(CustomerProfileModel.ACTION_QUERY_CUS_SALES_DETAIL, page);
	}

	private void loadData(int requestCode, int page) {
		// Stores the requested page. Paging travels in its own pageInfo object as pageNumber and
		// pageSize, not inside the conditions.
		this.page = page ;
		LoginEntity loginModel = getLoginEntity();
		String userId = loginModel.getUser().getUserId();
		String password = getUserInfor("md5_password");
		JSONObject tokens = new JSONObject();
		JSONObject pageInfo = new JSONObject();
		try {
			tokens.put("userId", userId);
			tokens.put("password", password);

			pageInfo.put("pageNumber", page);
			pageInfo.put("pageSize", "10");
			
			// Conditions are built once from the arguments and reused for every page, so later
			// pages stay on the same customer and date range.
			if(queryConditions==null)
			{
				queryConditions = new JSONObject();
				queryConditions.put("customerId", profileEntity.getCustomerId());
				queryConditions.put("startDate", startDate);
				queryConditions.put("endDate", endDate);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("tokens", tokens.toString());
		// Three JSON strings are sent: tokens, queryConditions and pageInfo.
		params.put("queryConditions", queryConditions.toString());
		params.put("pageInfo", pageInfo.toString());
		customerProfileModel.doRequest(requestCode, true, true, params, null);
	}
	@Override
	protected void refreshData() {
		page = 1;
		loadData(CustomerProfileModel.ACTION_QUERY_CUS_SALES_DETAIL, page);
	}
	
	@Override
	protected void LoadMoreData() {
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return false;
	}
	@Override
	protected void pullDownRefresh() {
		// Restarts from page 1 with the unchanged conditions.
		page = 1;
		loadData(CustomerProfileModel.ACTION_QUERY_CUS_SALES_DETAIL, page);
	}

	@Override
	protected void pullUpRefresh() {
		// Steps to the next page, e.g. from page 2 the request carries pageNumber 3.
		page = page +1;
		loadData(CustomerProfileModel.ACTION_QUERY_CUS_SALES_DETAIL, page);
	}
}
