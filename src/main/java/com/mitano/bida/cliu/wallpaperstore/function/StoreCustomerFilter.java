/*
 * Collects customer filter criteria (contact phone, contact, customer number, short name, QQ,
 * creation date and a province/city/county chain) and hands them as fragment arguments to
 * StoreCustomerList. The area lists load in a cascade: loadProvinces runs when the view is
 * created, picking a province requests that province's cities, and picking a city requests its
 * counties; each answer arrives in handleMessage and fills the matching list. The three lists and
 * their indexes are shared by the click handler, the picker dialog and the confirm button, and
 * choosing a higher level clears the text, index and list of the levels below it.
 */
package com.mitano.bida.cliu.wallpaperstore.function;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.AreaEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.AreaListEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.DialogConfigEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.VisitModel;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomNumberPickerDialog;
import com.mitano.bida.cliu.wallpaperstore.ui.NumberPicker;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户筛选
 *
 */
public class StoreCustomerFilter extends BaseFragment implements Handler.Callback {
	/**
	 * Type codes passed to showDialog; each selects which list fills the wheel and which level the
	 * dialog's confirm button updates.
	 */
	private final static int TYPE_PROVINCE = 0; // 省份
	private final static int TYPE_CITY = 1; // 城市
	private final static int TYPE_COUNTY = 2; // 区县

	/**
	 * Copied from the fragment arguments in getBundleParam; storeId is passed on unchanged to the
	 * list screen, while contacts and mobile only prefill the form.
	 */
	private String storeId, contacts, mobile;
	private EditText tv_contact_phone, tv_contact, tv_customer_number,
			tv_filter_shortname, tv_qq;
	private TextView tv_filter_create_date;
	private LinearLayout filter_create_date_container;
	/**
	 * 所在城市
	 */
	private LinearLayout llFilterAreaProvinceContainer,
			llFilterAreaCityContainer, llFilterAreaCountyContainer;
	private TextView tvFilterProvince, tvFilterCity, tvFilterCounty;

	/**
	 * Date used by the create-date picker; month is kept 1-based (January is 1), so it is shifted
	 * by one whenever it passes to or from DatePickerDialog.
	 */
	private int year;
	private int month;
	private int day;
	
	private VisitModel visitModel;

	/**
	 * 三个省、市、区的下标
	 */
	private int provinceIndex = -1, cityIndex = -1, countyIndex = -1;

