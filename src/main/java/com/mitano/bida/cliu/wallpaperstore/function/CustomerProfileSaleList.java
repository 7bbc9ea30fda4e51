/*
 * Shows a short sales summary for one customer and opens the matching detail list when a row is
 * tapped. The customer entity must be set through setProfileEntity before the view is created,
 * because the first load reads its customer id. Each successful reply fills three rows from the
 * same data object and replaces the adapter, so reloads never append. A tap turns the row into a
 * date range and pushes CustomerProfileSaleDetailList into the main activity's current content
 * container, recording it in the activity's fragment records.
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

import com.mitano.bida.cliu.wallpaperstore.BIDAMainActivity;
import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.CustomerProfileSaleListAdapter;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileSaleDataEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileSaleEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.CustomerProfileModel;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;
import com.mitano.bida.cliu.wallpaperstore.view.BaseListViewFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class CustomerProfileSaleList extends BaseListViewFragment<CustomerProfileSaleEntity> implements
		Handler.Callback {
	
	/**
	 * Latest successful reply received in handleMessage.
	 */
	private CustomerProfileSaleDataEntity cutomerProfileSaleEntity;
	private CustomerProfileModel customerProfileModel;
	private CustomerProfileEntity profileEntity;
	/**
	 * Built once on the first load and holds only the customer id; no paging keys are sent from
	 * this screen.
	 */
	private JSONObject queryConditions;

	/**
	 * Must be called before onCreateView: loadData reads the customer id from this entity, and row
	 * taps pass it on to the detail screen.
	 */
	public void setProfileEntity(CustomerProfileEntity profileEntity) {
		this.profileEntity = profileEntity;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.customer_profile_sale_list, null);
		setContentView(rootView);
		customerProfileModel = new CustomerProfileModel(this, getActivity(), getRequestQueue());
		loadData(CustomerProfileModel.ACTION_QUERY_CUS_SALES_RECORD,1);

		return rootView;
	}

	@Override
	public boolean handleMessage(Message msg) {
		customerProfileModel.dismissProgressDialog();
		if(msg.arg1==BIDABaseModel.SUCCEED)
		{
			cutomerProfileSaleEntity = (CustomerProfileSaleDataEntity)msg.obj;
			
			List<CustomerProfileSaleEntity> datalist = new ArrayList<CustomerProfileSaleEntity>();
			// The same data object fills all three rows; only the row index, read in
			// bidaonItemClick, decides which date range a tap opens.
			datalist.add(cutomerProfileSaleEntity.getData());
			datalist.add(cutomerProfileSaleEntity.getData());
			datalist.add(cutomerProfileSaleEntity.getData());
			// Both branches build a new adapter, so each reply replaces the rows instead of adding
			// to them.
			if(adapter==null)
			{
				adapter = new CustomerProfileSaleListAdapter(getActivity(), R.drawable.main_trader_logo, datalist);
				this.setBaseAdapter(adapter);
			}else
			{
				adapter = new CustomerProfileSaleListAdapter(getActivity(), R.drawable.main_trader_logo, datalist);
				this.setBaseAdapter(adapter);
			}
		}else
		{
			// On failure, obj is an error string; an empty one shows no prompt.
			String errorMessage = (String)msg.obj;
			if(!TextUtils.isEmpty(errorMessage))
			{
				showPrompt(getActivity(), BaseActivity.TYPE_TOAST, errorMessage, null);
			}
		}
		return false;
	}

	@Override
	protected void bidaOnClick(View v) {
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void bidaonItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 跳转到详细页面
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String startDate = "";
		String endDate = "";
		Calendar cale = null;
		// Positions are offset by one, so position 1 is the first summary row and maps to case 0.
		switch(position-1)
		{
		   // First row: today is both the start and the end date.
		   case 0:
			   cale = Calendar.getInstance();
			   String today = sdf.format(cale.getTime());
			   startDate = today;
			   endDate = today;
			   break;
		   case 1:
			   cale = Calendar.getInstance();
			   today = sdf.format(cale.getTime());
			   
			   cale.add(Calendar.MONTH, 0);
			   // Setting day 1 gives the first of the current month, so on the 17th the range runs
			   // from the 1st to the 17th.
			   cale.set(Calendar.DAY_OF_MONTH, 1);
			   String firstDay = sdf.format(cale.getTime());
			   startDate = firstDay;
			   endDate = today;
			   break;
		   case 2:
			   Calendar cal_1 = Calendar.getInstance();     
			   // Third row starts on the first day of the previous month, reached by stepping back
			   // one month and then setting day 1.
			   cal_1.add(Calendar.MONTH, -1);   
			   cal_1.set(Calendar.DAY_OF_MONTH, 1);
			   firstDay = sdf.format(cal_1.getTime());
			   
			   Calendar cale_1 = Calendar.getInstance();   
			   // Day 0 of the current month rolls back, under Calendar's default lenient handling,
			   // to the last day of the previous month, such as the 30th or 31st.
			   cale_1.set(Calendar.DAY_OF_MONTH,0);
			   String lastDay = sdf.format(cale_1.getTime());
			   startDate = firstDay;
			   endDate = lastDay;
		       break;
		   // Any other position leaves both dates as empty strings but still opens the detail
		   // screen.
		   default:
		       break;
		}
		CustomerProfileSaleDetailList customerProfileSalesDetailList = new CustomerProfileSaleDetailList();
		Bundle bundle = new Bundle();
		bundle.putString("startDate", startDate);
		bundle.putString("endDate", endDate);
		bundle.putSerializable("customer_profile_entity", profileEntity);
		
		// The hosting activity must be BIDAMainActivity; its current content id names the
		// container the detail list is added to.
		int rootContent = ((BIDAMainActivity)getActivity()).getCurrentContentId();
    	// Uses the parent fragment's manager, so this fragment must be nested inside another
    	// fragment.
    	FragmentManager manager = getParentFragment().getFragmentManager();
    	FragmentTransaction transaction_start = manager.beginTransaction();
    	
    	if(bundle!=null)
		{
			customerProfileSalesDetailList.setArguments(bundle);
		}
    	// Adds the detail list on top, tagged with its class name, and places it on the back stack
    	// so Back removes it.
    	transaction_start.add(rootContent, customerProfileSalesDetailList, customerProfileSalesDetailList.getClass().getName());
    	
    	transaction_start.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
    	transaction_start.addToBackStack(null);
    	transaction_start.commit();
    	
    	//record the fragments
    	BIDAMainActivity bidaMainActivity = (BIDAMainActivity)getActivity();
    	// Fragment records are kept per container id; a missing list is created here and stored
    	// back after the new fragment is appended.
    	List<BaseFragment> fragments = bidaMainActivity.getFragmentRecords().get(rootContent);
    	if(fragments==null)
    	{
    		fragments = new ArrayList<BaseFragment>();
    	}
    	fragments.add(customerProfileSalesDetailList);
    	bidaMainActivity.getFragmentRecords().put(rootContent, fragments);
	}

	/**
	 * 刷新页面（重新加载）
	 */
	@Override
	public void onRefreshPage(){
		// Reloads the summary using the same customer conditions.
		loadData(CustomerProfileModel.ACTION_QUERY_CUS_SALES_RECORD, 1);
	}

	private void loadData(int requestCode, int page) {
		LoginEntity loginModel = getLoginEntity();
		String userId = loginModel.getUser().getUserId();
		String password = getUserInfor("md5_password");
		JSONObject tokens = new JSONObject();
		try {
			tokens.put("userId", userId);
			tokens.put("password", password);
            if(queryConditions==null)
            {
            	queryConditions = new JSONObject();
            	queryConditions.put("customerId", profileEntity.getCustomerId());
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("tokens", tokens.toString());
		params.put("queryConditions", queryConditions.toString());
		// Only tokens and queryConditions are sent, and this screen has no paging.
		customerProfileModel.doRequest(requestCode, true, true, params, null);
	}
	@Override
	protected void refreshData() {
		loadData(CustomerProfileModel.ACTION_QUERY_CUS_SALES_RECORD, 1);
	}
	
	@Override
	protected void LoadMoreData() {
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Long presses are not consumed.
		return false;
	}

	@Override
	protected void pullDownRefresh() {
	}

	@Override
	protected void pullUpRefresh() {
		
	}
}
