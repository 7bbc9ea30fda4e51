/*
 * Lists customers ranked by sales, ten per page, with a filter that narrows dates, product family,
 * product and sales types, sort order and region. One JSONObject, queryConditions, is shared by
 * every step. loadData fills it with today's defaults the first time, the filter callback replaces
 * it, the filter screen is opened with it, and an item tap copies it with a customerId into
 * GroupRankFragment. page tracks the last requested page: pull-down resets it to 1, pull-up
 * increments it, and handleMessage takes it back after a failed pull-up. Replies arrive through
 * handleMessage, because this fragment is the model's Handler.Callback.
 */
package com.mitano.bida.cliu.wallpaperstore.view.boss;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.BossRankAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.BossRankEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.BossRankModel;
import com.mitano.bida.cliu.wallpaperstore.util.DateUtil;
import com.mitano.bida.cliu.wallpaperstore.util.StringUtil;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseListViewFragment;
import com.mitano.bida.cliu.wallpaperstore.view.group.GroupRankFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BossRankFragment extends BaseListViewFragment<BossRankEntity.Data> implements
		Handler.Callback {

	/**
	 * Created in onCreateView after initComponents; onRefreshPage and refreshData do nothing while
	 * it is null.
	 */
	private BossRankModel bossRankModel;

	private BossRankEntity bossRankEntity;
	
	private TextView tv_search_content;

	/**
	 * Null until the first loadData; after that, every request, the filter screen and item taps
	 * all reuse it.
	 */
	private JSONObject queryConditions;
	
	/**
	 * 1-based page number of the latest request; loadData stores it and handleMessage reads it.
	 */
	private int page = 1;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.boss_rank, null);

		setContentView(rootView);

		initComponents();

		bossRankModel = new BossRankModel(this, this.getActivity(),
				getRequestQueue());

		// Initial load of page 1. queryConditions is still null here, so loadData fills in today's
		// defaults.
		loadData(BossRankModel.ACTION_GAIN_SALES,1);

		return rootView;
	}

	private void initComponents() {
		showLeftButton(rootView);
		// The header's right button opens the filter screen.
		ImageButton filterButton = getRightButton(rootView);
		filterButton.setVisibility(View.VISIBLE);
		System.out.println("filterbutton id is===="+filterButton.getId());
		
		filterButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// A new FilterFragment is made on each tap; its result arrives in onFilterFinish
				// below and causes a reload from page 1.
				final FilterFragment filterFragment = new FilterFragment();
				filterFragment.setOnFilterFinishListener(new FilterFragment.OnFilterFinishListener(){
					@Override
					public void onFilterFinish(Bundle args) {


						// The dates come in a nested Bundle under type_date. The other choices
						// come as codes plus matching _DESC display texts and, for the region, an
						// _INDEX position.
						Bundle type_date = (Bundle) args.getParcelable("type_date");
						String startDate = type_date.getString("type_date_start");
						String endDate = type_date.getString("type_date_end");

						String productFamilyCode = args.getString("type_productFamily");

						String productFamilyCodeDes = args.getString("type_productFamily_DESC");

						String[] productTypeCode = args.getStringArray("type_productType");

						String[] productTypeCodeDes = args.getStringArray("type_productType_DESC");

						String[] salesTypeCode = args.getStringArray("type_salesType");


						String[] salesTypeCodeDes = args.getStringArray("type_salesType_DESC");

						String sort = args.getString("type_sort");
						
						String provinceId = args.getString("type_province_id");
						String provinceName = args.getString("type_province_DESC");
						int provinceIndex = args.getInt("type_province_INDEX");
			
						String cityId = args.getString("type_city_id");
						String cityName = args.getString("type_city_DESC");
						int cityIndex = args.getInt("type_city_INDEX");
						
						String countyId = args.getString("type_county_id");
						String countyName = args.getString("type_county_DESC");
						int countyIndex = args.getInt("type_county_INDEX");
						
						String title = StringUtil.formatDate(startDate)+"-"+StringUtil.formatDate(endDate)+","+
										productFamilyCodeDes+","+
										StringUtil.convertArrayToString(productTypeCodeDes)+","+
										StringUtil.convertArrayToString(salesTypeCodeDes)+","+
										provinceName+","+cityName+","+countyName;
						// drop empty segments from the filter summary
						if(!TextUtils.isEmpty(title)){
							// Example: if the product family text is empty, a title D,,T,S,P,C,X
							// splits into seven segments. The empty second one is skipped, each
							// kept segment gets a trailing comma, and the substring below cuts the
							// last comma, giving D,T,S,P,C,X.
							String[] tempArr = title.split(",");
							StringBuilder sb = new StringBuilder();
							for(int i = 0;i<tempArr.length;i++){
								if(!TextUtils.isEmpty(tempArr[i])){
									sb.append(tempArr[i]).append(",");
								}
							}
							if(sb.length()>0){
								title = sb.substring(0, sb.length()-1);
							}
						}
						
						tv_search_content.setText(title);

						// A fresh object is built, so a region chosen earlier and cleared now does
						// not carry over; region keys are only added below when set.
						queryConditions = new JSONObject();
						try {
							queryConditions.put("startDate",startDate);
							queryConditions.put("endDate",endDate);
							queryConditions.put("productFamilyCode",productFamilyCode);
							// Code arrays are flattened to one string each with
							// StringUtil.convertArrayToString before they are stored.
							queryConditions.put("productTypeCode",StringUtil.convertArrayToString(productTypeCode));
							queryConditions.put("salesTypeCode",StringUtil.convertArrayToString(salesTypeCode));
							queryConditions.put("sort",sort);
							
							// The display texts and region indexes are kept next to the codes. The
							// whole object goes with every request and is handed to FilterFragment
							// on its next open, so both receive them.
							queryConditions.put("productFamilyCodeDes",productFamilyCodeDes);
							queryConditions.put("productTypeCodeDes",StringUtil.convertArrayToString(productTypeCodeDes));
							queryConditions.put("salesTypeCodeDes",StringUtil.convertArrayToString(salesTypeCodeDes));
							
							// Region keys are put in only when a region was chosen, and they go
							// out as province, city and town.
							if(!TextUtils.isEmpty(provinceId)){
								queryConditions.put("province",provinceId);
							}
							if(!TextUtils.isEmpty(cityId)){
								queryConditions.put("city",cityId);
							}
							if(!TextUtils.isEmpty(countyId)){
								queryConditions.put("town",countyId);
							}
							
							queryConditions.put("type_province_INDEX",provinceIndex);
							queryConditions.put("type_city_INDEX",cityIndex);
							queryConditions.put("type_county_INDEX",countyIndex);
							
							// Reloads from page 1. The call sits inside the try, so an exception
							// while filling the conditions skips the reload.
							loadData(BossRankModel.ACTION_GAIN_SALES,1);
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				// queryConditions is already set here, because the loadData call in onCreateView
				// runs before the view is returned and can be tapped. Its current text goes to the
				// filter screen under the key queryConditions, together with cityFlag.
				Bundle args = FilterFragment.getCustomerRankBundle();
				args.putString("cityFlag", "cityFlag");
				args.putString("queryConditions", queryConditions.toString());
				// The finish listener was attached above, before the filter screen starts.
				startFragment(filterFragment,args);
				
			}});
		
		configNavHeaderTitle(rootView,
				getString(R.string.main_activity_title_boss_rank));

		tv_search_content = (TextView) get(R.id.tv_search_content);
	}

	@Override
	public boolean handleMessage(Message msg) {

		// The progress dialog is closed on both paths.
		bossRankModel.dismissProgressDialog();
		if (msg.arg1 == BIDABaseModel.SUCCEED) {
			bossRankEntity = (BossRankEntity) msg.obj;

			List<BossRankEntity.Data> tempArray = new ArrayList<BossRankEntity.Data>();
			
			// Copies the page's rows into a new list, which is what the adapter or updateList
			// receives.
			tempArray.addAll(bossRankEntity.getData());

			if (adapter == null) {
				// The first successful reply, normally page 1 from onCreateView, creates the
				// adapter; every later reply goes to updateList.
				adapter = new BossRankAdapter(getActivity(),
						R.drawable.main_trader_logo, tempArray);
				setBaseAdapter(adapter);
			} else {
				// An empty later page shows the end-of-data prompt and still passes the empty list
				// to updateList; an empty page 1 (a reload or a new filter) shows no prompt.
				if(page > 1 && tempArray.size() == 0){
					showPrompt(this.getActivity(), BaseActivity.TYPE_TOAST, "\u5df2\u83b7\u53d6\u5230\u6240\u6709\u6570\u636e\uff01", null);
				}
				updateList(tempArray);
				}
		} else {
			String errorMsg = (String) msg.obj;
			if (!TextUtils.isEmpty(errorMsg)) {
				showPrompt(this.getActivity(), BaseActivity.TYPE_TOAST,
						errorMsg, null);
			}
			// A failed pull-up gives its page back, so the next pull-up asks for that page again.
			if (pullUpFailed()) {
				page--;
			}
			// On failure the pull-to-refresh indicator is ended here.
			mPullRefreshScrollView.onRefreshComplete();
		}
		return false;
	}

	@Override
	protected void bidaOnClick(View v) {

	}

	@Override
	protected void bidaonItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		// Any exception while building the arguments is caught and printed, and then no fragment
		// is opened.
		try{
			
			final GroupRankFragment fragment = new GroupRankFragment();
			Bundle args = new Bundle();
			// The list position is shifted down by one before indexing the adapter, so position 1
			// opens item 0. The customerId goes only to the version rank: it is taken out of the
			// shared queryConditions again, so later loadData requests stay for all customers.
			queryConditions.put("customerId", adapter.getItem(position-1).getCustomerId());
			args.putString("queryConditions", queryConditions.toString());
			queryConditions.remove("customerId");
			
			startFragment(fragment,args);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onRefreshPage() {
		// Unlike loadData, this sends flat userId, password and erpId parameters with request id
		// 1, and no page or conditions.
		if (bossRankModel != null) {
			LoginEntity loginEntity = getLoginEntity();
			String userId = loginEntity.getUser().getUserId();
			String password = getUserInfor("md5_password");
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("password", password);
			params.put("erpId", loginEntity.getUser()
					.getErpId());
			bossRankModel.doRequest(
					1,
					false, true, params, null);
		}
	}

	/**
	 * Stores page first, so handleMessage can tell a later page from page 1. It then sends tokens,
	 * queryConditions and pageInfo as three JSON strings under those parameter names.
	 */
	private void loadData(int requestId,int page) {

		this.page = page;
		
		LoginEntity loginEntity = getLoginEntity();
		String userId = loginEntity.getUser().getUserId();
		String password = getUserInfor("md5_password");

		JSONObject tokens = new JSONObject();
		JSONObject pageInfo = new JSONObject();
		try {
			tokens.put("userId", userId);
			tokens.put("password", password);
			tokens.put("erpId", loginEntity.getUser().getErpId());
			pageInfo.put("pageNumber", page);
			// pageSize goes out as the string 10 while pageNumber is a number; page 3 gives
			// pageNumber 3 with pageSize "10".
			pageInfo.put("pageSize", "10");

			// The defaults apply only once: today as both start and end date, empty product
			// filters and sort by amount. The summary shows today twice, as yyyy.MM.dd-yyyy.MM.dd.
			// Later calls reuse whatever conditions are stored.
			if (queryConditions == null) {

				queryConditions = new JSONObject();
				String month = DateUtil.format(new Date(), "yyyy.MM.dd");
				String currentDate = DateUtil.format(new Date(), "yyyy-MM-dd");

				queryConditions.put("startDate", currentDate);
				queryConditions.put("endDate", currentDate);

				queryConditions.put("productFamilyCode", "");
				queryConditions.put("productTypeCode", "");
				queryConditions.put("salesTypeCode", "");
				queryConditions.put("sort", "amount");

				tv_search_content.setText(month + "-" + month);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("tokens", tokens.toString());
		params.put("queryConditions", queryConditions.toString());
		params.put("pageInfo", pageInfo.toString());

		bossRankModel.doRequest(requestId,true, true, params, null);

	}

	@Override
	protected void refreshData() {
		// Sends only userId and password with request id 1, not the tokens, queryConditions and
		// pageInfo that loadData uses. Pull-down and pull-up go through loadData instead.
		if (bossRankModel != null) {
			LoginEntity loginEntity = getLoginEntity();
			String userId = loginEntity.getUser().getUserId();
			String password = getUserInfor("md5_password");
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("password", password);
			bossRankModel.doRequest(
					1,
					true, true, params, null);
		}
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
		// Goes back to page 1 and keeps the current conditions.
		this.page = 1;
		this.loadData(BossRankModel.ACTION_GAIN_SALES,this.page);
	}

	@Override
	protected void pullUpRefresh() {
		// Asks for the next ten rows: after page 2, a pull-up asks for page 3. If that request
		// fails, handleMessage sets page back to 2.
		this.page++;
		this.loadData(BossRankModel.ACTION_GAIN_SALES,this.page);
	}
}
