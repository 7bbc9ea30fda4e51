/*
 * Shows a paged list of visit records, filtered by date range, salesman, customer, province and
 * city. Every request goes through loadData, which builds login tokens plus a data object taken
 * from the shared queryConditions. VisitModel answers through handleMessage, which builds the
 * adapter on the first success and passes later pages to updateList. The filter button opens
 * VisitFilterFragment with the current conditions, and its callback rebuilds queryConditions,
 * shows a summary and reloads page 1. Refresh and pull-down reset the page to 1, while pull-up
 * moves it forward.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.VisitListAdapterV5;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileVisitEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileVisitListEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.VisitSalesManEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.VisitModel;
import com.mitano.bida.cliu.wallpaperstore.util.DateUtil;
import com.mitano.bida.cliu.wallpaperstore.util.StringUtil;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseListViewFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitListV5 extends BaseListViewFragment<CustomerProfileVisitEntity> implements
		Handler.Callback {

	/**
	 * Holds the last successful response; only its data list is copied into the adapter.
	 */
	private CustomerProfileVisitListEntity cutomerProfileVisitListEntity;

	private CustomerProfileEntity customerProfileEntity;
	private VisitSalesManEntity visitSalesManEntity;

	private VisitModel visitModel;
	
	private TextView tv_search_content;
	private Button btn_nav_header_right2;
	
	/**
	 * Filter state shared by loadData and the filter callback. It also carries the province and
	 * city picker indexes and the last pageNum and pageSize, so passing its string to the filter
	 * fragment lets the filter restore its earlier picks.
	 */
	private JSONObject queryConditions;
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.visit_listv5, null);
		setContentView(rootView);
		initComponents();
		visitModel = new VisitModel(this, getActivity(), getRequestQueue());
		// Dropping any old adapter makes the first successful response after the view is recreated
		// build a fresh one in handleMessage, instead of appending to stale rows.
		if(adapter != null){
			adapter = null;
		}
		// Loads page 1; on this first call queryConditions is still null, so loadData fills in
		// today's date range.
		loadData(VisitModel.ACTION_QUERY_VISIT, 1);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initComponents() {
		showLeftButton(rootView);

		ImageButton filterbutton = getRightButton(rootView);

		filterbutton.setVisibility(View.VISIBLE);
		System.out.println("filterbutton id is===="+filterbutton.getId());

		filterbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VisitFilterFragment visitfilterfragment = new VisitFilterFragment();
				visitfilterfragment.setOnFilterFinishListener(new VisitFilterFragment.OnFilterFinishListener() {

					@Override
					public void onFilterFinish(Bundle bundle) {
						customerProfileEntity = (CustomerProfileEntity) bundle
								.getSerializable("customer_profile_entity");
						Bundle dateBundle = (Bundle) bundle
								.getParcelable("type_date");
						String startDate = dateBundle
								.getString("type_date_start");
						String endDate = dateBundle
								.getString("type_date_end");

						visitSalesManEntity = (VisitSalesManEntity) bundle.getSerializable("visit_salesman_entity");
						String salesmanId = bundle.getString("type_saleman");
						String salesmanname = bundle
								.getString("type_salesman_DESC");

						String customerId = bundle.getString("type_customer");
						String customerName = bundle
								.getString("type_customer_DESC");

						String provinceId = bundle
								.getString("type_province_id");
						String provinceName = bundle
								.getString("type_province_DESC");
						int provinceIndex = bundle.getInt("type_province_INDEX");

						String cityId = bundle.getString("type_city_id");
						String cityName = bundle.getString("type_city_DESC");
						int cityIndex = bundle.getInt("type_city_INDEX");

						// Builds a comma-joined summary of the picks, and the loop below drops
						// empty pieces. With no salesman chosen, "d1-d2,,c,p,t" becomes
						// "d1-d2,c,p,t".
						String selectedStr = StringUtil.formatDate(startDate)
								+ "-" + StringUtil.formatDate(endDate) + ","
								+ salesmanname + "," + customerName + ","
								+ provinceName + "," + cityName;

						if (!TextUtils.isEmpty(selectedStr)) {
							String[] strs = selectedStr.split(",");
							StringBuilder builder = new StringBuilder();
							for (int index = 0; index < strs.length; index++) {
								if (!TextUtils.isEmpty(strs[index])) {
									builder.append(strs[index]).append(",");
								}
							}
							// Strips the trailing comma added after the last kept piece.
							if (builder.length() > 0) {
								selectedStr = builder.substring(0,
										builder.length() - 1);
							}
						}

						tv_search_content.setText(selectedStr);

						// A new object replaces the old conditions, so a field cleared in the
						// filter is not sent again; only non-empty fields are added.
						queryConditions = new JSONObject();
						try {
							if (!TextUtils.isEmpty(startDate)) {
								queryConditions.put("startDate", startDate);
							}
							if (!TextUtils.isEmpty(endDate)) {
								queryConditions.put("endDate", endDate);
							}
							if (!TextUtils.isEmpty(salesmanId)) {
								queryConditions.put("bizManId", salesmanId);
							}
							if (!TextUtils.isEmpty(customerName)) {
								queryConditions.put("customerName", customerName);
							}
							// A customer id of "-1" is not sent, while the customer name still is.
							if (!TextUtils.isEmpty(customerId) && !("-1".equals(customerId))) {
								queryConditions.put("customerId", customerId);
							}
							if (!TextUtils.isEmpty(provinceId)) {
								queryConditions.put("province", provinceId);
							}
							if (!TextUtils.isEmpty(cityId)) {
								queryConditions.put("city", cityId);
							}
							// The picker indexes are kept here for the filter's round trip, and
							// loadData removes them again before the request.
							queryConditions.put("type_province_INDEX", provinceIndex);
							queryConditions.put("type_city_INDEX", cityIndex);
							loadData(VisitModel.ACTION_QUERY_VISIT, 1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				Bundle customerBundle = new Bundle();
				customerBundle.putSerializable("customer_profile_entity",
						customerProfileEntity);
				customerBundle.putSerializable("visit_salesman_entity", visitSalesManEntity);
				// Passes the current conditions as a string, including the picker indexes and the
				// paging fields stored in them.
				customerBundle.putString("queryConditions", queryConditions.toString());
				startFragment(visitfilterfragment, customerBundle);
			}
		});
		
		configNavHeaderTitle(rootView, "拜访记录");
		tv_search_content = (TextView) get(R.id.tv_search_content);
		btn_nav_header_right2 = (Button) get(R.id.btn_nav_header_right2);
		btn_nav_header_right2.setVisibility(View.VISIBLE);
		btn_nav_header_right2.setOnClickListener(this);
		btn_nav_header_right2.setText("添加");
		btn_nav_header_right2.setTextSize(16);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Dismisses the progress dialog for both outcomes before branching.
		visitModel.dismissProgressDialog();
		if (msg.arg1 == BIDABaseModel.SUCCEED) {
			cutomerProfileVisitListEntity = (CustomerProfileVisitListEntity) msg.obj;
			List<CustomerProfileVisitEntity> temp = new ArrayList<CustomerProfileVisitEntity>();
			// Copies the rows into a new list, so the adapter or updateList gets this list rather
			// than the response's own.
			temp.addAll(cutomerProfileVisitListEntity.getData());
			// The first success creates the adapter. Later ones go to updateList, and an empty
			// later page also shows a toast saying everything has been loaded.
			if(adapter ==null){
				adapter = new VisitListAdapterV5(getActivity(),R.drawable.main_trader_logo,temp);
				setBaseAdapter(adapter);
			}else{
				if(temp.size()==0){
					showPrompt(getActivity(), BaseActivity.TYPE_TOAST, "已获取到所有数据！", null);
				}
				updateList(temp);
			}
		} else {
			String mes = (String) msg.obj;
			if (!TextUtils.isEmpty(mes)) {
				showPrompt(getActivity(), BaseActivity.TYPE_TOAST, mes,null);
			}
			// Ends the refresh indicator so a failed request does not leave it showing.
			if (mPullRefreshScrollView != null) {
				mPullRefreshScrollView.onRefreshComplete();
			}
			// A failed pull-up gives its page back, and the next filter or refresh replaces the rows.
			if (pullUpFailed()) {
				page--;
			}
		}
		return false;
	}

	@Override
	protected void bidaOnClick(View v) {
		switch (v.getId()) {
			case R.id.btn_nav_header_right2:
				startFragment(new VisitAddFragment(), null);
				break;
		}		
	}

	@Override
	protected void bidaonItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The list position is one ahead of the adapter index, so position 1 opens item 0.
		CustomerProfileVisitEntity entity = adapter.getItem(position - 1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("customer_profile_visit_entity", entity);
		VisitDetailFragment fragment = new VisitDetailFragment();
		startFragment(fragment, bundle);

	}
	
	/**
	 * Current page number. loadData stores whatever page it is given here, and pullUpRefresh
	 * increments it before requesting.
	 */
	private int page = 1;

	@Override
	public void onRefreshPage() {
		page = 1;
		loadData(VisitModel.ACTION_QUERY_VISIT,page);
	}

	/**
	 * 请求网络数据
	 * 
	 * @param what
	 */
	private void loadData(int what,int page) {
		// Storing the page here keeps the field in step with callers that pass a literal 1, such
		// as onCreateView and the filter callback.
		this.page = page;
		LoginEntity entity = getLoginEntity();
		String userId = entity.getUser().getUserId();
		String password = getUserInfor("md5_password");
		JSONObject json_tokens = new JSONObject();
		JSONObject json_data = new JSONObject();
		JSONObject json_temp_data = new JSONObject();
		try {
			json_tokens.put("userId", userId);
			json_tokens.put("password", password);
			json_tokens.put("erpId", entity.getUser().getErpId());
			// Without earlier conditions the query covers a single day, today. The request uses
			// the dash-separated date, while the summary shows the dotted form.
			if(queryConditions == null){
				queryConditions = new JSONObject();
				String date = DateUtil.format(new Date(), "yyyy.MM.dd");
				String date2 = DateUtil.format(new Date(), "yyyy-MM-dd");
				
				queryConditions.put("startDate", date2);
				queryConditions.put("endDate", date2);
				tv_search_content.setText(date + "-" + date);
			}
			// pageNum and pageSize are written into the shared object, so they persist between
			// requests and are overwritten on each call.
			queryConditions.put("pageNum", page);
			queryConditions.put("pageSize", "10");
			String string_data = queryConditions.toString();
			// Re-parsing the string gives an independent copy. Removing the picker indexes for the
			// request therefore leaves them in queryConditions for the next filter round trip.
			json_temp_data = new JSONObject(string_data);
			json_temp_data.remove("type_province_INDEX");
			json_temp_data.remove("type_city_INDEX");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("tokens", json_tokens.toString());
		params.put("data", json_temp_data.toString());
		// The reply comes back through handleMessage, because this fragment was given to
		// VisitModel as its callback.
		visitModel.doRequest(what, true, true, params, null);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return false;
	}

	@Override
	protected void refreshData() {
		page = 1;
		loadData(VisitModel.ACTION_QUERY_VISIT,page);
	}

	@Override
	protected void LoadMoreData() {
	}

	@Override
	protected void pullDownRefresh() {
		page = 1;
		loadData(VisitModel.ACTION_QUERY_VISIT,page);
	}

	@Override
	protected void pullUpRefresh() {
		// Moves to the next page; if that request fails, handleMessage steps the page back.
		page ++;
		loadData(VisitModel.ACTION_QUERY_VISIT,page);
	}
}