	/**
	 * 异步请求的省信息
	 */
	private List<AreaEntity> provinces;
	/**
	 * Filled in handleMessage from the city and county answers and reset to null when a higher
	 * level is chosen; while null or empty, tapping the matching container shows a toast instead
	 * of a picker.
	 */
	private List<AreaEntity> cities, counties;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.customer_profile_store_filter,
				null);
		configNavHeaderTitle(rootView, "筛选客户");
		showLeftButton(rootView);
		initRightButton();

		// The view lookups must come first because setTextViewValue writes into these fields, and
		// initModel must precede loadProvinces, which sends its request through visitModel.
		findViews();
		initModel();
		initDatePick();
		getBundleParam();
		setTextViewValue();

		loadProvinces();
		return rootView;
	}

	public void initRightButton() {
		Button rightButton = (Button) rootView
				.findViewById(R.id.btn_nav_header_right);
		rightButton.setOnClickListener(this);
		rightButton.setText("确定");
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Text fields are passed even when empty; StoreCustomerList drops empty values
				// before building its request.
				Bundle args = new Bundle();
				args.putString("storeId", storeId);
				args.putString("number", tv_customer_number.getText().toString());
				args.putString("shortName", tv_filter_shortname.getText()
						.toString());
				args.putString("contactPhone", tv_contact_phone.getText()
						.toString());
				args.putString("contact", tv_contact.getText().toString());
				args.putString("qq", tv_qq.getText().toString());
				args.putString("createDate", tv_filter_create_date.getText()
						.toString());

				// An area id is added only when its list is loaded and an entry was picked; e.g.
				// with a province chosen but no city, only provinceId is passed and cityId and
				// countyId stay absent.
				if(provinces!=null && provinces.size()>0 && provinceIndex!=-1){
					args.putString("provinceId", provinces.get(provinceIndex).getId());
				}
				if(cities!=null && cities.size()>0 && cityIndex!=-1){
					args.putString("cityId", cities.get(cityIndex).getId());
				}
				if(counties!=null && counties.size()>0 && countyIndex!=-1){
					args.putString("countyId", counties.get(countyIndex).getId());
				}

				// 跳转
				startFragment(new StoreCustomerList(), args);

				// 隐藏输入法窗口
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the soft keyboard still attached to this view's window once the form is
				// left.
				imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);

			}

		});
	}

	public void initModel() {
		visitModel = new VisitModel(this, getActivity(), this.getRequestQueue());
	}

	public void findViews() {
		tv_contact_phone = (EditText) rootView
				.findViewById(R.id.tv_contact_phone);
		tv_contact = (EditText) rootView.findViewById(R.id.tv_contact);
		tv_customer_number = (EditText) rootView
				.findViewById(R.id.tv_customer_number);
		tv_filter_shortname = (EditText) rootView
				.findViewById(R.id.tv_filter_shortname);
		tv_qq = (EditText) rootView.findViewById(R.id.tv_qq);
		tv_filter_create_date = (TextView) rootView
				.findViewById(R.id.tv_filter_create_date);
		filter_create_date_container = (LinearLayout) rootView
				.findViewById(R.id.filter_create_date_container);
		// The date container and the three area containers use this fragment as their click
		// listener; their ids are the cases handled in bidaOnClick.
		filter_create_date_container.setOnClickListener(this);

		llFilterAreaProvinceContainer = (LinearLayout) rootView
				.findViewById(R.id.ll_filter_area_province_container);
		tvFilterProvince = (TextView) rootView
				.findViewById(R.id.tv_filter_province);
		llFilterAreaProvinceContainer.setOnClickListener(this);
		llFilterAreaCityContainer = (LinearLayout) rootView
				.findViewById(R.id.ll_filter_area_city_container);
		tvFilterCity = (TextView) rootView
				.findViewById(R.id.tv_filter_city);
		llFilterAreaCityContainer.setOnClickListener(this);
		llFilterAreaCountyContainer = (LinearLayout) rootView
				.findViewById(R.id.ll_filter_area_county_container);
		tvFilterCounty = (TextView) rootView
				.findViewById(R.id.tv_filter_county);
		llFilterAreaCountyContainer.setOnClickListener(this);
	}

	public void getBundleParam() {
		final Bundle args = getArguments();
		// getArguments() is dereferenced directly, so the caller must supply a Bundle; missing
		// keys simply leave these fields null.
		storeId = args.getString("storeId");
		contacts = args.getString("contacts");
		mobile = args.getString("mobile");
	}

	public void setTextViewValue() {
		tv_contact_phone.setText(mobile);
		tv_contact.setText(contacts);
		tv_filter_shortname.setText(contacts);
	}

	@Override
	protected void bidaOnClick(View v) {
		switch(v.getId()){
		case R.id.ll_filter_area_province_container:
			// Until the province answer has arrived the list is null, so a toast asks the user to
			// retry instead of opening an empty picker.
			if (provinces == null || provinces.size() == 0){
				//尚未获取到数据，提示稍后
				showPrompt(getActivity(),
						BaseActivity.TYPE_TOAST,"尚未获取到数据，请稍后再试",null);
			}else{
				 showDialog(TYPE_PROVINCE);
			}
			break;
		case R.id.ll_filter_area_city_container:
			if (cities == null || cities.size() == 0){
				//尚未获取到数据，提示稍后
				showPrompt(getActivity(),
						BaseActivity.TYPE_TOAST,"尚未获取到数据，请稍后再试",null);
			}else{
				showDialog(TYPE_CITY);
			}
			break;
		case R.id.ll_filter_area_county_container:
			if (counties == null || counties.size() == 0){
				//尚未获取到数据，提示稍后
				showPrompt(getActivity(),
						BaseActivity.TYPE_TOAST,"尚未获取到数据，请稍后再试",null);
			}else{
				showDialog(TYPE_COUNTY);
			}
			break;
		case R.id.filter_create_date_container:

			// The dialog opens on the stored date (today at first, later the last pick) and writes
			// the chosen date back into year, month and day and into the create-date text.
			DatePickerDialog startDialog = new DatePickerDialog(getActivity(),
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker dp, int year,
								int month, int day) {
							StoreCustomerFilter.this.year = year;
							// DatePicker gives a 0-based month: picking March yields 2, which is
							// stored as 3 and formatted with year and day into the
							// filter_date_time_true pattern.
							StoreCustomerFilter.this.month = month + 1;
							StoreCustomerFilter.this.day = day;
							String str = getString(R.string.filter_date_time_true);
							String strText = String.format(str, year,
									StoreCustomerFilter.this.month, day);
							tv_filter_create_date.setText(strText);
						}
					}, year, month - 1, day);// 月份的下标从0开始因此要-1
			startDialog.show();
			break;
		}
	}

	private void initDatePick() {
		// 初始化当前时间
		Calendar cal = Calendar.getInstance(Locale.CHINESE);
		long currentTime = System.currentTimeMillis();
		cal.setTimeInMillis(currentTime);

		Calendar calendar = Calendar.getInstance(Locale.CHINESE);
		long mills = System.currentTimeMillis();
		calendar.setTimeInMillis(mills);

		// Starts the picker fields at today's date; e.g. a Calendar.MONTH of 0 for January is
		// stored as 1.
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH) + 1;// 月的下标从0开始，所以要+1
		day = cal.get(Calendar.DAY_OF_MONTH);

		String str = getString(R.string.filter_date_time_true);
		String strText = String.format(str, year, month, day);

	}

	/**
	 * Builds a wheel over the names of the chosen level's list and shows it through showPrompt as
	 * a custom dialog; the list must be non-null, which bidaOnClick checks before calling.
	 */
	private void showDialog(final int type) {
		DialogConfigEntity dce = new DialogConfigEntity();
		final CustomNumberPickerDialog numPicker = new CustomNumberPickerDialog(
				getActivity());
		final NumberPicker picker = numPicker.getPicker();
		String[] showValues = null;
		switch (type) {
		case TYPE_PROVINCE:
			showValues = new String[provinces.size()];
			for (int i = 0; i < provinces.size(); i++) {
				AreaEntity entity = provinces.get(i);
				showValues[i] = entity.getName();
			}
			break;
		case TYPE_CITY:
			showValues = new String[cities.size()];
			for (int i = 0; i < cities.size(); i++) {
				AreaEntity entity = cities.get(i);
				showValues[i] = entity.getName();
			}
			break;
		case TYPE_COUNTY:
			showValues = new String[counties.size()];
			for (int i = 0; i < counties.size(); i++) {
				AreaEntity entity = counties.get(i);
				showValues[i] = entity.getName();
			}
			break;
		}

		picker.setDisplayedValues(showValues);
		// Wheel values are list indexes: with 5 names the range is 0 to 4, so picker.getValue()
		// indexes the same list directly; wrapping is off so the wheel stops at either end.
		picker.setMaxValue(showValues.length - 1);
		picker.setMinValue(0);
		picker.setWrapSelectorWheel(false);

		numPicker.getPostiveButton().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						switch (type) {
						case TYPE_PROVINCE:
							// provinceIndex is set before loadCitys because that method reads
							// provinces.get(provinceIndex) to build its provinceId parameter.
							provinceIndex = picker.getValue();
							tvFilterProvince.setText(provinces.get(provinceIndex).getName());
							
							//加载城市
							loadCitys();

							//清空City,County
							tvFilterCity.setText("");
							// Lower levels are cleared so stale city or county ids are not passed
							// on; until the new city list arrives in handleMessage, tapping the
							// city container shows the retry toast.
							tvFilterCounty.setText("");
							cityIndex = -1;
							countyIndex = -1;
							cities = null;
							counties = null;
							break;
						case TYPE_CITY:
							// cityIndex likewise must be set before loadCountys reads
							// cities.get(cityIndex).
							cityIndex = picker.getValue();
							tvFilterCity.setText(cities.get(cityIndex).getName());
							
							//加载区县
							loadCountys();
							
							//清空County
							tvFilterCounty.setText("");
							countyIndex = -1;
							counties = null;
							break;
						case TYPE_COUNTY:
							countyIndex = picker.getValue();
							tvFilterCounty.setText(counties.get(countyIndex).getName());
							break;
						}
						numPicker.dismiss();
					}
				});

		dce.setCustomDialog(numPicker);
		showPrompt(getActivity(), BaseActivity.TYPE_CUSTOM_DIALOG, null, dce);
	}

	@Override
	protected void bidaonItemClick(AdapterView<?> parent, View view,
			int position, long id) {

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

	// 加载省
	private void loadProvinces() {
		// Each area request carries the same tokens object, built from the logged-in user id and
		// the stored md5_password value.
		LoginEntity loginEntity = getLoginEntity();
		String userId = loginEntity.getUser().getUserId();
		String password = getUserInfor("md5_password");

		Map<String, String> params = new HashMap<String, String>();
		JSONObject jsonTokens = new JSONObject();
		// The data object stays empty here, so provinces are requested without any parameter.
		JSONObject jsonSendData = new JSONObject();
		try {
			jsonTokens.put("userId", userId);
			jsonTokens.put("password", password);

		} catch (JSONException e) {
			// On a JSONException the stack trace is printed and the request still goes out with
			// whatever fields were set.
			e.printStackTrace();
		}
		params.put("tokens", jsonTokens.toString());
		params.put("data", jsonSendData.toString());

		// Request code VisitModel.ACTION_QUERY_PROVINCE comes back as msg.what in handleMessage and
		// fills provinces. ACTION_QUERY_CITY fills cities and ACTION_QUERY_COUNTY fills counties.
		visitModel.doRequest(VisitModel.ACTION_QUERY_PROVINCE, true,
				true, params, null);
	}

	// 加载城市
	private void loadCitys() {
		LoginEntity loginEntity = getLoginEntity();
		String userId = loginEntity.getUser().getUserId();
		String password = getUserInfor("md5_password");

		Map<String, String> params = new HashMap<String, String>();

		JSONObject jsonTokens = new JSONObject();
		JSONObject jsonSendData = new JSONObject();
		try {
			jsonTokens.put("userId", userId);
			jsonTokens.put("password", password);

			// 发送参数
			String provinceId = provinces.get(provinceIndex).getId();
			// Reached only after a province was picked in showDialog, so provinceIndex is a valid
			// index into provinces here.
			jsonSendData.put("provinceId", provinceId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("tokens", jsonTokens.toString());
		params.put("data", jsonSendData.toString());
		visitModel.doRequest(VisitModel.ACTION_QUERY_CITY, true,
				true, params, null);
	}

	// 加载区县
	private void loadCountys() {
		LoginEntity loginEntity = getLoginEntity();
		String userId = loginEntity.getUser().getUserId();
		String password = getUserInfor("md5_password");

		Map<String, String> params = new HashMap<String, String>();

		JSONObject jsonTokens = new JSONObject();
		JSONObject jsonSendData = new JSONObject();
		try {
			jsonTokens.put("userId", userId);
			jsonTokens.put("password", password);

			// 发送参数
			String cityId = cities.get(cityIndex).getId();
			// Reached only after a city was picked, so cityIndex is a valid index into cities
			// here.
			jsonSendData.put("cityId", cityId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("tokens", jsonTokens.toString());
		params.put("data", jsonSendData.toString());

		visitModel.doRequest(VisitModel.ACTION_QUERY_COUNTY, true,
				true, params, null);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The progress dialog is dismissed first, on success and failure alike.
		visitModel.dismissProgressDialog();
		
		// On success msg.obj is an AreaListEntity whose data replaces the list for the level named
		// by msg.what; on failure msg.obj is the error text, shown as a toast only when non-empty.
		if (msg.arg1 == BIDABaseModel.SUCCEED) {
			// 数据请求成功
			switch (msg.what) {
			case VisitModel.ACTION_QUERY_PROVINCE:
				AreaListEntity listEntity = (AreaListEntity) msg.obj;
				provinces = listEntity.getData();
				break;
			case VisitModel.ACTION_QUERY_CITY:
				AreaListEntity listEntity1 = (AreaListEntity) msg.obj;
				cities = listEntity1.getData();
				break;
			case VisitModel.ACTION_QUERY_COUNTY:
				AreaListEntity listEntity2 = (AreaListEntity) msg.obj;
				counties = listEntity2.getData();
				break;
			}

		} else {
			// 数据异常 数据请求失败
			String message = (String) msg.obj;
			if (!TextUtils.isEmpty(message))
				showPrompt(getActivity(),
						BaseActivity.TYPE_TOAST, message, null);
		}
		// Returning false reports the message as not consumed by this callback.
		return false;
	}

}
