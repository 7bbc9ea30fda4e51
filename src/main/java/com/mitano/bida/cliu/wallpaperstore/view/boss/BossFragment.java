/*
 * Shows a sales summary for the logged-in user in nine text views: sales amount, count and profit
 * for the day, week and month. onCreateView binds the views, builds a BossModel with this fragment
 * as its Handler.Callback and sends the first request right away. The model's reply comes back
 * through handleMessage, which fills the views or shows the error as a toast. The views are bound
 * before the first request goes out, so a successful reply can write straight into them.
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
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.BossEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.BossModel;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

import java.util.HashMap;
import java.util.Map;

public class BossFragment extends BaseFragment implements Handler.Callback{

	/**
	 * Created in onCreateView; while it is still null, onRefreshPage and refreshData send nothing.
	 */
	private BossModel bossModel;
	
	/**
	 * Last successful reply, read by initValues to fill the views.
	 */
	private BossEntity bossEntity;
	
	private TextView tv_boss_label_daily_total_sale_money;
	private TextView tv_boss_label_daily_total_sale_no;
	private TextView tv_boss_label_daily_total_sale_interest;
	
	private TextView tv_boss_label_weekly_total_sale_money;
	private TextView tv_boss_label_weekly_total_sale_no;
	private TextView tv_boss_label_weekly_total_sale_interest;
	
	private TextView tv_boss_label_monthly_total_sale_money;
	private TextView tv_boss_label_monthly_total_sale_no;
	private TextView tv_boss_label_monthly_total_sale_interest;
	
	@Override
	public void onRefreshPage() {
		// Sends request 1 with the user id and the password stored under the key md5_password. The
		// call matches refreshData except that the second flag passed to doRequest is false
		// instead of true.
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.boss2,null);
		
		initComponents();
		
		// Passing this as the first argument makes handleMessage the receiver of the model's
		// replies.
		bossModel = new BossModel(this,this.getActivity(),getRequestQueue());
		
		// Runs only after the model exists; before that point bossModel is null and the request
		// would be skipped.
		refreshData();
		
		return rootView;
	}
	
	private void initComponents(){
		configNavHeaderTitle(rootView,getString(R.string.main_activity_label_boss));
		
		
		tv_boss_label_daily_total_sale_money = (TextView) get(R.id.tv_boss_label_daily_total_sale_money);
		tv_boss_label_daily_total_sale_no = (TextView) get(R.id.tv_boss_label_daily_total_sale_no);
		tv_boss_label_daily_total_sale_interest = (TextView) get(R.id.tv_boss_label_daily_total_sale_interest);
		
		tv_boss_label_weekly_total_sale_money = (TextView) get(R.id.tv_boss_label_weekly_total_sale_money);
		tv_boss_label_weekly_total_sale_no = (TextView) get(R.id.tv_boss_label_weekly_total_sale_no);
		tv_boss_label_weekly_total_sale_interest = (TextView) get(R.id.tv_boss_label_weekly_total_sale_interest);
		
		tv_boss_label_monthly_total_sale_money = (TextView) get(R.id.tv_boss_label_monthly_total_sale_money);
		tv_boss_label_monthly_total_sale_no = (TextView) get(R.id.tv_boss_label_monthly_total_sale_no);
		tv_boss_label_monthly_total_sale_interest = (TextView) get(R.id.tv_boss_label_monthly_total_sale_interest);
	}
	

	/**
	 * Copies the nine figures from bossEntity into the views. Only the three sales amounts get a
	 * space and the yuan unit appended, so a daySales of 120 shows as 120 followed by a space and
	 * the unit text; counts and profits are set as they come.
	 */
	private void initValues(){
		String yuan = getString(R.string.unit_yuan);
		tv_boss_label_daily_total_sale_money.setText(bossEntity.getDaySales()+" "+yuan);
		tv_boss_label_daily_total_sale_no.setText(bossEntity.getDayTotal());
		tv_boss_label_daily_total_sale_interest.setText(bossEntity.getDayProfit());
		
		tv_boss_label_weekly_total_sale_money.setText(bossEntity.getWeekSales()+" "+yuan);
		tv_boss_label_weekly_total_sale_no.setText(bossEntity.getWeekTotal());
		tv_boss_label_weekly_total_sale_interest.setText(bossEntity.getWeekProfit());
		
		tv_boss_label_monthly_total_sale_money.setText(bossEntity.getMonthSales()+" "+yuan);
		tv_boss_label_monthly_total_sale_no.setText(bossEntity.getMonthTotal());
		tv_boss_label_monthly_total_sale_interest.setText(bossEntity.getMonthProfit());
	}
	
	
	
	@Override
	protected void bidaOnClick(View v) {
		
	}
	
	@Override
	protected void refreshData() {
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
	public boolean handleMessage(Message msg) {
		
		// The progress dialog is closed on both success and failure.
		bossModel.dismissProgressDialog();
		if(msg.arg1 == BIDABaseModel.SUCCEED){
			bossEntity = (BossEntity) msg.obj;
			initValues();
		}else{
			String errorMsg = (String) msg.obj;
			// A null or empty error text shows no toast.
			if(!TextUtils.isEmpty(errorMsg)){
				showPrompt(getActivity(),BaseActivity.TYPE_TOAST, errorMsg, null);
			}
		}
		
		// Returning false lets the Handler's own handleMessage run after this callback as well.
		return false;
	}
	@Override
	protected void bidaonItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		
	}
	
}
