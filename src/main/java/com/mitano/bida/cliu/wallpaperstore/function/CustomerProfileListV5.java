/*
 * Shows a paged list of customer profiles that can be filtered. onCreateView builds the model and
 * requests page 1 at once. The filter button opens a filter screen; its callback rebuilds
 * queryConditions and the summary line, then reloads from page 1. loadData adds paging keys to the
 * shared queryConditions, sends a trimmed copy with login tokens, and the reply returns through
 * handleMessage. Pull-down and the refresh methods reset the page to 1, and pull-up moves to the
 * next page.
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
import com.mitano.bida.cliu.wallpaperstore.adapter.CustomerProfileListAdapterV5;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileListEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.CustomerProfileModel;
import com.mitano.bida.cliu.wallpaperstore.util.StringUtil;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseListViewFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class CustomerProfileListV5 extends BaseListViewFragment<CustomerProfileEntity> implements
		Handler.Callback {
	
	/**
	 * Holds the most recent successful reply received in handleMessage.
	 */
	private CustomerProfileListEntity cutomerProfileListEntity;
	private CustomerProfileModel customerProfileModel;
	/**
	 * Shared filter state: the filter callback replaces it, loadData adds paging keys and sends a
	 * copy, and the filter button passes its text back to the filter screen.
	 */
	private JSONObject queryConditions;
	private TextView tv_search_content;
	private Button btn_nav_header_right2;
	/**
	 * One-based page counter; loadData writes it on every request, pull-up increments it, and each
	 * refresh path resets it to 1.
	 */
	private int page = 1; // 分页

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.customer_profile_listv5, null);
		setContentView(rootView);
		initComponents();
		customerProfileModel = new CustomerProfileModel(this, getActivity(), getRequestQueue());
		// Requests the first page right away, which also creates queryConditions; the filter
		// button later serializes that object.
		loadData(CustomerProfileModel.ACTION_QUERY_CUSTOMER_INFO,1);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void initComponents() {
		showLeftButton(rootView);
		ImageButton filterButton = getRightButton(rootView);
		filterButton.setVisibility(View.VISIBLE);
		System.out.println("filterbutton id is===="+filterButton.getId());
		filterButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new filter screen is created on each tap, and its callback below runs when
				// filtering finishes.
				CustomerProfileFilterFragment customerProfileFilterFragment = new CustomerProfileFilterFragment();
				customerProfileFilterFragment.setOnFilterFinishListener(new CustomerProfileFilterFragment.OnFilterFinishListener() {
					@Override
					public void onFilterFinish(Bundle bundle) {
						String type_short_name = bundle.getString("type_short_name");//simname
						String type_contact_phone = bundle.getString("type_contact_phone"); //phone
						String type_contact = bundle.getString("type_contact"); //contact
						String type_qq = bundle.getString("type_qq");
						String type_number = bundle.getString("type_number");
						
						// Expects the result to carry a nested type_date bundle; the create date
						// inside it is the only date this screen uses.
						Bundle type_date_bundle = (Bundle) bundle.getParcelable("type_date");
						String startDate = type_date_bundle.getString("type_date_create");
						
						String type_province_id = bundle.getString("type_province_id");
						String type_province_DESC = bundle.getString("type_province_DESC");
						int type_province_INDEX = bundle.getInt("type_province_INDEX");
						
						String type_city_id = bundle.getString("type_city_id");
						String type_city_DESC = bundle.getString("type_city_DESC");
						int type_city_INDEX = bundle.getInt("type_city_INDEX");
						
						String type_county_id = bundle.getString("type_county_id");
						String type_county_DESC = bundle.getString("type_county_DESC");
						int type_county_INDEX = bundle.getInt("type_county_INDEX");
						
						String type_salesType = bundle.getString("type_salesType");
						String type_salesType_DESC = bundle.getString("type_salesType_DESC");
						
						// Builds the one-line summary from the display values in a fixed order:
						// date, number, province, city, county, sales type, name, phone, contact,
						// QQ.
						String str=StringUtil.formatDate(startDate)+","+type_number+","+type_province_DESC+","+type_city_DESC+","+type_county_DESC+","+type_salesType_DESC
								+","+type_short_name+","+type_contact_phone+","+type_contact+","+type_qq;
						if(!TextUtils.isEmpty(str))
						{
							// Drops empty pieces and rejoins the rest so unset filters leave no
							// gaps: pieces A, empty, B, empty give "A,B", and all-empty pieces
							// give an empty string.
							String[] strarray = (str).split(",");
							StringBuilder sb = new StringBuilder();
							for(int i=0; i<strarray.length; i++)
							{
								if(!TextUtils.isEmpty(strarray[i])){
									sb.append(strarray[i]).append(",");
								}
							}
							if(sb.length()>0)
							{
								str = sb.substring(0, sb.length()-1);
							}else
							{
								str = "";
							}
						}
						tv_search_content.setText(str);
						
						// Starts from a new object so filters cleared in this round do not linger
						// from the last one; each key below is added only when its value is
						// non-empty.
						queryConditions = new JSONObject();
						
						try {
							if(!TextUtils.isEmpty(type_number)) //number
							{
								queryConditions.put("number", type_number);
							}
							if(!TextUtils.isEmpty(type_short_name)) //name
							{
								queryConditions.put("shortName", type_short_name);
							}
							if(!TextUtils.isEmpty(type_contact_phone)) //phone
							{
								queryConditions.put("contactPhone", type_contact_phone);
							}
							
							if(!TextUtils.isEmpty(type_contact)) //contact
							{
								queryConditions.put("contact", type_contact);
							}

							if(!TextUtils.isEmpty(type_qq)) //qq
							{
								queryConditions.put("qq", type_qq);
							}
							
							if(!TextUtils.isEmpty(startDate)) //createDate
							{
								queryConditions.put("createTime", startDate);
							}
							
							if(!TextUtils.isEmpty(type_salesType)) //salesType
							{
								queryConditions.put("salesType", type_salesType);
							}
							
							if(!TextUtils.isEmpty(type_province_id)) //省id
							{
								queryConditions.put("province", type_province_id);
							}
							
							if(!TextUtils.isEmpty(type_city_id)) //市id
							{
								queryConditions.put("city", type_city_id);
							}

							if(!TextUtils.isEmpty(type_county_id)) //县id
							{
								queryConditions.put("town", type_county_id);
							}
							
							// Spinner positions are stored with the query so they go back to the
							// filter screen inside queryConditions; loadData strips them from the
							// copy it sends.
							queryConditions.put("type_province_INDEX", type_province_INDEX);
							queryConditions.put("type_city_INDEX", type_city_INDEX);
							queryConditions.put("type_county_INDEX", type_county_INDEX);
							
							// Reloads from page 1 with the new conditions; loadData adds pageNum
							// and pageSize to this fresh object.
							loadData(CustomerProfileModel.ACTION_QUERY_CUSTOMER_INFO,1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				
				Bundle bundle = new Bundle();
				// Passes the current conditions as text so the filter screen can start from them;
				// queryConditions is non-null here because loadData already ran in onCreateView.
				bundle.putString("queryConditions", queryConditions.toString());
				startFragment(customerProfileFilterFragment, bundle);
			}
		});
		configNavHeaderTitle(rootView, "客户资料");
		tv_search_content = (TextView) get(R.id.tv_search_content);
		
		btn_nav_header_right2 = (Button) get(R.id.btn_nav_header_right2);
		btn_nav_header_right2.setVisibility(View.VISIBLE);
		// The fragment itself is the listener; bidaOnClick matches this button's id and opens the
		// add-customer screen.
		btn_nav_header_right2.setOnClickListener(this);
		btn_nav_header_right2.setText("新增");
		btn_nav_header_right2.setTextSize(16);
	}
	@Override
	public boolean handleMessage(Message msg) {
		customerProfileModel.dismissProgressDialog();
		if(msg.arg1==BIDABaseModel.SUCCEED)
		{
			cutomerProfileListEntity = (CustomerProfileListEntity)msg.obj;
			// Copies the page into a fresh list so the adapter does not hold the response entity's
			// own list.
			List<CustomerProfileEntity> datalist = new ArrayList<CustomerProfileEntity>();
			datalist.addAll(cutomerProfileListEntity.getData());
			// The first successful reply creates and attaches the adapter; later replies go to
			// updateList, and an empty later page shows an all-data-fetched toast first.
			if(adapter==null)
			{
				adapter = new CustomerProfileListAdapterV5(getActivity(), R.drawable.main_trader_logo, datalist);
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
			// Ends the pull-to-refresh animation after a failure; the null check covers the case
			// where the scroll view is not set.
			if(mPullRefreshScrollView!=null)
			{
				mPullRefreshScrollView.onRefreshComplete();
			}
		}
		return false;
	}

	@Override
	protected void bidaOnClick(View v) {
		
	  switch (v.getId()) {
	  	case R.id.btn_nav_header_right2:
	  		startFragment(new CustomerProfileAddFragment(), null);
		  break;
	  	default:
	  		break;
	  }
	}

	@Override
	protected void bidaonItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row positions are offset by one, so a tap at position 1 opens adapter item 0; that
		// entity goes to the detail screen under customer_profile_entity.
		CustomerProfileEntity profileEntity = adapter.getItem(position-1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("customer_profile_entity", profileEntity);
		CustomerProfileDetailFragment customerProfileDetailFragment = new CustomerProfileDetailFragment();
		startFragment(customerProfileDetailFragment, bundle);
	}

	/**
	 * 刷新页面（从第一页重新加载）
	 */
	@Override
	public void onRefreshPage(){
		page = 1;
		loadData(CustomerProfileModel.ACTION_QUERY_CUSTOMER_INFO, page);
	}

	private void loadData(int requestCode, int page) {
		// Records the requested page and marks any page past 1 as load-more, e.g. page 3 sets
		// isLoadMore to true and page 1 sets it to false.
		this.page = page ;
		isLoadMore = page > 1;
		// Credentials come from the stored login entity and the saved md5_password value, and are
		// sent as the tokens parameter.
		LoginEntity loginModel = getLoginEntity();
		String userId = loginModel.getUser().getUserId();
		String password = getUserInfor("md5_password");
		JSONObject tokens = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			tokens.put("userId", userId);
			tokens.put("password", password);
			tokens.put("erpId", loginModel.getUser().getErpId());
			// The first call creates the shared conditions and clears the summary text; later
			// calls reuse whatever the filter callback left.
			if(queryConditions==null)
			{
				queryConditions = new JSONObject();
				tv_search_content.setText("");
			}
			// Writes the paging keys into the shared object, overwriting the previous page;
			// pageSize is sent as the string "10".
			queryConditions.put("pageNum", page);
			queryConditions.put("pageSize", "10");
			String queryCondition = queryConditions.toString();
			// Round-trips through text to get an independent copy, so removing the three
			// spinner-index keys from data leaves them in queryConditions for the filter screen.
			data = new JSONObject(queryCondition);
			data.remove("type_province_INDEX");
			data.remove("type_city_INDEX");
			data.remove("type_county_INDEX");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The request carries two form values, tokens and data, each a JSON string.
		Map<String, String> params = new HashMap<String, String>();
		params.put("tokens", tokens.toString());
		params.put("data", data.toString());
		customerProfileModel.doRequest(requestCode, true, true, params, null);
	}
	@Override
	protected void refreshData() {
		page = 1;
		loadData(CustomerProfileModel.ACTION_QUERY_CUSTOMER_INFO, page);
	}
	
	@Override
	protected void LoadMoreData() {
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning false leaves long presses unconsumed.
		return false;
	}

	@Override
	protected void pullDownRefresh() {
		// Pull-down, refreshData and onRefreshPage all restart at page 1 with the current
		// conditions.
		page = 1;
		loadData(CustomerProfileModel.ACTION_QUERY_CUSTOMER_INFO, page);
	}

	@Override
	protected void pullUpRefresh() {
		// Asks for the next page, e.g. from page 2 the request carries pageNum 3, and loadData
		// sets isLoadMore.
		page = page +1;
		loadData(CustomerProfileModel.ACTION_QUERY_CUSTOMER_INFO, page);
	}
}
