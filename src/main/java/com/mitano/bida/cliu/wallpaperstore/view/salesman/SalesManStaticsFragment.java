/*
 * Shows salesman sales statistics filtered by a date range and sales types. The queryConditions
 * JSON object is the shared state: loadData creates it on first use with today's date, the filter
 * callback edits it in place, and every later load sends it unchanged. Setup order matters:
 * initComponents finds the summary TextView before loadData writes to it, and onCreateView's first
 * loadData creates queryConditions before the filter button can read it. Replies come through
 * handleMessage, which fills or refreshes the list adapter.
 */
package com.mitano.bida.cliu.wallpaperstore.view.salesman;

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
import com.mitano.bida.cliu.wallpaperstore.adapter.SalesManStatisticsAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.SalesManStaticsEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.SalesManStaticsModel;
import com.mitano.bida.cliu.wallpaperstore.util.DateUtil;
import com.mitano.bida.cliu.wallpaperstore.util.StringUtil;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseListViewFragment;
import com.mitano.bida.cliu.wallpaperstore.view.boss.FilterFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SalesManStaticsFragment extends
		BaseListViewFragment<SalesManStaticsEntity.Data> implements Handler.Callback {

	private SalesManStaticsModel salesManStaticsModel;
	private SalesManStaticsEntity salesManStaticsEntity;
	/**
	 * Null until the first loadData. After that it holds startDate, endDate and salesTypeCode, and
	 * keeps the user's last filter across refreshes.
	 */
	private JSONObject queryConditions = null;// 查询条件对象
	private TextView tv_search_content ;

	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.salesman_statics,
				null);
		setContentView(rootView);
		initComponents();

		// Must exist before loadData, which calls doRequest without a null check.
		salesManStaticsModel = new SalesManStaticsModel(this,
				getActivity(), getRequestQueue());
		// This first load also sets the default conditions and the summary text to today's date.
		loadData(SalesManStaticsModel.ACTION_GAIN_SALES);
		return rootView;
	}

	private void initComponents() {
		showLeftButton(rootView);
		ImageButton filterImageButton = getRightButton(rootView);
		filterImageButton.setVisibility(View.VISIBLE);
		filterImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the filter screen with the current conditions. Its callback rewrites the
				// summary, updates queryConditions and reloads.
				FilterFragment fragment = new FilterFragment();
				fragment.setOnFilterFinishListener(new FilterFragment.OnFilterFinishListener() {
					@Override
					public void onFilterFinish(Bundle bundle) {
						// The dates arrive in a nested Bundle under type_date. The sales types
						// come as parallel code and description arrays.
						Bundle dateBundle = (Bundle) bundle.getParcelable("type_date");
						String startdate = dateBundle.getString("type_date_start");// 开始时间
						String endDate = dateBundle.getString("type_date_end");// 结束时间
						String[] leibiecodeArr = bundle.getStringArray("type_salesType");
						String[] leibieDescArr =bundle.getStringArray("type_salesType_DESC");
						tv_search_content = (TextView) get(R.id.tv_search_content);
						// The summary is built as start-end followed by the type descriptions. Its
						// empty comma-separated pieces are then dropped, so "S-E,,X" becomes
						// "S-E,X".
						String result = StringUtil
								.formatDate(startdate)
								+ "-"
								+ StringUtil.formatDate(endDate)
								+ ","
								+ StringUtil.convertArrayToString(leibieDescArr);
						// 去掉空的片段，用逗号重新拼接
						if(!TextUtils.isEmpty(result)){
							String [] resultArr = result.split(",");
							StringBuilder sb = new StringBuilder();
							for(int i=0;i<resultArr.length;i++){
								if(!TextUtils.isEmpty(resultArr[i])){
									sb.append(resultArr[i]).append(",");
								}
							}
							// The trailing comma is cut off. If every piece was empty, result
							// keeps its raw value.
							if(sb.length()>0){
								result = sb.substring(0, sb.length()-1);
							}
						}
						tv_search_content.setText(result);
						try {
							// The type codes are sent to the server, while the descriptions are
							// only displayed.
							queryConditions.put("startDate", startdate);
							queryConditions.put("endDate", endDate);
							queryConditions.put("salesTypeCode", StringUtil.convertArrayToString(leibiecodeArr));// 类别
							loadData(SalesManStaticsModel.ACTION_GAIN_SALES);
						} catch (Exception e) {
							// If an exception is thrown here, loadData is not reached and the list
							// keeps its old rows.
							e.printStackTrace();
						}
					}
				});
				Bundle bundle = FilterFragment
						.getSalesmanStatisticsBundle();
				// The filter screen receives the current conditions as a JSON string.
				bundle.putString("queryConditions",
						SalesManStaticsFragment.this.queryConditions.toString());
				startFragment(fragment, bundle);
			}
		});
		configNavHeaderTitle(rootView,
				getString(R.string.main_activity_title_salesman_statics));
		// Found here so that the first loadData can write the default date range into it.
		tv_search_content = (TextView) get(R.id.tv_search_content);
	}

	@Override
	public boolean handleMessage(Message message) {
		this.salesManStaticsModel.dismissProgressDialog();
		if (message.arg1 == BIDABaseModel.SUCCEED) {
			this.salesManStaticsEntity = (SalesManStaticsEntity) message.obj;
			List<SalesManStaticsEntity.Data> tmpList = new ArrayList<SalesManStaticsEntity.Data>();
			// Copies every row of the reply into a new list for the adapter.
			tmpList.addAll(this.salesManStaticsEntity.getData());
			// The adapter is created only on the first success. Later successes go through
			// updateList.
			if (adapter == null) {
				adapter = new SalesManStatisticsAdapter(this.getActivity(),
						R.drawable.main_trader_logo, tmpList);
				this.setBaseAdapter(adapter);
			} else {
				// 更新数据
				updateList(tmpList);
			}
		} else {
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
		loadData(SalesManStaticsModel.ACTION_GAIN_SALES);
	}
	
	/**
	 * Sends userId, the stored md5 password and erpId as a JSON tokens string, plus the
	 * queryConditions JSON string, with what passed through as the request action. The default
	 * dates use yyyy-MM-dd for the server and yyyy.MM.dd for the summary text.
	 */
	private void loadData(int what){
		LoginEntity loginEntity = this.getLoginEntity();// 获取数据
		String userId = loginEntity.getUser().getUserId();
		String password = this.getUserInfor("md5_password");
		JSONObject tokens = new JSONObject();
		try {
			tokens.put("userId", userId);
			tokens.put("password", password);
			tokens.put("erpId", loginEntity.getUser().getErpId());
			if (queryConditions == null) {
				queryConditions = new JSONObject();
				String curDateStr= DateUtil.format(new Date(), "yyyy.MM.dd");
				String postDateStr  = DateUtil.format(new Date(),"yyyy-MM-dd");
				queryConditions.put("startDate",postDateStr);
				queryConditions.put("endDate",postDateStr);
				queryConditions.put("salesTypeCode", "");
				tv_search_content.setText(curDateStr+"-"+curDateStr);
			} 
		} catch (JSONException e) {
			// A JSONException is printed, and the request is still sent with whatever fields were
			// put before it.
			e.printStackTrace();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("tokens", tokens.toString());
		map.put("queryConditions", queryConditions.toString());
		salesManStaticsModel.doRequest(what, true, true, map, null);
	}

	@Override
	protected void refreshData() {
		loadData(SalesManStaticsModel.ACTION_GAIN_SALES);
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
		loadData(SalesManStaticsModel.ACTION_GAIN_SALES);
	}

	@Override
	protected void pullUpRefresh() {
		isLoadMore = false;
		// Statistics are not paged, so a pull-up clears isLoadMore and reloads the full list with
		// the same conditions.
		loadData(SalesManStaticsModel.ACTION_GAIN_SALES);
	}
}
