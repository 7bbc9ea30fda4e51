/*
 * Shows a filter form for visit records and hands the chosen conditions back to a listener.
 * initValue fills the form from the arguments: the previous dates, the salesman, the customer and
 * the province and city indexes. loadArea then asks VisitModel for provinces, and for cities once
 * a province is selected. Replies come back in handleMessage. Province and city lists get an empty
 * entry at index 0 that means "all", so index 0 means no area filter. On confirm the dates are
 * checked, and getResultBundle packs every condition, indexes included, so the next opening can
 * restore them.
 */
package com.mitano.bida.cliu.wallpaperstore.function;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.AreaEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.AreaListEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.DialogConfigEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.VisitSalesManEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.VisitModel;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomNumberPickerDialog;
import com.mitano.bida.cliu.wallpaperstore.ui.NumberPicker;
import com.mitano.bida.cliu.wallpaperstore.util.StringUtil;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拜访记录筛选：起止日期、业务员、客户（选择或手填）、省、市。
 * 参数：customer_profile_entity（上次选的客户）和 queryConditions（上次的条件，JSON）。
 */
public class VisitFilterFragment extends BaseVisitCustomerFragment implements Handler.Callback {

	/**
	 * Both values choose which list showAreaDialog displays and which request loadArea sends.
	 */
	private static final int TYPE_PROVINCE = 0;
	private static final int TYPE_CITY = 1;

	private OnFilterFinishListener onFilterFinishListener;

	private VisitModel visitModel;

	private TextView tv_filter_start_date, tv_filter_end_date, tv_filter_province, tv_filter_city;

	/** 日期 yyyy-MM-dd */
	private String startDate, endDate;

	/** 省、市列表，第 0 项是表示“全部”的空项 */
	private List<AreaEntity> provinces, cities;
	/**
	 * Indexes count the empty "all" entry at position 0. They can be restored from queryConditions
	 * before any list has loaded, so handleMessage and getResultBundle range-check them.
	 */
	private int provinceIndex = 0, cityIndex = 0;
	/** 第一次拿到城市列表时沿用上次的下标 */
	private boolean isFirstCity = true;

	public interface OnFilterFinishListener {
		public void onFilterFinish(Bundle bundle);
	}

