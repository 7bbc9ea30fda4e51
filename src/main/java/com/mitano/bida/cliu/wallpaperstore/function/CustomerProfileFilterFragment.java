/*
 * Lets the user pick customer-list filters (number, short name, phone, contact, QQ, creation date,
 * business type and a province, city, county chain) and returns them as a Bundle. onCreateView
 * restores the previous conditions from the "queryConditions" argument, then asks
 * CustomerProfileModel for business types and VisitModel for provinces. Every reply arrives in
 * handleMessage, which stores the list, clamps the remembered index and, for areas, requests the
 * next level down. Picker dialogs read and write the same index fields, and a province or city
 * change resets the lower indices and reloads that part of the chain.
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
import android.widget.EditText;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.AreaEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.AreaListEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileFilterEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.DialogConfigEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.CustomerProfileModel;
import com.mitano.bida.cliu.wallpaperstore.model.VisitModel;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomNumberPickerDialog;
import com.mitano.bida.cliu.wallpaperstore.ui.NumberPicker;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户资料筛选：编号、简称、联系电话、联系人、QQ、创建日期、业务类型、省市区县。
 * 确定后把结果交给OnFilterFinishListener（CustomerProfileListV5），并返回上一页。
 */
public class CustomerProfileFilterFragment extends BaseFragment implements Handler.Callback {

	/**
	 * Selector codes shared by showPickerDialog, getShowName and loadArea; in the switches of
	 * getShowName and showPickerDialog, any value not matched earlier is treated as county.
	 */
	private static final int TYPE_PROVINCE = 0;
	private static final int TYPE_CITY = 1;
	private static final int TYPE_COUNTY = 2;
	private static final int TYPE_SALES_TYPE = 3;

	/** 列表中第一项“全部”，表示不限 */
	private static final String ALL = "全部";

	/**
	 * Receives the Bundle built by getResultBundle when the user confirms, before the page is
	 * popped.
	 */
	public interface OnFilterFinishListener {
		public void onFilterFinish(Bundle bundle);
	}

	/**
	 * Optional; when unset, confirming still leaves the page but the choices are discarded.
	 */
	private OnFilterFinishListener onFilterFinishListener;

	public void setOnFilterFinishListener(OnFilterFinishListener onFilterFinishListener) {
		this.onFilterFinishListener = onFilterFinishListener;
	}

	private EditText tv_customer_number, tv_filter_shortname, tv_contact_phone, tv_contact, tv_qq;
	private TextView tv_filter_create_date, tv_filter_sales_type;
	private TextView tvFilterProvince, tvFilterCity, tvFilterCounty;

	private CustomerProfileModel customerProfileModel;
	private VisitModel visitModel;

	/** 创建日期（yyyy-MM-dd），空为不限 */
	private String createDate = "";
	/**
	 * Date the picker opens on; month is kept 1-based, unlike Calendar and DatePickerDialog.
	 */
	private int year, month, day;

	/** 业务类型，下标0为“全部”，下标i对应saleTypes的第i-1项 */
	private List<CustomerProfileFilterEntity.SaleType> saleTypes;
	/**
	 * Picker position for business type: 0 means all, n means saleTypes.get(n - 1).
	 */
	private int saleTypeIndex = 0;
	/**
	 * Code restored from the previous conditions, used only to find saleTypeIndex once the type
	 * list arrives.
	 */
	private String salesTypeCode = "";

