/*
 * Shows the user's sales summary as a single row in a pull-to-refresh list instead of fixed
 * labels. onCreateView inflates the shared list layout, wires a filter button that just repeats
 * the request, creates a BossModel with this fragment as callback and sends the first request.
 * Each successful reply is wrapped into a one-element list: the first one creates a
 * BossListAdapterV2, and later ones go to updateList. Pull-down, pull-up and the filter button all
 * send the same request, which carries no page number.
 */
package com.mitano.bida.cliu.wallpaperstore.view.boss;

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
import com.mitano.bida.cliu.wallpaperstore.adapter.BossListAdapterV2;
import com.mitano.bida.cliu.wallpaperstore.entity.BossEntityV2;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.BossModel;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseListViewFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BossFragmentV2 extends BaseListViewFragment<BossEntityV2> implements Handler.Callback{

	private BossModel bossModel;
	
	/**
	 * Latest successful reply; handleMessage wraps it in a one-item list for the adapter.
	 */
	private BossEntityV2 bossEntity;
	
	private TextView tv_daily_sales_amount;
	private TextView tv_receive_amount;
	private TextView tv_daily_sales_count;
	private TextView tv_order_count;
	private TextView tv_orders_percent;
	private TextView tv_returns_count;
	private TextView tv_returns_amount;
	private TextView tv_sales_pm;
	private TextView tv_sales_pm_percent;

	private BossListAdapterV2 bossAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.common_list_view,null);
		
		setContentView(rootView);
		
		initComponents();
		
		bossModel = new BossModel(this,this.getActivity(),getRequestQueue());
		
		refreshData();
		
		return rootView;
	}
	
	private void initComponents(){
		configNavHeaderTitle(rootView,getString(R.string.main_activity_title_boss));
		
		tv_daily_sales_amount = (TextView) get(R.id.tv_daily_sales_amount);
		tv_receive_amount = (TextView) get(R.id.tv_receive_amount);
		tv_daily_sales_count = (TextView) get(R.id.tv_daily_sales_count);
		tv_order_count = (TextView) get(R.id.tv_order_count);
		tv_orders_percent = (TextView) get(R.id.tv_orders_percent);
		tv_returns_count = (TextView) get(R.id.tv_returns_count);
		tv_returns_amount = (TextView) get(R.id.tv_returns_amount);
		tv_sales_pm = (TextView) get(R.id.tv_sales_pm);
		tv_sales_pm_percent = (TextView)get(R.id.tv_sales_pm_percent);
		
		// The header's right button is made visible here. A tap sends the same request as
		// refreshData and changes none of its parameters.
		ImageButton filterButton = getRightButton(rootView);
		filterButton.setVisibility(View.VISIBLE);
		
		filterButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				refreshData();
				
			}});
	}
	

	private void initValues(){
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		
		// The progress dialog is closed whether the request succeeded or failed.
		bossModel.dismissProgressDialog();
		if(msg.arg1 == BIDABaseModel.SUCCEED){
			bossEntity = (BossEntityV2) msg.obj;
			List<BossEntityV2> tempArr = new ArrayList<BossEntityV2>();
			tempArr.add(bossEntity);
			
			// adapter is the base class's field. The first reply builds the adapter with the
			// trader logo and the one-item list; later replies only hand the new list to
			// updateList.
			if(adapter == null){
				adapter = new BossListAdapterV2(
						getActivity(),R.drawable.main_trader_logo,tempArr);
				setBaseAdapter(adapter);
			}
			else{
				updateList(tempArr);
			}
		}else{
			String errorMsg = (String) msg.obj;
			// A null or empty error text shows no toast.
			if(!TextUtils.isEmpty(errorMsg)){
				showPrompt(getActivity(),BaseActivity.TYPE_TOAST, errorMsg, null);
			}
		}
		
		// Returning false lets the Handler's own handleMessage run after this callback too.
		return false;
	}

	@Override
	protected void bidaOnClick(View v) {
		
	}
	
	@Override
	public void onRefreshPage() {
		
		// Same request as refreshData, except that the second flag passed to doRequest is false.
		if (bossModel != null) {
			LoginEntity loginEntity = getLoginEntity();
			String userId = loginEntity.getUser().getUserId();
			String password = getUserInfor("md5_password");
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("password", password);
			bossModel.doRequest(
					1,
					false,true,params,null);
		}
	}

	@Override
	protected void refreshData() {
		// Request 1 carries only userId and the password stored under md5_password; none of it
		// depends on a page or a filter.
		if (bossModel != null) {
			LoginEntity loginEntity = getLoginEntity();
			String userId = loginEntity.getUser().getUserId();
			String password = getUserInfor("md5_password");
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("password", password);
			bossModel.doRequest(
					1,
					true,true,params,null);
		}
	}

	@Override
	protected void LoadMoreData() {
	}

	@Override
	protected void bidaonItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return false;
	}

	@Override
	protected void pullDownRefresh() {
		// A pull-down reloads the whole summary with the same request.
		refreshData();
	}

	@Override
	protected void pullUpRefresh() {
		// Clears isLoadMore before the reload. The request sends no page number, so a pull-up
		// simply fetches the same summary again.
		isLoadMore = false;
		refreshData();
	}
}
