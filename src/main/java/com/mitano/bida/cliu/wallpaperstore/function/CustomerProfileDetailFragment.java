/*
 * Customer detail screen: a ViewPager with five tabs fed by DetailPagerAdapter, each tab working
 * on the same customer. Tabs 0, 1 and 3 get the customer through an arguments bundle, and tabs 2
 * and 4 get it through setters. ListPage is a base for paged lists: it requests page 1 on
 * creation, tracks the current page for pull-down and pull-up, and leaves the request, the reply
 * rows and the adapter to subclasses. VersionPricePage and VisitRecordPage implement it with
 * different models and parameter shapes.
 */
package com.mitano.bida.cliu.wallpaperstore.function;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.BIDABaseAdapter;
import com.mitano.bida.cliu.wallpaperstore.adapter.CustomerProfileVersionListAdapter;
import com.mitano.bida.cliu.wallpaperstore.adapter.CustomerProfileVisitListAdapterV5;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileVersionEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileVersionListEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileVisitEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileVisitListEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.CustomerProfileModel;
import com.mitano.bida.cliu.wallpaperstore.model.VisitModel;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;
import com.mitano.bida.cliu.wallpaperstore.view.BaseListViewFragment;
import com.viewpagerindicator.CliuTabPageIndicator;
import com.viewpagerindicator.IconAndBackgroundPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户详情：基本信息、版本价格、销售记录、拜访记录、销量汇总五页。
 * 参数customer_profile_entity至少带有customerId和shortName（客户预警只给这两项）。
 */
public class CustomerProfileDetailFragment extends BaseFragment {

	/**
	 * The order of these titles fixes the tab positions that getItem switches on.
	 */
	private static final String[] TITLES = new String[] { "基本信息", "版本价格", "销售记录", "拜访记录", "销量汇总" };

	/**
	 * Icons in the same order as TITLES.
	 */
	private static final int[] ICONS = new int[] { R.drawable.customer_profile_detail_basic_info,
			R.drawable.customer_profile_detail_version_price, R.drawable.customer_profile_detail_sale_record,
			R.drawable.customer_profile_detail_visit_record, R.drawable.customer_profile_detail_sale_summary };

