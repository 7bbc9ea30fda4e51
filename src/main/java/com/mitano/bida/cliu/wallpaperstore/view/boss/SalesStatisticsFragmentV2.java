/*
 * Shows sales statistics for the logged-in user as a one-item list. `refreshData` sends the user
 * id and stored md5 password, plus a JSON object of query conditions, through `BossModel`. On
 * first use those conditions default to today's date and empty codes. `handleMessage` takes the
 * reply, stamps the current filter description as the header title, and creates or updates the
 * adapter. The filter button opens `FilterFragment` with the current conditions; its callback
 * rebuilds the description and the conditions from the returned Bundle and refreshes again.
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

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.SalesStatisticsAdapterV2;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.SalesStatisticsEntityV2;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.BossModel;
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

public class SalesStatisticsFragmentV2 extends
		BaseListViewFragment<SalesStatisticsEntityV2> implements Handler.Callback {

	/**
	 * Built with this fragment, which is the `Handler.Callback` whose `handleMessage` receives the
	 * results of its requests.
	 */
	private BossModel bossModel;

	/**
	 * Latest successful result; it stays null until the first success, and the filter callback
	 * only updates the header while it is non-null.
	 */
	private SalesStatisticsEntityV2 bossEntity;

	// 查询条件
	private JSONObject queryConditions;

	/**
	 * Starts empty, so the header title stays empty until a filter is applied.
	 */
	private String desc = "";

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.common_list_view, null);
		setContentView(rootView);

		initComponents();
		// Created after `initComponents` but before `refreshData`; `refreshData` does nothing
		// while `bossModel` is null.
		bossModel = new BossModel(this, this.getActivity(),
				getRequestQueue());
		// The first load runs here while `queryConditions` is still null, so it queries today's
		// date only.
		refreshData();
		return rootView;
	}

	private void initComponents() {
		configNavHeaderTitle(rootView, "销量统计");
		showLeftButton(rootView);

		ImageButton filterButton = this.getRightButton(rootView);

		filterButton.setVisibility(View.VISIBLE);
		filterButton.setImageResource(R.drawable.select);

		System.out.println("filterbutton id is===="+filterButton.getId());
		filterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FilterFragment filterFragment = new FilterFragment();

				filterFragment
						.setOnFilterFinishListener(new FilterFragment.OnFilterFinishListener() {
							@Override
							public void onFilterFinish(Bundle args) {
								// Start and end dates arrive in a nested Bundle under
								// `"type_date"`; every other filter value is read directly from
								// `args`.
								Bundle bundle = (Bundle) args
										.getParcelable("type_date");

								String typeDateStart = bundle
										.getString("type_date_start");
								String typeDateEnd = bundle
										.getString("type_date_end");

								String typeProductFamily = args
										.getString("type_productFamily");
								String typeProductFamilyDesc = args
										.getString("type_productFamily_DESC");

								String[] typeProductType = args
										.getStringArray("type_productType");
								String[] typeProductTypeDesc = args
										.getStringArray("type_productType_DESC");

								String[] typeSalesType = args
										.getStringArray("type_salesType");
								String[] typeSalesTypeDesc = args
										.getStringArray("type_salesType_DESC");

								String typeWarehouse = args
										.getString("type_warehouse");
								String typeWarehouseDesc = args
										.getString("type_warehouse_DESC");

								// 拼接筛选描述，并去掉其中的空项
								String typeDetail = StringUtil
										.formatDate(typeDateStart)
										+ "-"
										+ StringUtil
												.formatDate(typeDateEnd)
										+ ","
										+ typeProductFamilyDesc
										+ ","
										+ StringUtil
												.convertArrayToString(typeProductTypeDesc)
										+ ","
										+ StringUtil
												.convertArrayToString(typeSalesTypeDesc)
										+ "," + typeWarehouseDesc;
								if (!TextUtils.isEmpty(typeDetail)) {
									// The description is split on commas and the empty parts are
									// dropped. For example, `"A-B,Paper,,,Main"` rebuilds as
									// `"A-B,Paper,Main,"`, and the trailing comma is then cut off.
									String[] desTitles = typeDetail.split(",");

									StringBuilder stringBuilder = new StringBuilder();
									for (int i = 0; i < desTitles.length; i++) {
										if (!TextUtils.isEmpty(desTitles[i])) {
											stringBuilder.append(desTitles[i])
													.append(",");
										}
									}
									// The date part always adds at least `"-"`, so the builder is
									// non-empty and the last character removed is the trailing
									// comma.
									if (stringBuilder.length() > 0) {
										typeDetail = stringBuilder.substring(0,
												stringBuilder.length() - 1);
									}
								}
								desc = typeDetail;
								// The header lives on bossEntity; notifying redraws it with the
								// new title. Before a first result there is none, and the next
								// result takes desc in handleMessage.
								if (bossEntity != null) {
									bossEntity.getData().setHeadTitle(desc);
									adapter.notifyDataSetChanged();
								}

								// A new object replaces the old conditions, so nothing from the
								// previous filter carries over. The product-type and sales-type
								// code arrays are joined with the same helper used for the
								// descriptions.
								queryConditions = new JSONObject();
								try {
									queryConditions.put("startDate",
											typeDateStart);
									queryConditions.put("endDate", typeDateEnd);
									queryConditions.put("productFamilyCode",
											typeProductFamily);
									queryConditions.put("productTypeCode",
											StringUtil
													.convertArrayToString(typeProductType));
									queryConditions.put("salesTypeCode",
											StringUtil
													.convertArrayToString(typeSalesType));
									queryConditions.put("warehouseCode",
											typeWarehouse);

									// The refresh sits inside the `try`, so a failing `put` skips
									// the request and leaves the partly built conditions in place.
									refreshData();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

				// `refreshData` has already filled `queryConditions` during `onCreateView`, so its
				// text can be handed to the filter as the starting selection.
				Bundle bundle = FilterFragment.getSalesStatisticsBundle();
				bundle.putString("queryConditions",
						queryConditions.toString());
				startFragment(filterFragment, bundle);
			}
		});
	}


	@Override
	public boolean handleMessage(Message msg) {
		// The progress dialog is dismissed first, on both the success and failure paths.
		bossModel.dismissProgressDialog();
		if (msg.arg1 == BIDABaseModel.SUCCEED) {
			bossEntity = (SalesStatisticsEntityV2) msg.obj;
			// Each result is a new entity, so the current description is applied again here rather
			// than kept from the previous result.
			bossEntity.getData().setHeadTitle(desc);
			List<SalesStatisticsEntityV2> dataEntities = new ArrayList<SalesStatisticsEntityV2>();
			dataEntities.add(bossEntity);
			// The first success creates the adapter with the trader logo; later successes replace
			// its single item through `updateList`.
			if (adapter == null) {
				adapter = new SalesStatisticsAdapterV2(getActivity(),
						R.drawable.main_trader_logo, dataEntities);
				setBaseAdapter(adapter);
			} else {
				updateList(dataEntities);
			}
		} else {
			String errorMessage = (String) msg.obj;
			if (!TextUtils.isEmpty(errorMessage)) {
				showPrompt(getActivity(), BaseActivity.TYPE_TOAST,
						errorMessage, null);
			}
			// On failure the pull-to-refresh indicator is ended here after any error toast.
			mPullRefreshScrollView.onRefreshComplete();
		}
		// Returning false lets the `Handler`'s own `handleMessage` run after this callback.
		return false;
	}

	@Override
	protected void bidaOnClick(View v) {
	}

	@Override
	public void onRefreshPage() {
		refreshData();
	}

	@Override
	protected void pullDownRefresh() {
		refreshData();
	}

	@Override
	protected void pullUpRefresh() {
		// Clearing `isLoadMore` makes a pull-up reload the whole query, the same as a pull-down.
		this.isLoadMore = false;
		refreshData();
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
	protected void refreshData() {
		if (bossModel != null) {
			JSONObject tokens = null;
			LoginEntity loginEntity = getLoginEntity();
			String userId = loginEntity.getUser().getUserId();
			// The password is read as the stored `"md5_password"` user value and sent in `tokens`
			// next to the user id.
			String password = getUserInfor("md5_password");
			tokens = new JSONObject();
			try {
				tokens.put("userId", userId);
				tokens.put("password", password);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Defaults apply only while no conditions exist; once a filter has set them, later
			// refreshes reuse them unchanged.
			if (queryConditions == null) {
				queryConditions = new JSONObject();
				// Today's date in `yyyy-MM-dd` serves as both start and end, giving a one-day
				// range.
				String todayDate = DateUtil.format(new Date(), "yyyy-MM-dd");
				try {
					queryConditions.put("startDate", todayDate);
					queryConditions.put("endDate", todayDate);
					queryConditions.put("productFamilyCode", "");
					queryConditions.put("productTypeCode", "");
					queryConditions.put("salesTypeCode", "");
					queryConditions.put("warehouseCode", "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The request sends two string parameters, `tokens` and `queryConditions`, each
			// serialized as JSON text.
			Map<String, String> paramValues = new HashMap<String, String>();
			paramValues.put("tokens", tokens.toString());
			paramValues.put("queryConditions", queryConditions.toString());
			bossModel.doRequest(BossModel.ACTION_QUERY_SALES_STATISTICS, true, true,
					paramValues, null);
		}
	}

	@Override
	protected void LoadMoreData() {

	}
}