	/** 省、市、区县，下标0为加入的“全部” */
	private List<AreaEntity> provinces, cities, counties;
	/**
	 * Picker positions that index the lists directly, because position 0 is the row added by
	 * withAll; restored values are clamped when each list loads.
	 */
	private int provinceIndex = 0, cityIndex = 0, countyIndex = 0;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.customer_profile_filter, null);
		configNavHeaderTitle(rootView, "筛选客户");
		showLeftButton(rootView);
		Button confirmButton = (Button) get(R.id.btn_nav_header_right2);
		confirmButton.setText("确定");
		confirmButton.setVisibility(View.VISIBLE);
		confirmButton.setOnClickListener(this);

		// Views must be found before initValues writes restored text into them, and initValues
		// must run before initDatePick reads createDate.
		findViews();
		initValues();
		initDatePick();

		// Both models report back to handleMessage through this fragment.
		customerProfileModel = new CustomerProfileModel(this, getActivity(), getRequestQueue());
		visitModel = new VisitModel(this, getActivity(), getRequestQueue());
		// Both requests start at once; the area request begins the province, city, county chain
		// that handleMessage continues.
		loadSaleTypes();
		loadArea(TYPE_PROVINCE);
		return rootView;
	}

	private void findViews() {
		tv_customer_number = (EditText) get(R.id.tv_customer_number);
		tv_filter_shortname = (EditText) get(R.id.tv_filter_shortname);
		tv_contact_phone = (EditText) get(R.id.tv_contact_phone);
		tv_contact = (EditText) get(R.id.tv_contact);
		tv_qq = (EditText) get(R.id.tv_qq);
		tv_filter_create_date = (TextView) get(R.id.tv_filter_create_date);
		tv_filter_sales_type = (TextView) get(R.id.tv_filter_sales_type);
		tvFilterProvince = (TextView) get(R.id.tv_filter_province);
		tvFilterCity = (TextView) get(R.id.tv_filter_city);
		tvFilterCounty = (TextView) get(R.id.tv_filter_county);

		get(R.id.filter_create_date_container).setOnClickListener(this);
		get(R.id.ll_filter_sales_type_container).setOnClickListener(this);
		get(R.id.ll_filter_area_province_container).setOnClickListener(this);
		get(R.id.ll_filter_area_city_container).setOnClickListener(this);
		get(R.id.ll_filter_area_county_container).setOnClickListener(this);
	}

	/**
	 * 由列表传来的queryConditions恢复上次的条件
	 */
	private void initValues() {
		Bundle bundle = getArguments();
		// Missing arguments or an empty string leave every field at its default, meaning no
		// filter.
		String jstring = bundle == null ? null : bundle.getString("queryConditions");
		if (TextUtils.isEmpty(jstring)) {
			return;
		}
		try {
			// optString and optInt give an empty string or 0 for absent keys, so a partial object
			// restores only what it contains.
			JSONObject queryConditions = new JSONObject(jstring);
			tv_customer_number.setText(queryConditions.optString("number"));
			tv_filter_shortname.setText(queryConditions.optString("shortName"));
			tv_contact_phone.setText(queryConditions.optString("contactPhone"));
			tv_contact.setText(queryConditions.optString("contact"));
			tv_qq.setText(queryConditions.optString("qq"));
			createDate = queryConditions.optString("createTime");
			tv_filter_create_date.setText(createDate);
			// Only the code is kept here; the label is set after the type list loads and a
			// matching code is found.
			salesTypeCode = queryConditions.optString("salesType");
			// Indices are stored without their lists; handleMessage keeps each one only if it
			// still fits the freshly loaded list.
			provinceIndex = queryConditions.optInt("type_province_INDEX");
			cityIndex = queryConditions.optInt("type_city_INDEX");
			countyIndex = queryConditions.optInt("type_county_INDEX");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initDatePick() {
		// A restored date seeds the date picker; otherwise it opens on today.
		long mills = TextUtils.isEmpty(createDate) ? System.currentTimeMillis() : getTime(createDate);
		Calendar calendar = Calendar.getInstance(Locale.CHINESE);
		calendar.setTimeInMillis(mills);
		year = calendar.get(Calendar.YEAR);
		// Calendar months run 0 to 11, so March (2) becomes 3 here.
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 列表读取的所有键都放入结果，字符串不为null
	 */
	private Bundle getResultBundle() {
		// Text fields are copied as typed, so an empty box gives an empty string rather than a
		// missing key.
		Bundle result = new Bundle();
		result.putString("type_number", tv_customer_number.getText().toString());
		result.putString("type_short_name", tv_filter_shortname.getText().toString());
		result.putString("type_contact_phone", tv_contact_phone.getText().toString());
		result.putString("type_contact", tv_contact.getText().toString());
		result.putString("type_qq", tv_qq.getText().toString());

		// The creation date travels in a nested Bundle under "type_date"; an empty string means no
		// date limit.
		Bundle date = new Bundle();
		date.putString("type_date_create", createDate);
		result.putParcelable("type_date", date);

		// Position n maps to saleTypes.get(n - 1), so with 3 types the valid range is 1 to 3;
		// position 0 or a list not yet loaded gives an empty code and label.
		if (saleTypes != null && saleTypeIndex > 0 && saleTypeIndex <= saleTypes.size()) {
			result.putString("type_salesType", saleTypes.get(saleTypeIndex - 1).getCode());
			result.putString("type_salesType_DESC", saleTypes.get(saleTypeIndex - 1).getName());
		} else {
			result.putString("type_salesType", "");
			result.putString("type_salesType_DESC", "");
		}

		// Each level writes id, label and index keys, for example type_city_id, type_city_DESC and
		// type_city_INDEX.
		putArea(result, "province", provinces, provinceIndex);
		putArea(result, "city", cities, cityIndex);
		putArea(result, "county", counties, countyIndex);
		return result;
	}

	private void putArea(Bundle result, String type, List<AreaEntity> list, int index) {
		// Index 0 is the all row, so only 1 to size - 1 yields a real area; a list that is still
		// loading also yields empty values with index 0.
		if (list != null && index > 0 && index < list.size()) {
			result.putString("type_" + type + "_id", list.get(index).getId());
			result.putString("type_" + type + "_DESC", list.get(index).getName());
			result.putInt("type_" + type + "_INDEX", index);
		} else {
			result.putString("type_" + type + "_id", "");
			result.putString("type_" + type + "_DESC", "");
			result.putInt("type_" + type + "_INDEX", 0);
		}
	}

	@Override
	protected void bidaOnClick(View v) {
		switch (v.getId()) {
			// Confirm: report the choices first, then pop this page.
			case R.id.btn_nav_header_right2:
				if (onFilterFinishListener != null) {
					onFilterFinishListener.onFilterFinish(getResultBundle());
				}
				getActivity().onBackPressed();
				break;
			case R.id.filter_create_date_container:
				// Picking a date only updates fields; nothing is sent until confirm.
				DatePickerDialog dateDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						CustomerProfileFilterFragment.this.year = year;
						// DatePickerDialog months are 0-based, so 1 is added here and subtracted
						// when the dialog is built: March is 2 there and 3 here.
						month = monthOfYear + 1;
						day = dayOfMonth;
						// The format resource receives year, 1-based month and day; its output is
						// both shown and returned as the filter value.
						createDate = String.format(getString(R.string.filter_date_time_true), year, month, dayOfMonth);
						tv_filter_create_date.setText(createDate);
					}
				}, year, month - 1, day);
				dateDialog.show();
				break;
			case R.id.ll_filter_sales_type_container:
				// One extra row for all: 3 loaded types give a 4-row picker, while a list not yet
				// loaded passes null and shows a prompt instead.
				showPickerDialog(TYPE_SALES_TYPE, saleTypes == null ? null : saleTypes.size() + 1);
				break;
			case R.id.ll_filter_area_province_container:
				// Area lists already contain the all row, so their size is used as is.
				showPickerDialog(TYPE_PROVINCE, provinces == null ? null : provinces.size());
				break;
			case R.id.ll_filter_area_city_container:
				showPickerDialog(TYPE_CITY, cities == null ? null : cities.size());
				break;
			case R.id.ll_filter_area_county_container:
				showPickerDialog(TYPE_COUNTY, counties == null ? null : counties.size());
				break;
			default:
				break;
		}
	}

	/**
	 * Label for a picker row; row 0 reads all for every type, and business types are offset by one
	 * because their list has no added row.
	 */
	private String getShowName(int type, int index) {
		String name;
		switch (type) {
			case TYPE_SALES_TYPE:
				name = index == 0 ? ALL : saleTypes.get(index - 1).getName();
				break;
			case TYPE_PROVINCE:
				name = provinces.get(index).getName();
				break;
			case TYPE_CITY:
				name = cities.get(index).getName();
				break;
			default:
				name = counties.get(index).getName();
				break;
		}
		return index == 0 ? ALL : name;
	}

	/**
	 * 列表尚未取到时提示稍后再试
	 */
	private void showPickerDialog(final int type, Integer size) {
		// Null means the list has not arrived; a loaded list is never empty because both kinds
		// always have an all row.
		if (size == null || size == 0) {
			showPrompt(getActivity(), BaseActivity.TYPE_TOAST, "尚未获取到数据，请稍后再试", null);
			return;
		}
		DialogConfigEntity dce = new DialogConfigEntity();
		final CustomNumberPickerDialog numPicker = new CustomNumberPickerDialog(getActivity());
		final NumberPicker picker = numPicker.getPicker();
		// Rows are built from the current list, so a reload between openings changes the choices.
		String[] showValues = new String[size];
		for (int i = 0; i < size; i++) {
			showValues[i] = getShowName(type, i);
		}
		int chosedValue;
		switch (type) {
			case TYPE_SALES_TYPE:
				chosedValue = saleTypeIndex;
				break;
			case TYPE_PROVINCE:
				chosedValue = provinceIndex;
				break;
			case TYPE_CITY:
				chosedValue = cityIndex;
				break;
			default:
				chosedValue = countyIndex;
				break;
		}
		picker.setDisplayedValues(showValues);
		picker.setMaxValue(showValues.length - 1);
		picker.setMinValue(0);
		// Without wrapping, scrolling stops at all at the top and at the last item at the bottom.
		picker.setWrapSelectorWheel(false);
		picker.setValue(chosedValue);
		// Fields change only in this listener, so leaving the dialog any other way keeps the
		// earlier choice.
		numPicker.getPostiveButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int value = picker.getValue();
				switch (type) {
					case TYPE_SALES_TYPE:
						saleTypeIndex = value;
						tv_filter_sales_type.setText(getShowName(type, value));
						break;
					case TYPE_PROVINCE:
						// 换了省，市和区县回到“全部”
						provinceIndex = value;
						cityIndex = 0;
						countyIndex = 0;
						tvFilterProvince.setText(getShowName(type, value));
						// Clears the old city and county lists and labels and, unless all was
						// picked, requests cities for the new province.
						loadArea(TYPE_CITY);
						break;
					case TYPE_CITY:
						cityIndex = value;
						countyIndex = 0;
						tvFilterCity.setText(getShowName(type, value));
						// Same step one level down: counties for the chosen city.
						loadArea(TYPE_COUNTY);
						break;
					case TYPE_COUNTY:
						countyIndex = value;
						tvFilterCounty.setText(getShowName(type, value));
						break;
					default:
						break;
				}
				numPicker.dismiss();
			}
		});
		dce.setCustomDialog(numPicker);
		showPrompt(getActivity(), BaseActivity.TYPE_CUSTOM_DIALOG, null, dce);
	}

	/**
	 * Builds the two form fields each request here sends: "tokens" with the user id and stored MD5
	 * password, and "data" with the request's own JSON.
	 */
	private Map<String, String> getTokenParams(JSONObject data) {
		LoginEntity loginEntity = getLoginEntity();
		JSONObject tokens = new JSONObject();
		try {
			tokens.put("userId", loginEntity.getUser().getUserId());
			tokens.put("password", getUserInfor("md5_password"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> params = new HashMap<String, String>();
		// A JSON failure while filling tokens is only printed, so the request still goes out with
		// whatever tokens holds.
		params.put("tokens", tokens.toString());
		params.put("data", data.toString());
		return params;
	}

	private void loadSaleTypes() {
		customerProfileModel.doRequest(CustomerProfileModel.ACTION_GAIN_CUSTOMER_FILTERS, true, true,
				getTokenParams(new JSONObject()), null);
	}

	/**
	 * 省：116；市：117（provinceId）；区县：118（cityId）。上级为“全部”时下级清空
	 */
	private void loadArea(int type) {
		JSONObject data = new JSONObject();
		// Province is the default, and for TYPE_PROVINCE data stays empty.
		int requestId = VisitModel.ACTION_QUERY_PROVINCE;
		try {
			if (type == TYPE_CITY) {
				requestId = VisitModel.ACTION_QUERY_CITY;
				// Lower levels are cleared before the parent check so stale entries never remain,
				// and their pickers prompt until new data arrives.
				cities = null;
				counties = null;
				tvFilterCity.setText(ALL);
				tvFilterCounty.setText(ALL);
				// With the province at all (index 0) there is nothing to load, so cities stay null
				// and no request is made.
				if (provinces == null || provinceIndex <= 0 || provinceIndex >= provinces.size()) {
					return;
				}
				data.put("provinceId", provinces.get(provinceIndex).getId());
			} else if (type == TYPE_COUNTY) {
				requestId = VisitModel.ACTION_QUERY_COUNTY;
				counties = null;
				tvFilterCounty.setText(ALL);
				if (cities == null || cityIndex <= 0 || cityIndex >= cities.size()) {
					return;
				}
				data.put("cityId", cities.get(cityIndex).getId());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The reply reaches handleMessage with requestId in msg.what.
		visitModel.doRequest(requestId, true, true, getTokenParams(data), null);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Both progress dialogs are dismissed whichever model replied.
		customerProfileModel.dismissProgressDialog();
		visitModel.dismissProgressDialog();
		// On failure msg.obj carries the error text; nothing is stored, so the lists keep their
		// previous state.
		if (msg.arg1 != BIDABaseModel.SUCCEED) {
			String message = (String) msg.obj;
			if (!TextUtils.isEmpty(message)) {
				showPrompt(getActivity(), BaseActivity.TYPE_TOAST, message, null);
			}
			return false;
		}
		switch (msg.what) {
			case CustomerProfileModel.ACTION_GAIN_CUSTOMER_FILTERS:
				// Reset, then look for the restored code; no code or no match leaves position 0. A
				// code matching the second type gives position 2.
				saleTypes = ((CustomerProfileFilterEntity) msg.obj).getData();
				saleTypeIndex = 0;
				if (saleTypes != null) {
					for (int i = 0; i < saleTypes.size(); i++) {
						if (!TextUtils.isEmpty(salesTypeCode) && salesTypeCode.equals(saleTypes.get(i).getCode())) {
							saleTypeIndex = i + 1;
							break;
						}
					}
				}
				tv_filter_sales_type.setText(getShowName(TYPE_SALES_TYPE, saleTypeIndex));
				break;
			case VisitModel.ACTION_QUERY_PROVINCE:
				provinces = withAll(((AreaListEntity) msg.obj).getData());
				// A restored province position survives only if it fits the new list: 40 against
				// 35 rows falls back to 0.
				provinceIndex = provinceIndex < provinces.size() ? provinceIndex : 0;
				tvFilterProvince.setText(getShowName(TYPE_PROVINCE, provinceIndex));
				// Continues the chain with the current province, which restores the cities on
				// first load.
				loadArea(TYPE_CITY);
				break;
			case VisitModel.ACTION_QUERY_CITY:
				cities = withAll(((AreaListEntity) msg.obj).getData());
				cityIndex = cityIndex < cities.size() ? cityIndex : 0;
				tvFilterCity.setText(getShowName(TYPE_CITY, cityIndex));
				// Counties follow the chosen city in the same way.
				loadArea(TYPE_COUNTY);
				break;
			case VisitModel.ACTION_QUERY_COUNTY:
				counties = withAll(((AreaListEntity) msg.obj).getData());
				countyIndex = countyIndex < counties.size() ? countyIndex : 0;
				tvFilterCounty.setText(getShowName(TYPE_COUNTY, countyIndex));
				break;
			default:
				break;
		}
		// Returning false lets the Handler run its own handleMessage as well.
		return false;
	}

	/**
	 * 在第一个位置加入一个空项，代表“全部”
	 */
	private List<AreaEntity> withAll(List<AreaEntity> list) {
		// A null server list becomes an empty one, so the result always holds at least the all
		// row.
		if (list == null) {
			list = new ArrayList<AreaEntity>();
		}
		// Shifts every area up one place, so picker row k is list.get(k).
		list.add(0, new AreaEntity());
		return list;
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
