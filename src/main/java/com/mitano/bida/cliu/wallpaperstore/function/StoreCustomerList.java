/*
 * Shows the customers matching the criteria StoreCustomerFilter passes in its arguments, ten per
 * request page. loadData rereads those arguments on every request, adds only the non-empty ones to
 * the data object and sends it with the login tokens through customerProfileModel; the answer
 * comes back in handleMessage. The page field is shared by the refresh paths, which reset it to 1,
 * and pull-up, which advances it. The first successful answer creates the adapter, later ones go
 * through updateList, and tapping a row opens the detail screen for that customer with the same
 * storeId.
 */
package com.mitano.bida.cliu.wallpaperstore.function;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.CustomerProfileListAdapterV5;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileListEntity;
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

/**
 * 筛选后的客户列表
 *
 */
public class StoreCustomerList extends BaseListViewFragment<CustomerProfileEntity> implements Handler.Callback {
	
	private CustomerProfileModel customerProfileModel;
	
	private CustomerProfileListEntity cutomerProfileListEntity;

	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.customer_profile_store_list, null);
		setContentView(rootView);
		configNavHeaderTitle(rootView, "客户资料");
		
		showLeftButton(rootView);
		
		// 初始化Model
		customerProfileModel = new CustomerProfileModel(this, getActivity(), getRequestQueue());
		// The first page is requested as soon as the view is built; its answer creates the adapter
		// in handleMessage.
		loadData(CustomerProfileModel.ACTION_QUERY_CUSTOMER_INFO, page);
		return rootView;
	}
	
	/**
	 * page is stored here so that any caller leaves this.page matching the page last requested; a
	 * failed pull-up gives its page back in handleMessage.
	 */
	private void loadData(int taskid, int page) {
		this.page = page;
		final LoginEntity loginEntity = getLoginEntity();
		String userId = loginEntity.getUser().getUserId();
		String password = getUserInfor("md5_password");
		JSONObject jsonTokens = new JSONObject();
		JSONObject jsonSendData = new JSONObject();
		try {
			jsonTokens.put("userId", userId);
			jsonTokens.put("password", password);
			// Unlike the area requests on the filter screen, the tokens here also carry the user's
			// erpId.
			jsonTokens.put("erpId", loginEntity.getUser().getErpId());
			
			jsonSendData.put("pageNum", page);
			// pageSize is sent as the string "10", while pageNum goes as a number.
			jsonSendData.put("pageSize", "10");
			
			final Bundle args = getArguments();
			String number = args.getString("number");//客户编号
			String shortName = args.getString("shortName");//门店简称
			String contactPhone = args.getString("contactPhone");//联系人手机
			String contact = args.getString("contact");//联系人
			String qq = args.getString("qq");
			String createDate = args.getString("createDate");//创建日期
			String provinceId = args.getString("provinceId");//省Id
			String cityId = args.getString("cityId");//市Id
			String countyId = args.getString("countyId");//区县Id
			
			// Empty or missing arguments are skipped, so fields left blank on the filter screen
			// add no condition to the query.
			if(!TextUtils.isEmpty(number)){
				jsonSendData.put("number", number);
			}
			if(!TextUtils.isEmpty(shortName)){
				jsonSendData.put("shortName", shortName);
			}
			if(!TextUtils.isEmpty(contactPhone)){
				jsonSendData.put("contactPhone", contactPhone);
			}
			if(!TextUtils.isEmpty(contact)){
				jsonSendData.put("contact", contact);
			}
			if(!TextUtils.isEmpty(qq)){
				jsonSendData.put("qq", qq);
			}
			if(!TextUtils.isEmpty(createDate)){
				// The createDate argument is sent under createTime, and the area ids under
				// province, city and town.
				jsonSendData.put("createTime", createDate);
			}
			if(!TextUtils.isEmpty(provinceId)){
				jsonSendData.put("province", provinceId);
			}
			if(!TextUtils.isEmpty(cityId)){
				jsonSendData.put("city", cityId);
			}
			if(!TextUtils.isEmpty(countyId)){
				jsonSendData.put("town", countyId);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("tokens", jsonTokens.toString());
		params.put("data", jsonSendData.toString());

		customerProfileModel.doRequest(taskid, true, true, params, null);
	}

	@Override
	protected void bidaOnClick(View v) {

	}

	@Override
	protected void bidaonItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// 列表的点击事件，position需要减1
		CustomerProfileEntity cpe = this.adapter
				.getItem(position - 1);
		Bundle args = new Bundle();
		args.putSerializable("customer_profile_entity", cpe);
		//客户列表的门店id，需要从第一个页面getArgument中带过来，并带到customer详情页面
		String storeId = getArguments().getString("storeId");
		// storeId is forwarded unchanged from this fragment's arguments to the detail screen.
		args.putString("storeId", storeId);
		
		// 跳转
		StoreCustomerDetailFragment fragment = new StoreCustomerDetailFragment();
		startFragment(fragment, args);
	}

	@Override
	protected void refreshData() {
		// Each refresh path restarts at page 1, so the next pull-up asks for page 2.
		page = 1;
		this.loadData(CustomerProfileModel.ACTION_QUERY_CUSTOMER_INFO, page);
	}

	@Override
	protected void LoadMoreData() {

	}

	@Override
	public void onRefreshPage() {
		page = 1;
		this.loadData(CustomerProfileModel.ACTION_QUERY_CUSTOMER_INFO, page);
	}

	@Override
	protected void pullDownRefresh() {
		page = 1;
		this.loadData(CustomerProfileModel.ACTION_QUERY_CUSTOMER_INFO, page);
	}

	@Override
	protected void pullUpRefresh() {
		// Advances before requesting; e.g. after the first load page is 1 and the first pull-up
		// requests page 2.
		page++;
		this.loadData(CustomerProfileModel.ACTION_QUERY_CUSTOMER_INFO, page);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return false;
	}

	@Override
	public boolean handleMessage(Message msg) {
		customerProfileModel.dismissProgressDialog();
		
		if (msg.arg1 == BIDABaseModel.SUCCEED) {
			// 数据请求成功
			cutomerProfileListEntity = (CustomerProfileListEntity) msg.obj;
			final List<CustomerProfileEntity> listData = new ArrayList<CustomerProfileEntity>();
			// The answer's items are copied into a new list before the adapter or updateList
			// receives them.
			listData.addAll(cutomerProfileListEntity.getData());

			// The adapter is created only once; an empty first answer just shows an empty list,
			// since the all-fetched toast is shown only for later answers.
			if (adapter == null) {
				adapter = new CustomerProfileListAdapterV5(getActivity(),
						R.drawable.main_trader_logo, listData);
				this.setBaseAdapter(adapter);
			} else {
				// A later answer with no items shows a toast saying all data has been fetched, and
				// updateList still runs with the empty list.
				if(listData.size()==0){
					showPrompt(getActivity(),
							BaseActivity.TYPE_TOAST,"已获取到所有数据！",null);
				}
				this.updateList(listData);
			}

		} else {
			// 数据异常 数据请求失败
			String message = (String) msg.obj;
			if (!TextUtils.isEmpty(message))
				showPrompt(getActivity(),
						BaseActivity.TYPE_TOAST, message, null);
			
			// On failure the pull-to-refresh view, when present, is told to end its refresh
			// indicator.
			if(mPullRefreshScrollView != null) {
				mPullRefreshScrollView.onRefreshComplete();
			}
			// A failed pull-up gives its page back, so the next pull-up asks for that page again.
			if (pullUpFailed()) {
				page--;
			}
		}
		return false;
	}

}
