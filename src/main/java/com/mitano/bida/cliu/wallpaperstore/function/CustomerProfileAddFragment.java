/*
 * Customer profile form that either adds a customer or, when the argument holds
 * customer_profile_entity, loads and edits one as the first tab of the detail page. onCreateView
 * binds the fields, creates the two models and requests the sales types, then either the province
 * list (add mode) or the customer detail (edit mode). Every reply arrives in handleMessage by
 * action code. The detail fills the form, then loads provinces, then cities for the stored
 * province, then counties for the stored city, and each step runs only when the stored id is found
 * in the returned list. Picker dialogs read these cached lists and write the chosen code or id
 * into the fields that save() posts. Choosing a province or city clears the levels below it and
 * loads them again. Every request wraps its data JSON with tokens built from the login.
 */
package com.mitano.bida.cliu.wallpaperstore.function;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.AreaEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.AreaListEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CommonEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileDetailEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileEntity;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户基本资料表单。
 * 没有参数时是“新增客户”页面（addCustomer）；参数中带有customer_profile_entity时是客户详情的
 * 基本信息页，先用findCustomerInfo取资料，保存用updateCustomerInfo。
 */
public class CustomerProfileAddFragment extends BaseFragment implements Handler.Callback {

	/**
	 * Kinds used by loadArea and showPickerDialog; loadArea treats anything other than city or
	 * county as province, and TYPE_SALES_TYPE is used only by the picker.
	 */
	private static final int TYPE_PROVINCE = 0;
	private static final int TYPE_CITY = 1;
	private static final int TYPE_COUNTY = 2;
	private static final int TYPE_SALES_TYPE = 3;

	// 客户编号
	private EditText et_no;
	// 简称
	private EditText et_short_name;
	// 客户名称
	private EditText et_name;
	// 联系人
	private EditText et_contact;
	// 固定电话
	private EditText et_tel_no;
	// 移动电话
	private EditText et_phone;
	private EditText et_qq;
	// 客户地址
	private EditText et_address;
	// 客户备注
	private EditText et_mark;
	// 信用限额
	private EditText et_credit_amount;
	// 期初欠款
	private EditText et_balance;
	// 业务类型
	private TextView et_sale_type;
	// 省、市、区县
	private TextView tvFilterProvince, tvFilterCity, tvFilterCounty;

	/**
	 * Each request is sent through one of these models, and its reply is handled in handleMessage
	 * by its action code.
	 */
	private CustomerProfileModel customerProfileModel;
	private VisitModel visitModel;

	/** 非空时为编辑已有客户 */
	private CustomerProfileEntity profileEntity;

	/** 选中的业务类型编码和省、市、区县id */
	private String salesType = "", province = "", city = "", town = "";