	public void setOnFilterFinishListener(OnFilterFinishListener onFilterFinishListener) {
		this.onFilterFinishListener = onFilterFinishListener;
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.visit_filter, null);
		configNavHeaderTitle(rootView, "筛选条件");
		showLeftButton(rootView);
		Button rightButton = (Button) get(R.id.btn_nav_header_right);
		rightButton.setText("确定");
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);

		tv_filter_start_date = (TextView) get(R.id.tv_filter_start_date);
		tv_filter_end_date = (TextView) get(R.id.tv_filter_end_date);
		tv_filter_salesman = (TextView) get(R.id.tv_filter_salesman);
		tv_filter_customer = (TextView) get(R.id.tv_filter_customer);
		tv_filter_province = (TextView) get(R.id.tv_filter_province);
		tv_filter_city = (TextView) get(R.id.tv_filter_city);
		get(R.id.filter_start_date_container).setOnClickListener(this);
		get(R.id.filter_end_date_container).setOnClickListener(this);
		get(R.id.ll_filter_salesman_container).setOnClickListener(this);
		get(R.id.btn_select_customer).setOnClickListener(this);
		get(R.id.ll_filter_area_province_container).setOnClickListener(this);
		get(R.id.ll_filter_area_city_container).setOnClickListener(this);

		// Runs after the TextViews are found, because it writes into them. It also runs before
		// loadArea, so the restored provinceIndex is in place when the province list arrives.
		initValue();

		watchCustomerName();

		// This fragment is passed as the Handler.Callback, so every area reply lands in
		// handleMessage.
		visitModel = new VisitModel(this, getActivity(), getRequestQueue());
		loadArea(TYPE_PROVINCE);
		return rootView;
	}

	/**
	 * 按上次的条件（及业务员、客户）填表，没有日期时为今天
	 */
	private void initValue() {
		Bundle bundle = getArguments();
		// Formats today as yyyy-MM-dd, for example "2015-03-05", the same form that the confirm
		// check compares and getTime parses.
		String today = String.format(Locale.CHINESE, "%1$tY-%1$tm-%1$td", Calendar.getInstance());
		startDate = today;
		endDate = today;
		// The bundle is used without a null check, so the fragment must be opened with arguments.
		customerProfileEntity = (CustomerProfileEntity) bundle.getSerializable("customer_profile_entity");
		visitSalemanEntity = (VisitSalesManEntity) bundle.getSerializable("visit_salesman_entity");
		if (visitSalemanEntity != null) {
			tv_filter_salesman.setText(visitSalemanEntity.getName());
		}
		String jstring = bundle.getString("queryConditions");
		if (!TextUtils.isEmpty(jstring)) {
			try {
				JSONObject queryConditions = new JSONObject(jstring);
				startDate = queryConditions.optString("startDate", today);
				endDate = queryConditions.optString("endDate", today);
				// optInt gives 0 when the key is absent, which selects the "all" entry.
				provinceIndex = queryConditions.optInt("type_province_INDEX");
				cityIndex = queryConditions.optInt("type_city_INDEX");
				// A typed name from the saved conditions is shown only when no customer entity was
				// passed; otherwise the entity's name is set below.
				if (customerProfileEntity == null) {
					tv_filter_customer.setText(queryConditions.optString("customerName"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (customerProfileEntity != null) {
			tv_filter_customer.setText(customerProfileEntity.getCustomerName());
		}
		tv_filter_start_date.setText(StringUtil.formatDateCN(startDate));
		tv_filter_end_date.setText(StringUtil.formatDateCN(endDate));
	}

	@Override
	protected void bidaOnClick(View v) {
		switch (v.getId()) {
		case R.id.filter_start_date_container:
			showDateDialog(true);
			break;
		case R.id.filter_end_date_container:
			showDateDialog(false);
			break;
		case R.id.ll_filter_salesman_container:
			pickSalesman();
			break;
		case R.id.btn_select_customer:
			pickCustomer();
			break;
		case R.id.ll_filter_area_province_container:
			// provinces stays null until the first successful reply, and cities is cleared when
			// the province changes, so the picker is refused until data exists.
			if (provinces == null || provinces.size() == 0) {
				showPrompt(getActivity(), BaseActivity.TYPE_TOAST, "尚未获取到数据，请稍后再试", null);
			} else {
				showAreaDialog(TYPE_PROVINCE);
			}
			break;
		case R.id.ll_filter_area_city_container:
			if (cities == null || cities.size() == 0) {
				showPrompt(getActivity(), BaseActivity.TYPE_TOAST, "尚未获取到数据，请稍后再试", null);
			} else {
				showAreaDialog(TYPE_CITY);
			}
			break;
		case R.id.btn_nav_header_right:
			// 开始日期不能晚于结束日期（yyyy-MM-dd 可直接按字符串比较）
			if (startDate.compareTo(endDate) > 0) {
				showPrompt(getActivity(), BaseActivity.TYPE_TOAST, getString(R.string.prompt_msg_error), null);
				return;
			}
			if (onFilterFinishListener != null) {
				onFilterFinishListener.onFilterFinish(getResultBundle());
			}
			// Runs after the listener has received the bundle, so the conditions are delivered
			// before this page is popped.
			getActivity().onBackPressed();
			break;
		}
	}

	/**
	 * 筛选结果，字符串都不为 null
	 */
	private Bundle getResultBundle() {
		Bundle result = new Bundle();
		Bundle date = new Bundle();
		date.putString("type_date_start", startDate);
		date.putString("type_date_end", endDate);
		result.putParcelable("type_date", date);

		result.putSerializable("visit_salesman_entity", visitSalemanEntity);
		// Missing choices become empty strings rather than null, so readers of the bundle never
		// get null for these keys.
		result.putString("type_saleman", visitSalemanEntity == null ? "" : visitSalemanEntity.getUserId());
		result.putString("type_salesman_DESC", visitSalemanEntity == null ? "" : visitSalemanEntity.getName());

		// 手填的客户名没有客户id，记为 -1
		String customerName = tv_filter_customer.getText().toString().trim();
		result.putSerializable("customer_profile_entity", customerProfileEntity);
		if (customerProfileEntity != null) {
			result.putString("type_customer", customerProfileEntity.getCustomerId());
		} else {
			result.putString("type_customer", TextUtils.isEmpty(customerName) ? "" : "-1");
		}
		result.putString("type_customer_DESC", customerName);

		// Index 0 ("all"), a list not yet loaded, and an index beyond the list all fall back to an
		// empty id and index 0.
		if (provinces != null && provinceIndex > 0 && provinceIndex < provinces.size()) {
			result.putString("type_province_id", provinces.get(provinceIndex).getId());
			result.putString("type_province_DESC", provinces.get(provinceIndex).getName());
			result.putInt("type_province_INDEX", provinceIndex);
		} else {
			result.putString("type_province_id", "");
			result.putString("type_province_DESC", "");
			result.putInt("type_province_INDEX", 0);
		}
		if (cities != null && cityIndex > 0 && cityIndex < cities.size()) {
			result.putString("type_city_id", cities.get(cityIndex).getId());
			result.putString("type_city_DESC", cities.get(cityIndex).getName());
			result.putInt("type_city_INDEX", cityIndex);
		} else {
			result.putString("type_city_id", "");
			result.putString("type_city_DESC", "");
			result.putInt("type_city_INDEX", 0);
		}
		return result;
	}

	private void showDateDialog(final boolean isStart) {
		String current = isStart ? startDate : endDate;
		Calendar cal = Calendar.getInstance(Locale.CHINESE);
		// If the stored date cannot be parsed, getTime returns the current time, so the dialog
		// opens on today.
		cal.setTimeInMillis(getTime(current));
		new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// The picker's month is zero-based, so year 2015, monthOfYear 2 and day 5 give
				// "2015-03-05". Zero padding keeps the string comparison on confirm valid.
				String value = String.format(Locale.CHINESE, "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
				if (isStart) {
					startDate = value;
					tv_filter_start_date.setText(StringUtil.formatDateCN(value));
				} else {
					endDate = value;
					tv_filter_end_date.setText(StringUtil.formatDateCN(value));
				}
			}
		}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
	}

	private void showAreaDialog(final int type) {
		// The caller has already checked that the chosen list is non-null and non-empty.
		final List<AreaEntity> list = type == TYPE_PROVINCE ? provinces : cities;
		String[] showValues = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			showValues[i] = list.get(i).getName();
		}
		DialogConfigEntity dce = new DialogConfigEntity();
		final CustomNumberPickerDialog numPicker = new CustomNumberPickerDialog(getActivity());
		final NumberPicker picker = numPicker.getPicker();
		picker.setDisplayedValues(showValues);
		picker.setMaxValue(showValues.length - 1);
		picker.setMinValue(0);
		picker.setWrapSelectorWheel(false);
		// The index given here must lie within 0..length-1; handleMessage resets out-of-range
		// indexes when each list arrives.
		picker.setValue(type == TYPE_PROVINCE ? provinceIndex : cityIndex);
		numPicker.getPostiveButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == TYPE_PROVINCE) {
					provinceIndex = picker.getValue();
					tv_filter_province.setText(provinces.get(provinceIndex).getName());
					// 换了省，城市重新选
					cities = null;
					cityIndex = 0;
					tv_filter_city.setText("");
					// Choosing index 0 ("all") loads no cities, so the city picker keeps refusing
					// until a real province is picked.
					if (provinceIndex > 0) {
						loadArea(TYPE_CITY);
					}
				} else {
					cityIndex = picker.getValue();
					tv_filter_city.setText(cities.get(cityIndex).getName());
				}
				numPicker.dismiss();
			}
		});
		dce.setCustomDialog(numPicker);
		showPrompt(getActivity(), BaseActivity.TYPE_CUSTOM_DIALOG, null, dce);
	}

	/**
	 * Builds the credentials sent with every area request: the logged-in user id and the stored
	 * value under "md5_password".
	 */
	private JSONObject getTokens() throws JSONException {
		LoginEntity loginEntity = getLoginEntity();
		JSONObject tokens = new JSONObject();
		tokens.put("userId", loginEntity.getUser().getUserId());
		tokens.put("password", getUserInfor("md5_password"));
		return tokens;
	}

	private void loadArea(int type) {
		Map<String, String> params = new HashMap<String, String>();
		JSONObject data = new JSONObject();
		try {
			params.put("tokens", getTokens().toString());
			if (type == TYPE_CITY) {
				// Needs provinceIndex to point at a real province. Both callers call this only
				// when provinceIndex > 0, and handleMessage has already reset it to 0 if it was
				// out of range.
				data.put("provinceId", provinces.get(provinceIndex).getId());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If building the JSON failed, the request still goes out, with whatever params were
		// filled before the exception.
		params.put("data", data.toString());
		visitModel.doRequest(type == TYPE_PROVINCE ? VisitModel.ACTION_QUERY_PROVINCE
				: VisitModel.ACTION_QUERY_CITY, true, true, params, null);
	}

	/**
	 * Runs for each VisitModel reply. The progress dialog is closed first, for failures as well as
	 * successes.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		visitModel.dismissProgressDialog();
		if (msg.arg1 != BIDABaseModel.SUCCEED) {
			String errorMsg = (String) msg.obj;
			if (!TextUtils.isEmpty(errorMsg)) {
				showPrompt(getActivity(), BaseActivity.TYPE_TOAST, errorMsg, null);
			}
			return false;
		}
		switch (msg.what) {
		// 省
		case VisitModel.ACTION_QUERY_PROVINCE:
			// An empty or null list leaves provinces unusable, so the province picker keeps
			// showing the "not yet loaded" toast.
			provinces = ((AreaListEntity) msg.obj).getData();
			if (provinces == null || provinces.size() == 0) {
				return false;
			}
			// Inserts a blank AreaEntity at index 0 for "all". This shifts the server entries up
			// by one, so real entries have indexes of 1 or more.
			provinces.add(0, new AreaEntity());
			// A restored index can exceed a shorter new list. For example, a saved index of 12
			// with 10 entries plus the blank resets to 0.
			if (provinceIndex >= provinces.size()) {
				provinceIndex = 0;
			}
			tv_filter_province.setText(provinces.get(provinceIndex).getName());
			// When the restored province is a real one, its cities are fetched right away, so the
			// saved city can be shown too.
			if (provinceIndex > 0) {
				loadArea(TYPE_CITY);
			}
			break;
		// 市
		case VisitModel.ACTION_QUERY_CITY:
			cities = ((AreaListEntity) msg.obj).getData();
			if (cities == null || cities.size() == 0) {
				return false;
			}
			cities.add(0, new AreaEntity());
			// Only the first city list keeps the restored cityIndex, for example a saved 3 with at
			// least 4 entries. Lists fetched after a province change start at 0.
			if (!isFirstCity || cityIndex >= cities.size()) {
				cityIndex = 0;
			}
			isFirstCity = false;
			tv_filter_city.setText(cities.get(cityIndex).getName());
			break;
		}
		return false;
	}

	/**
	 * This screen has no list or paging, so item clicks, refresh, load-more and page refresh are
	 * left empty.
	 */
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