	private CustomerProfileEntity profileEntity;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.customer_profile_detail, null);
		// The argument bundle must hold the entity; its short name becomes the title.
		profileEntity = (CustomerProfileEntity) getArguments().getSerializable("customer_profile_entity");
		showLeftButton(rootView);
		configNavHeaderTitle(rootView, profileEntity.getShortName());

		ViewPager pager = (ViewPager) get(R.id.pager);
		// A limit of 4 keeps all five pages alive once created, so switching tabs does not reload
		// them.
		pager.setOffscreenPageLimit(TITLES.length - 1);
		// The child fragment manager is used because the pages live inside this fragment.
		pager.setAdapter(new DetailPagerAdapter(getChildFragmentManager()));
		CliuTabPageIndicator indicator = (CliuTabPageIndicator) get(R.id.indicator);
		indicator.setViewPager(pager);
		return rootView;
	}

	/**
	 * 带有本客户的参数
	 */
	private Bundle getProfileBundle() {
		// Each page gets its own new Bundle that holds the same entity.
		Bundle bundle = new Bundle();
		bundle.putSerializable("customer_profile_entity", profileEntity);
		return bundle;
	}

	class DetailPagerAdapter extends FragmentPagerAdapter implements IconAndBackgroundPagerAdapter {

		public DetailPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Position 3 is handled by default, which is the visit record page.
			switch (position) {
				case 0:
					// The entity argument puts this form in edit mode with its title bar hidden.
					CustomerProfileAddFragment basicInfo = new CustomerProfileAddFragment();
					basicInfo.setArguments(getProfileBundle());
					return basicInfo;
				case 1:
					VersionPricePage versionPrice = new VersionPricePage();
					versionPrice.setArguments(getProfileBundle());
					return versionPrice;
				case 2:
					CustomerProfileSalesRecordListNew salesRecord = new CustomerProfileSalesRecordListNew();
					salesRecord.setProfileEntity(profileEntity);
					// The sales record page reports the chosen group and date range, which open
					// the detail list with those values.
					salesRecord.setSalesRecordListDetailListener(new CustomerProfileSalesRecordListNew.SalesRecordListDetailListener() {

						@Override
						public void salesRecordListDetail(String customerId, String productGroupId, String startDate,
								String endDate, String productTypeName) {
							Bundle bundle = new Bundle();
							bundle.putString("customerId", customerId);
							bundle.putString("productGroupId", productGroupId);
							bundle.putString("startDate", startDate);
							bundle.putString("endDate", endDate);
							bundle.putString("title", productTypeName);
							startFragment(new CustomerProfileSalesRecordListDetail(), bundle);
						}
					});
					return salesRecord;
				case 4:
					CustomerProfileSaleList saleSummary = new CustomerProfileSaleList();
					saleSummary.setProfileEntity(profileEntity);
					return saleSummary;
				default:
					VisitRecordPage visitRecord = new VisitRecordPage();
					visitRecord.setArguments(getProfileBundle());
					return visitRecord;
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public int getIconResId(int index) {
			return ICONS[index];
		}

		@Override
		public int getBackGroundResId(int index) {
			return 0;
		}
	}

	/**
	 * 本客户的分页列表页（每页10条）：子类给出请求、返回的行和适配器
	 */
	abstract static class ListPage<T> extends BaseListViewFragment<T> implements Handler.Callback {

		/**
		 * The last requested page; pull-up asks for page + 1.
		 */
		private int page = 1;

		/**
		 * Created in onCreateView by the subclass, before the first request is sent.
		 */
		protected BIDABaseModel model;

		@SuppressLint("InflateParams")
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			rootView = inflater.inflate(R.layout.customer_profile_detail_page_list, null);
			setContentView(rootView);
			model = createModel();
			// The first page is requested as soon as the view is built.
			loadData(1);
			return rootView;
		}

		private void loadData(int page) {
			// The page is recorded when the request is sent; isLoadMore is true for any page after
			// the first.
			this.page = page;
			isLoadMore = page > 1;
			CustomerProfileEntity profileEntity = (CustomerProfileEntity) getArguments().getSerializable(
					"customer_profile_entity");
			// The tokens carry only userId and password; a subclass may add more keys.
			JSONObject tokens = new JSONObject();
			try {
				tokens.put("userId", getLoginEntity().getUser().getUserId());
				tokens.put("password", getUserInfor("md5_password"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			request(tokens, profileEntity.getCustomerId(), page);
		}

		protected abstract BIDABaseModel createModel();

		/**
		 * 发送第page页的请求，tokens已带userId和password
		 */
		protected abstract void request(JSONObject tokens, String customerId, int page);

		/**
		 * Receives msg.obj from a successful reply and may return null.
		 */
		protected abstract List<T> getRows(Object reply);

		protected abstract BIDABaseAdapter<T> createAdapter(List<T> rows);

		@Override
		public boolean handleMessage(Message msg) {
			model.dismissProgressDialog();
			if (msg.arg1 == BIDABaseModel.SUCCEED) {
				// The rows are copied into a new list, and a null result becomes an empty list.
				List<T> datalist = new ArrayList<T>();
				List<T> data = getRows(msg.obj);
				if (data != null) {
					datalist.addAll(data);
				}
				// The first successful reply creates the adapter; later replies go through
				// updateList.
				if (adapter == null) {
					setBaseAdapter(createAdapter(datalist));
				} else {
					// An empty reply for any page after the first means there are no more rows.
					if (datalist.size() == 0 && page > 1) {
						showPrompt(getActivity(), BaseActivity.TYPE_TOAST, "已获取到所有数据！", null);
					}
					updateList(datalist);
				}
			} else {
				String errorMessage = (String) msg.obj;
				if (!TextUtils.isEmpty(errorMessage)) {
					showPrompt(getActivity(), BaseActivity.TYPE_TOAST, errorMessage, null);
				}
				// Ends the refresh indicator when a request fails.
				mPullRefreshScrollView.onRefreshComplete();
			}
			return false;
		}

		@Override
		protected void pullDownRefresh() {
			loadData(1);
		}

		@Override
		protected void pullUpRefresh() {
			loadData(page + 1);
		}

		@Override
		public void onRefreshPage() {
			loadData(1);
		}

		@Override
		protected void refreshData() {
			loadData(1);
		}

		/**
		 * Loading more runs through pullUpRefresh, so this hook is empty.
		 */
		@Override
		protected void LoadMoreData() {
		}

		@Override
		protected void bidaOnClick(View v) {
		}

		@Override
		protected void bidaonItemClick(AdapterView<?> parent, View view, int position, long id) {
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			return false;
		}
	}

	/**
	 * 版本价格页：queryCusPrice
	 */
	public static class VersionPricePage extends ListPage<CustomerProfileVersionEntity> {

		@Override
		protected BIDABaseModel createModel() {
			return new CustomerProfileModel(this, getActivity(), getRequestQueue());
		}

		@Override
		protected void request(JSONObject tokens, String customerId, int page) {
			// This endpoint takes queryConditions and pageInfo with pageNumber, and the page size
			// is sent as the string 10.
			JSONObject queryConditions = new JSONObject();
			JSONObject pageInfo = new JSONObject();
			try {
				queryConditions.put("customerId", customerId);
				pageInfo.put("pageNumber", page);
				pageInfo.put("pageSize", "10");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("tokens", tokens.toString());
			params.put("queryConditions", queryConditions.toString());
			params.put("pageInfo", pageInfo.toString());
			model.doRequest(CustomerProfileModel.ACTION_QUERY_CUS_PRICE, true, true, params, null);
		}

		@Override
		protected List<CustomerProfileVersionEntity> getRows(Object reply) {
			return ((CustomerProfileVersionListEntity) reply).getData();
		}

		@Override
		protected BIDABaseAdapter<CustomerProfileVersionEntity> createAdapter(List<CustomerProfileVersionEntity> rows) {
			return new CustomerProfileVersionListAdapter(getActivity(), R.drawable.main_trader_logo, rows);
		}
	}

	/**
	 * 拜访记录页：本客户的拜访（findVisitRecords），点击进入拜访详情
	 */
	public static class VisitRecordPage extends ListPage<CustomerProfileVisitEntity> {

		@Override
		protected BIDABaseModel createModel() {
			return new VisitModel(this, getActivity(), getRequestQueue());
		}

		@Override
		protected void request(JSONObject tokens, String customerId, int page) {
			JSONObject data = new JSONObject();
			try {
				// The visit query also needs erpId, so it is added to the shared tokens.
				tokens.put("erpId", getLoginEntity().getUser().getErpId());
				data.put("customerId", customerId);
				// This endpoint takes pageNum inside data instead of a separate pageInfo.
				data.put("pageNum", page);
				data.put("pageSize", "10");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("tokens", tokens.toString());
			params.put("data", data.toString());
			model.doRequest(VisitModel.ACTION_QUERY_VISIT, true, true, params, null);
		}

		@Override
		protected List<CustomerProfileVisitEntity> getRows(Object reply) {
			return ((CustomerProfileVisitListEntity) reply).getData();
		}

		@Override
		protected BIDABaseAdapter<CustomerProfileVisitEntity> createAdapter(List<CustomerProfileVisitEntity> rows) {
			return new CustomerProfileVisitListAdapterV5(getActivity(), R.drawable.main_trader_logo, rows);
		}

		@Override
		protected void bidaonItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 列表有一个头部，position需要减1
			CustomerProfileVisitEntity entity = adapter.getItem(position - 1);
			// The chosen visit is passed to VisitDetailFragment under
			// customer_profile_visit_entity.
			Bundle bundle = new Bundle();
			bundle.putSerializable("customer_profile_visit_entity", entity);
			startFragment(new VisitDetailFragment(), bundle);
		}
	}

	@Override
	protected void bidaOnClick(View v) {
	}

	@Override
	protected void bidaonItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	protected void refreshData() {
	}

	@Override
	protected void LoadMoreData() {
	}

	@Override
	public void onRefreshPage() {
	}
}