	/**
	 * Null until the reply arrives; showPickerDialog then shows a not-loaded prompt instead of a
	 * picker.
	 */
	private List<CustomerProfileFilterEntity.SaleType> saleTypes;
	/**
	 * cities and counties are reset to null when a higher level is changed, so a stale list cannot
	 * be picked from.
	 */
	private List<AreaEntity> provinces, cities, counties;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.customer_profile_add, null);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// A null argument bundle or a missing entity both leave profileEntity null, which
			// means add mode.
			profileEntity = (CustomerProfileEntity) bundle.getSerializable("customer_profile_entity");
		}
		// In add mode the fragment shows its own title bar with a back button.
		if (profileEntity == null) {
			configNavHeaderTitle(rootView, "新增客户");
			showLeftButton(rootView);
		} else {
			// 作为详情页的一页时，标题栏由详情页提供
			get(R.id.customer_profile_add_header).setVisibility(View.GONE);
		}
		// Views are bound before any request, so every reply has fields to fill.
		findViews();

		customerProfileModel = new CustomerProfileModel(this, getActivity(), getRequestQueue());
		visitModel = new VisitModel(this, getActivity(), getRequestQueue());
		// The sales types are requested in both modes.
		loadSaleTypes();
		if (profileEntity == null) {
			// In add mode no ids are set yet, so the province reply does not chain further.
			loadArea(TYPE_PROVINCE);
		} else {
			// 省份在资料返回后再取，以便按资料中的id接着取市和区县
			loadDetail();
		}
		return rootView;
	}

	private void findViews() {
		et_no = (EditText) get(R.id.et_no);
		et_short_name = (EditText) get(R.id.et_short_name);
		et_name = (EditText) get(R.id.et_name);
		et_contact = (EditText) get(R.id.et_contact);
		et_tel_no = (EditText) get(R.id.et_tel_no);
		et_phone = (EditText) get(R.id.et_phone);
		et_qq = (EditText) get(R.id.et_qq);
		et_address = (EditText) get(R.id.et_address);
		et_mark = (EditText) get(R.id.et_mark);
		et_credit_amount = (EditText) get(R.id.et_credit_amount);
		et_balance = (EditText) get(R.id.et_balance);
		et_sale_type = (TextView) get(R.id.et_sale_type);
		tvFilterProvince = (TextView) get(R.id.tv_filter_province);
		tvFilterCity = (TextView) get(R.id.tv_filter_city);
		tvFilterCounty = (TextView) get(R.id.tv_filter_county);

		et_sale_type.setOnClickListener(this);
		tvFilterProvince.setOnClickListener(this);
		tvFilterCity.setOnClickListener(this);
		tvFilterCounty.setOnClickListener(this);
		get(R.id.btn_save).setOnClickListener(this);
	}

	/**
	 * Builds the two form fields sent with every request: tokens holds userId, the stored
	 * md5_password and erpId; data is the given JSON as a string. A JSONException is only logged,
	 * and the keys not yet added are left out.
	 */
	private Map<String, String> getTokenParams(JSONObject data) {
		LoginEntity loginEntity = getLoginEntity();
		JSONObject tokens = new JSONObject();
		try {
			tokens.put("userId", loginEntity.getUser().getUserId());
			tokens.put("password", getUserInfor("md5_password"));
			tokens.put("erpId", loginEntity.getUser().getErpId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("tokens", tokens.toString());
		params.put("data", data.toString());
		return params;
	}

	private void loadDetail() {
		JSONObject data = new JSONObject();
		try {
			// The customer id comes from the argument entity.
			data.put("customerId", profileEntity.getCustomerId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		customerProfileModel.doRequest(CustomerProfileModel.ACTION_FIND_CUSTOMER_INFO, true, true,
				getTokenParams(data), null);
	}

	private void loadSaleTypes() {
		// The sales-type list needs no data, so an empty object is sent.
		customerProfileModel.doRequest(CustomerProfileModel.ACTION_GAIN_CUSTOMER_FILTERS, true, true,
				getTokenParams(new JSONObject()), null);
	}

	/**
	 * 省：116；市：117（provinceId）；区县：118（cityId）
	 */
	private void loadArea(int type) {
		// Defaults to the province query with empty data; a city query sends the current province
		// as provinceId, and a county query sends city as cityId.
		JSONObject data = new JSONObject();
		int requestId = VisitModel.ACTION_QUERY_PROVINCE;
		try {
			if (type == TYPE_CITY) {
				requestId = VisitModel.ACTION_QUERY_CITY;
				data.put("provinceId", province);
			} else if (type == TYPE_COUNTY) {
				requestId = VisitModel.ACTION_QUERY_COUNTY;
				data.put("cityId", city);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		visitModel.doRequest(requestId, true, true, getTokenParams(data), null);
	}

	private void save() {
		// All texts are sent as typed, amounts included, as strings; unchosen codes and ids go as
		// empty strings.
		JSONObject data = new JSONObject();
		try {
			// customerId is sent only in edit mode, and its presence matches the action chosen
			// below.
			if (profileEntity != null) {
				data.put("customerId", profileEntity.getCustomerId());
			}
			data.put("code", et_no.getText().toString());
			data.put("shortName", et_short_name.getText().toString());
			data.put("customerName", et_name.getText().toString());
			data.put("contact", et_contact.getText().toString());
			data.put("telephone", et_tel_no.getText().toString());
			data.put("mobile", et_phone.getText().toString());
			data.put("qq", et_qq.getText().toString());
			data.put("address", et_address.getText().toString());
			data.put("comments", et_mark.getText().toString());
			data.put("creditAmount", et_credit_amount.getText().toString());
			data.put("acctAmt", et_balance.getText().toString());
			data.put("salesType", salesType);
			data.put("province", province);
			data.put("city", city);
			data.put("town", town);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The mode decides between adding and editing.
		int action = profileEntity == null ? CustomerProfileModel.ACTION_ADD_CUSTOMER_INFO
				: CustomerProfileModel.ACTION_EDIT_CUSTOMER_INFO;
		customerProfileModel.doRequest(action, true, true, getTokenParams(data), null);
	}

	private void updateView(CustomerProfileDetailEntity entity) {
		// A null reply, or one without data, leaves the form as it is.
		if (entity == null || entity.getData() == null) {
			return;
		}
		CustomerProfileDetailEntity.DataBean dataBean = entity.getData();
		et_no.setText(dataBean.getCode());
		et_short_name.setText(dataBean.getShortName());
		et_name.setText(dataBean.getCustomerName());
		et_contact.setText(dataBean.getContact());
		et_tel_no.setText(dataBean.getTelephone());
		et_phone.setText(dataBean.getMobile());
		et_qq.setText(dataBean.getQq());
		et_address.setText(dataBean.getAddress());
		et_mark.setText(dataBean.getComments());
		et_balance.setText(dataBean.getAcctAmt());
		String creditAmount = dataBean.getCreditAmount();
		// The literal text null is treated as missing, so the field does not show the word.
		if (creditAmount == null || "null".equals(creditAmount)) {
			creditAmount = "";
		}
		et_credit_amount.setText(creditAmount);

		// Kept non-null because showPickerDialog calls salesType.equals, and indexOf treats an
		// empty id as no match.
		salesType = nonNull(dataBean.getSalesType());
		province = nonNull(dataBean.getProvince());
		city = nonNull(dataBean.getCity());
		town = nonNull(dataBean.getTown());
		// The labels show the names from the detail, while the ids are held separately for saving
		// and for the chained loads.
		et_sale_type.setText(dataBean.getSalesTypeName());
		tvFilterProvince.setText(dataBean.getProvinceName());
		tvFilterCity.setText(dataBean.getCityName());
		tvFilterCounty.setText(dataBean.getTownName());
	}

	private String nonNull(String value) {
		return value == null ? "" : value;
	}

	/**
	 * 保存后刷新客户列表（若在本Tab中打开着）
	 */
	private void refreshCustomerList() {
		// The list is looked up by class name; instanceof also rejects a null result when no list
		// is open.
		Fragment fragment = findFragment(CustomerProfileListV5.class.getName());
		if (fragment instanceof CustomerProfileListV5) {
			((CustomerProfileListV5) fragment).onRefreshPage();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Both models can show a dialog, so both are dismissed whatever the reply is.
		customerProfileModel.dismissProgressDialog();
		visitModel.dismissProgressDialog();
		// On failure msg.obj carries the error text; empty text shows nothing.
		if (msg.arg1 != BIDABaseModel.SUCCEED) {
			String message = (String) msg.obj;
			if (!TextUtils.isEmpty(message)) {
				showPrompt(getActivity(), BaseActivity.TYPE_TOAST, message, null);
			}
			return false;
		}
		switch (msg.what) {
			case CustomerProfileModel.ACTION_FIND_CUSTOMER_INFO:
				updateView((CustomerProfileDetailEntity) msg.obj);
				// Provinces are requested only after the detail, so the stored province id is
				// already known when the province list arrives.
				loadArea(TYPE_PROVINCE);
				break;
			case CustomerProfileModel.ACTION_GAIN_CUSTOMER_FILTERS:
				saleTypes = ((CustomerProfileFilterEntity) msg.obj).getData();
				break;
			case VisitModel.ACTION_QUERY_PROVINCE:
				provinces = ((AreaListEntity) msg.obj).getData();
				// 已有省份时接着取它的市
				if (indexOf(provinces, province) != -1) {
					loadArea(TYPE_CITY);
				}
				break;
			case VisitModel.ACTION_QUERY_CITY:
				cities = ((AreaListEntity) msg.obj).getData();
				// Counties are requested only when the stored city is in the list just received.
				if (indexOf(cities, city) != -1) {
					loadArea(TYPE_COUNTY);
				}
				break;
			case VisitModel.ACTION_QUERY_COUNTY:
				counties = ((AreaListEntity) msg.obj).getData();
				break;
			case CustomerProfileModel.ACTION_ADD_CUSTOMER_INFO:
			case CustomerProfileModel.ACTION_EDIT_CUSTOMER_INFO:
				CommonEntity commonEntity = (CommonEntity) msg.obj;
				String message = commonEntity.getMsgstr();
				// The server message is shown when there is one, otherwise a default success text.
				showPrompt(getActivity(), BaseActivity.TYPE_TOAST, TextUtils.isEmpty(message) ? "保存成功" : message, null);
				refreshCustomerList();
				// Adding closes the page; editing stays on the detail tab.
				if (msg.what == CustomerProfileModel.ACTION_ADD_CUSTOMER_INFO) {
					getActivity().onBackPressed();
				}
				break;
			default:
				break;
		}
		return false;
	}

	/**
	 * Returns the first index whose id equals the given one, or -1 for a null list or an empty id.
	 */
	private int indexOf(List<AreaEntity> list, String id) {
		if (list != null && !TextUtils.isEmpty(id)) {
			for (int i = 0; i < list.size(); i++) {
				if (id.equals(list.get(i).getId())) {
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	protected void bidaOnClick(View v) {
		switch (v.getId()) {
			case R.id.btn_save:
				save();
				break;
			case R.id.et_sale_type:
				showPickerDialog(TYPE_SALES_TYPE);
				break;
			case R.id.tv_filter_province:
				showPickerDialog(TYPE_PROVINCE);
				break;
			case R.id.tv_filter_city:
				showPickerDialog(TYPE_CITY);
				break;
			case R.id.tv_filter_county:
				showPickerDialog(TYPE_COUNTY);
				break;
			default:
				break;
		}
	}

	/**
	 * Builds the names to show and the row to preselect for the requested kind, then opens a
	 * number picker whose confirm button writes the choice back.
	 */
	private void showPickerDialog(final int type) {
		String[] showValues = null;
		int chosedValue = 0;
		switch (type) {
			case TYPE_SALES_TYPE:
				if (saleTypes != null && saleTypes.size() > 0) {
					showValues = new String[saleTypes.size()];
					for (int i = 0; i < saleTypes.size(); i++) {
						showValues[i] = saleTypes.get(i).getName();
						// When no code matches, chosedValue stays 0 and the first row is
						// preselected.
						if (salesType.equals(saleTypes.get(i).getCode())) {
							chosedValue = i;
						}
					}
				}
				break;
			case TYPE_PROVINCE:
				showValues = getAreaNames(provinces);
				// When the current id is not found, Math.max turns -1 into row 0.
				chosedValue = Math.max(indexOf(provinces, province), 0);
				break;
			case TYPE_CITY:
				showValues = getAreaNames(cities);
				chosedValue = Math.max(indexOf(cities, city), 0);
				break;
			default:
				showValues = getAreaNames(counties);
				chosedValue = Math.max(indexOf(counties, town), 0);
				break;
		}
		// Null means the list is not loaded yet or is empty.
		if (showValues == null) {
			showPrompt(getActivity(), BaseActivity.TYPE_TOAST, "尚未获取到数据，请稍后再试", null);
			return;
		}
		DialogConfigEntity dce = new DialogConfigEntity();
		final CustomNumberPickerDialog numPicker = new CustomNumberPickerDialog(getActivity());
		final NumberPicker picker = numPicker.getPicker();
		picker.setDisplayedValues(showValues);
		// The rows are indices from 0 to length - 1; five names give a range of 0 to 4.
		picker.setMaxValue(showValues.length - 1);
		picker.setMinValue(0);
		picker.setWrapSelectorWheel(false);
		picker.setValue(chosedValue);
		numPicker.getPostiveButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int value = picker.getValue();
				switch (type) {
					case TYPE_SALES_TYPE:
						// value indexes the same list whose names filled the picker.
						salesType = saleTypes.get(value).getCode();
						et_sale_type.setText(saleTypes.get(value).getName());
						break;
					case TYPE_PROVINCE:
						// 换了省，市和区县清空后重新取
						province = provinces.get(value).getId();
						tvFilterProvince.setText(provinces.get(value).getName());
						// Clearing the lower levels stops save from sending a city or town from
						// another province.
						city = "";
						town = "";
						cities = null;
						counties = null;
						tvFilterCity.setText("");
						tvFilterCounty.setText("");
						// Only cities are reloaded; counties stay null until a city is picked.
						loadArea(TYPE_CITY);
						break;
					case TYPE_CITY:
						city = cities.get(value).getId();
						tvFilterCity.setText(cities.get(value).getName());
						town = "";
						counties = null;
						tvFilterCounty.setText("");
						// Picking a city clears the town and loads counties for the new city.
						loadArea(TYPE_COUNTY);
						break;
					default:
						town = counties.get(value).getId();
						tvFilterCounty.setText(counties.get(value).getName());
						break;
				}
				numPicker.dismiss();
			}
		});
		dce.setCustomDialog(numPicker);
		// The picker is shown through showPrompt as a custom dialog.
		showPrompt(getActivity(), BaseActivity.TYPE_CUSTOM_DIALOG, null, dce);
	}

	/**
	 * Returns null for a null or empty list, which showPickerDialog reads as not loaded.
	 */
	private String[] getAreaNames(List<AreaEntity> list) {
		if (list == null || list.size() == 0) {
			return null;
		}
		String[] names = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			names[i] = list.get(i).getName();
		}
		return names;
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
		// Only edit mode reloads, and the detail reply starts the area chain again.
		if (profileEntity != null) {
			loadDetail();
		}
	}
}
