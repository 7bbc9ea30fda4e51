/*
 * Shows a filter screen whose sections (date range, single-choice lists, multi-choice lists and a
 * province, city and county picker) appear according to which keys the fragment's arguments
 * contain. onCreateView restores saved dates and area indices from the "queryConditions" JSON
 * argument, then sends the filter-data request and the first area request. Replies come back
 * through handleMessage: filter data builds the option rows, and each area list triggers the load
 * of the next level down. Checked flags live on the FilterEntity items and the area indices live
 * in fields. On confirm, getResultBundle turns that state into a Bundle for
 * OnFilterFinishListener.
 */
package com.mitano.bida.cliu.wallpaperstore.view.boss;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.AreaEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.AreaListEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.DialogConfigEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.FilterEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.FilterEntity.FilterItemEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.MainTraderModel;
import com.mitano.bida.cliu.wallpaperstore.model.VisitModel;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomNumberPickerDialog;
import com.mitano.bida.cliu.wallpaperstore.ui.NumberPicker;
import com.mitano.bida.cliu.wallpaperstore.util.StringUtil;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @描述:筛选条件
 */
public class FilterFragment extends BaseFragment implements Handler.Callback{

	/**
	 * Each section key works twice: as an argument key, where only its presence matters and it
	 * switches a section on, and as the result key under which getResultBundle stores the chosen
	 * code or codes.
	 */
	public final static String TYPE_SALES_TYPE = "type_salesType";

	public final static String TYPE_SORT = "type_sort";

	public final static String TYPE_DATE = "type_date";

	public final static String TYPE_PRODUCT_FAMILY = "type_productFamily";

	public final static String TYPE_PRODUCT_TYPE = "type_productType";

	public final static String TYPE_WARE_HOUSE = "type_warehouse";

	/**
	 * Keys inside the nested date Bundle that getResultBundle stores under TYPE_DATE.
	 */
	public final static String TYPE_DATE_KEY_START = "type_date_start";

	public final static String TYPE_DATE_KEY_END = "type_date_end";

	/**
	 * The _DESC keys hold the display names that match the codes stored under the plain keys, so a
	 * caller can show the choice without looking names up again.
	 */
	public final static String TYPE_PRODUCT_FAMILY_DESC = "type_productFamily_DESC";

	public final static String TYPE_SORT_DESC = "type_sort_DESC";

	public final static String TYPE_WARE_HOUSE_DESC = "type_warehouse_DESC";

	public final static String TYPE_PRODUCT_TYPE_DESC = "type_productType_DESC";

	public final static String TYPE_SALES_TYPE_DESC = "type_salesType_DESC";

	/**
	 * Null until the filter-data request succeeds; the confirm button refuses to build a result
	 * while it is null. The isChecked flags of its items are the single record of the list
	 * selections.
	 */
	private FilterEntity filterEntity;

	/**
	 * Each section has a root container, which is shown or hidden as a whole, and an inner
	 * container, which holds one inflated row per option.
	 */
	private LinearLayout ll_filter_warehouse_root_container;

	private LinearLayout ll_root_view;

	private LinearLayout ll_filter_product_family_root_container;

	private LinearLayout ll_filter_sales_type_root_container;

	private LinearLayout ll_filter_product_type_root_container;

	private LinearLayout ll_filter_order_root_container;

	private LinearLayout ll_filter_time_root_container;

	private LinearLayout filter_start_date_container;

	private LinearLayout filter_end_date_container;

	private TextView tv_filter_start_date;

	private TextView tv_filter_end_date;

	private LinearLayout ll_filter_order_container;

	private LinearLayout ll_filter_warehouse_container;

	private LinearLayout ll_filter_product_family_container;

	private LinearLayout ll_filter_sales_type_container;

	private LinearLayout ll_filter_product_type_container;

	/** 日期拾取器 */
	private int year, month, day, endYear, endMonth, endDay;
	/** 开始时间 */
	protected String startDate;
	/** 结束时间 */
	protected String endDate;
	
	/**
	 * Shown only when the arguments carry a "cityFlag" string; see initValue.
	 */
	private LinearLayout ll_filter_area_root_container;
	/** 客户地区所在的View */
	private LinearLayout llFilterAreaProvinceContainer;
	private LinearLayout llFilterAreaCityContainer;
	private LinearLayout llFilterAreaCountyContainer;
	private TextView tvFilterProvince;
	private TextView tvFilterCity;
	private TextView tvFilterCounty;
	/** 获取省的参数 */
	private List<AreaEntity> provinces;
	/** 获取市的参数 */
	private List<AreaEntity> cities;
	/** 获取县区的参数 */
	private List<AreaEntity> counties;
	/** 获取省的参数 的值 */
	private int provinceIndex = 0;
	/** 获取市的参数 的值 */
	private int cityIndex = 0;
	/** 获取县区的参数 的值 */
	private int countyIndex = 0;

	/**
	 * Level codes used by loadArea and showAreaDialog to choose the list, index and request id.
	 */
	private static final int TYPE_PROVINCE = 0;
	private static final int TYPE_CITY = 1;
	private static final int TYPE_COUNTY = 2;
	
	/**
	 * Area result keys. initCityIndex reads the _INDEX keys back from the queryConditions JSON, so
	 * an index returned by this screen can restore the same picker position later.
	 */
	public static final String TYPE_PROVINCE_ID = "type_province_id", TYPE_PROVINCE_DESC = "type_province_DESC", TYPE_PROVINCE_INDEX = "type_province_INDEX";
	
	public static final String TYPE_CITY_ID = "type_city_id", TYPE_CITY_DESC = "type_city_DESC", TYPE_CITY_INDEX = "type_city_INDEX";
	
	public static final String TYPE_COUNTY_ID = "type_county_id", TYPE_COUNTY_DESC = "type_county_DESC", TYPE_COUNTY_INDEX = "type_county_INDEX";
	
	/** 是否是第一次请求 */
	private boolean isFirst = true;
	/** 判断是否需要请求下级数据 */
	private boolean isNext = true;
	
	/**
	 * Rebuilt each time an area dialog opens; the positive-button listener reads the value from
	 * the picker of the dialog that created it.
	 */
	private CustomNumberPickerDialog numPicker;
	private NumberPicker picker;

	/**
	 * Argument preset with date, product family, product type, sales type and warehouse. Like the
	 * other presets it carries no queryConditions and no cityFlag, so on its own the dates start
	 * at today and the area section stays hidden.
	 */
	public static Bundle getSalesStatisticsBundle() {
		Bundle bundle = new Bundle();
		bundle.putString(TYPE_DATE, TYPE_DATE);
		bundle.putString(TYPE_PRODUCT_FAMILY, TYPE_PRODUCT_FAMILY);
		bundle.putString(TYPE_PRODUCT_TYPE, TYPE_PRODUCT_TYPE);
		bundle.putString(TYPE_SALES_TYPE, TYPE_SALES_TYPE);
		bundle.putString(TYPE_WARE_HOUSE, TYPE_WARE_HOUSE);
		return bundle;
	}

	/**
	 * Argument preset with date, product family, product type, sales type and sort.
	 */
	public static Bundle getCustomerRankBundle() {
		Bundle bundle = new Bundle();
		bundle.putString(TYPE_DATE, TYPE_DATE);
		bundle.putString(TYPE_PRODUCT_FAMILY, TYPE_PRODUCT_FAMILY);
		bundle.putString(TYPE_PRODUCT_TYPE, TYPE_PRODUCT_TYPE);
		bundle.putString(TYPE_SALES_TYPE, TYPE_SALES_TYPE);
		bundle.putString(TYPE_SORT, TYPE_SORT);
		return bundle;
	}

	/**
	 * Argument preset with only the date and sales-type sections.
	 */
	public static Bundle getSalesmanStatisticsBundle() {
		Bundle bundle = new Bundle();
		bundle.putString(TYPE_DATE, TYPE_DATE);
		bundle.putString(TYPE_SALES_TYPE, TYPE_SALES_TYPE);
		return bundle;
	}
	
	/**
	 * @return 渠道业务组排名
	 */
	public static Bundle getGroupRankBundle() {
		// Argument preset with date, product family, product type and sort, without sales type or
		// warehouse.
		Bundle bundle = new Bundle();
		bundle.putString(TYPE_DATE, TYPE_DATE);
		bundle.putString(TYPE_PRODUCT_FAMILY, TYPE_PRODUCT_FAMILY);
		bundle.putString(TYPE_PRODUCT_TYPE, TYPE_PRODUCT_TYPE);
		bundle.putString(TYPE_SORT, TYPE_SORT);
		return bundle;
	}

	/**
	 * Receives the result Bundle on confirm. If it is null the screen still closes, and the result
	 * is dropped.
	 */
	private OnFilterFinishListener onFilterFinishListener;
	/**
	 * Both models report back to this fragment through handleMessage: one for the filter lists,
	 * the other for the area lists.
	 */
	private MainTraderModel mainTraderModel;
	private VisitModel visitModel;

	public void setOnFilterFinishListener(OnFilterFinishListener onFilterFinishListener) {
		this.onFilterFinishListener = onFilterFinishListener;
	}

	/**
	 * The order matters here. The views must exist before initDatePick writes the date labels, and
	 * initCityIndex must set the restored indices before any area reply arrives. The models must
	 * exist before loadData and loadArea, because both methods do nothing while their model is
	 * null.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.filter, null);
		initComponents();

		initDatePick();
		initCityIndex();
		
		mainTraderModel = new MainTraderModel(this, getActivity(), getRequestQueue());

		visitModel = new VisitModel(FilterFragment.this, getActivity(), getRequestQueue()); 
		
		// Only this first request passes refresh as true; onRefreshPage passes false.
		loadData(MainTraderModel.ACTION_GET_BASE_FILTERS, true);
		loadArea(TYPE_PROVINCE);
		return rootView;
	}

	/**
	 * Builds the result only for the sections named in the arguments, so getArguments must be
	 * non-null. Single-choice sections give one code and name, multi-choice sections give arrays,
	 * and the area levels are always written.
	 */
	private Bundle getResultBundle() {
		Bundle bundle = getArguments();

		Bundle resultbundle = new Bundle();
		// The dates come from the startDate and endDate fields, which initDatePick or the date
		// dialogs last set, and are wrapped in their own Bundle.
		if (bundle.containsKey(TYPE_DATE)) {
			// 日期
			Bundle date = new Bundle();
			// 开始日期
			date.putString(TYPE_DATE_KEY_START, startDate);
			// 结束日期
			date.putString(TYPE_DATE_KEY_END, endDate);
			resultbundle.putParcelable(TYPE_DATE, date);
		}

		// Single choice: the first checked item wins. With none checked, or no options at all,
		// both keys hold an empty string.
		if (bundle.containsKey(TYPE_PRODUCT_FAMILY)) {
			if ((filterEntity.getProductFamily() != null) && (filterEntity.getProductFamily().size() != 0)) {
				// 业务大组
				int count = filterEntity.getProductFamily().size();
				boolean isCheck = false;
				for (int i = 0; i < count; i++) {
					FilterItemEntity item = filterEntity.getProductFamily().get(i);
					if (item.isChecked()) {
						isCheck = true;
						resultbundle.putString(TYPE_PRODUCT_FAMILY, item.getCode());
						resultbundle.putString(TYPE_PRODUCT_FAMILY_DESC, item.getName());
						break;
					}
				}
				if (!isCheck) {
					resultbundle.putString(TYPE_PRODUCT_FAMILY, "");
					resultbundle.putString(TYPE_PRODUCT_FAMILY_DESC, "");
				}
			} else {
				resultbundle.putString(TYPE_PRODUCT_FAMILY, "");
				resultbundle.putString(TYPE_PRODUCT_FAMILY_DESC, "");
			}
		}

		if (bundle.containsKey(TYPE_SORT)) {
			if ((filterEntity.getSort() != null) && (filterEntity.getSort().size() != 0)) {
				// 排序
				int count = filterEntity.getSort().size();
				boolean isCheck = false;
				for (int i = 0; i < count; i++) {
					FilterItemEntity item = filterEntity.getSort().get(i);
					if (item.isChecked()) {
						isCheck = true;
						resultbundle.putString(TYPE_SORT, item.getCode());
						resultbundle.putString(TYPE_SORT_DESC, item.getName());
						break;
					}
				}
				// Sort differs from the other single-choice lists: with options present but none
				// checked it returns the code "amount". With no options it returns an empty
				// string.
				if (!isCheck) {
					resultbundle.putString(TYPE_SORT, "amount");
					resultbundle.putString(TYPE_SORT_DESC, "");
				}
			} else {
				resultbundle.putString(TYPE_SORT, "");
				resultbundle.putString(TYPE_SORT_DESC, "");
			}
		}

		if (bundle.containsKey(TYPE_WARE_HOUSE)) {
			if ((filterEntity.getWarehouse() != null) && (filterEntity.getWarehouse().size() != 0)) {
				// 仓库
				int count = filterEntity.getWarehouse().size();
				boolean isCheck = false;
				for (int i = 0; i < count; i++) {
					FilterItemEntity item = filterEntity.getWarehouse().get(i);
					if (item.isChecked()) {
						isCheck = true;
						resultbundle.putString(TYPE_WARE_HOUSE, item.getCode());
						resultbundle.putString(TYPE_WARE_HOUSE_DESC, item.getName());
						break;
					}
				}
				if (!isCheck) {
					resultbundle.putString(TYPE_WARE_HOUSE, "");
					resultbundle.putString(TYPE_WARE_HOUSE_DESC, "");
				}
			} else {
				resultbundle.putString(TYPE_WARE_HOUSE, "");
				resultbundle.putString(TYPE_WARE_HOUSE_DESC, "");
			}
		}

		// Multi choice: codes and names are collected in list order into parallel arrays of the
		// same length. If options exist but none is checked, both arrays are empty rather than
		// null.
		if (bundle.containsKey(TYPE_PRODUCT_TYPE)) {
			if ((filterEntity.getProductType() != null) && (filterEntity.getProductType().size() != 0)) {
				// 产品种类
				int count = filterEntity.getProductType().size();
				List<FilterItemEntity> list = new ArrayList<FilterItemEntity>();
				for (int i = 0; i < count; i++) {
					FilterItemEntity item = filterEntity.getProductType().get(i);
					if (item.isChecked()) {
						list.add(item);
					}
				}
				String[] array = new String[list.size()];
				String[] array_DESC = new String[list.size()];
				for (int i = 0; i < list.size(); i++) {
					array[i] = list.get(i).getCode();
					array_DESC[i] = list.get(i).getName();
				}
				resultbundle.putStringArray(TYPE_PRODUCT_TYPE, array);
				resultbundle.putStringArray(TYPE_PRODUCT_TYPE_DESC, array_DESC);
			} else {
				// With no options the code key holds null and the _DESC key is not written at all.
				resultbundle.putStringArray(TYPE_PRODUCT_TYPE, null);
			}

		}

		if (bundle.containsKey(TYPE_SALES_TYPE)) {
			// 销售类型
			if ((filterEntity.getSalesType() != null) && (filterEntity.getSalesType().size() != 0)) {
				int count = filterEntity.getSalesType().size();
				List<FilterItemEntity> list = new ArrayList<FilterItemEntity>();
				for (int i = 0; i < count; i++) {
					FilterItemEntity item = filterEntity.getSalesType().get(i);
					if (item.isChecked()) {
						list.add(item);
					}
				}
				String[] array = new String[list.size()];
				String[] array_DESC = new String[list.size()];
				for (int i = 0; i < list.size(); i++) {
					array[i] = list.get(i).getCode();
					array_DESC[i] = list.get(i).getName();
				}
				resultbundle.putStringArray(TYPE_SALES_TYPE, array);
				resultbundle.putStringArray(TYPE_SALES_TYPE_DESC, array_DESC);
			} else {
				resultbundle.putStringArray(TYPE_SALES_TYPE, null);
			}

		}
		
		// Index 0 is the blank head entry that handleMessage inserts, meaning "all", so it
		// produces empty strings and index 0. For example, provinceIndex 2 gives the id and name
		// of the second province in the server's list.
		if (provinces != null && provinces.size() > provinceIndex && provinceIndex != 0) {
			resultbundle.putString(TYPE_PROVINCE_ID, provinces.get(provinceIndex).getId());
			resultbundle.putString(TYPE_PROVINCE_DESC, provinces.get(provinceIndex).getName());
			resultbundle.putInt(TYPE_PROVINCE_INDEX, provinceIndex);
		} else {
			resultbundle.putString(TYPE_PROVINCE_ID, "");
			resultbundle.putString(TYPE_PROVINCE_DESC, "");
			resultbundle.putInt(TYPE_PROVINCE_INDEX, 0);
		}
		
		if (cities != null && cities.size() > cityIndex && cityIndex != 0) {
			resultbundle.putString(TYPE_CITY_ID, cities.get(cityIndex).getId());
			resultbundle.putString(TYPE_CITY_DESC, cities.get(cityIndex).getName());
			resultbundle.putInt(TYPE_CITY_INDEX, cityIndex);
		} else {
			resultbundle.putString(TYPE_CITY_ID, "");
			resultbundle.putString(TYPE_CITY_DESC, "");
			resultbundle.putInt(TYPE_CITY_INDEX, 0);
		}

		if (counties != null && counties.size() > countyIndex && countyIndex != 0) {
			resultbundle.putString(TYPE_COUNTY_ID, counties.get(countyIndex).getId());
			resultbundle.putString(TYPE_COUNTY_DESC, counties.get(countyIndex).getName());
			resultbundle.putInt(TYPE_COUNTY_INDEX, countyIndex);
		} else {
			resultbundle.putString(TYPE_COUNTY_ID, "");
			resultbundle.putString(TYPE_COUNTY_DESC, "");
			resultbundle.putInt(TYPE_COUNTY_INDEX, 0);
		} 
		
		Log.e("getRestu", resultbundle.toString());

		return resultbundle;
	}

	@Override
	protected void bidaOnClick(View v) {
		getString(R.string.filter_date_time);
		// Format string taking year, 1-based month and day in that order; both date listeners and
		// initDatePick format with it.
		String dateTimeTrue = getString(R.string.filter_date_time_true);
		switch (v.getId()) {
		// The area rows open a picker only after that level's list has arrived and is non-empty;
		// otherwise a toast asks the user to wait.
		case R.id.ll_filter_area_province_container:
			if (provinces == null || provinces.size() == 0) {
				showPrompt(getActivity(), BaseActivity.TYPE_TOAST, "尚未获取到数据，请稍后再试", null);
				return;
			}
			showAreaDialog(TYPE_PROVINCE);
			return;

		case R.id.ll_filter_area_city_container:
			if (cities == null || cities.size() == 0) {
				showPrompt(getActivity(), BaseActivity.TYPE_TOAST, "尚未获取到数据，请稍后再试", null);
				return;
			}
			showAreaDialog(TYPE_CITY);
			return;

		case R.id.ll_filter_area_county_container:
			if (counties == null || counties.size() == 0) {
				showPrompt(getActivity(), BaseActivity.TYPE_TOAST, "尚未获取到数据，请稍后再试", null);
				return;
			}
			showAreaDialog(TYPE_COUNTY);
			return;
			
		case R.id.filter_start_date_container:
			// The listener's year parameter shadows the field, so the field is written through
			// FilterFragment.this. The dialog starts at the current start date, converted back to
			// the 0-based month it expects.
			DatePickerDialog startDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					FilterFragment.this.year = year;
					month = monthOfYear + 1;
					FilterFragment.this.day = dayOfMonth;

					// startDate is rebuilt from the picked values, which valudate later compares
					// with the end fields.
					startDate = String.format(dateTimeTrue, FilterFragment.this.year, month, dayOfMonth);
					tv_filter_start_date.setText(StringUtil.formatDateCN(startDate));
				}

			}, year, month - 1, day);
			startDialog.show();
			return;
		case R.id.filter_end_date_container:

			// Same as the start dialog, for the end fields; the label shows the newly picked end
			// date.
			DatePickerDialog endDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					endYear = year;
					endMonth = monthOfYear + 1;
					endDay = dayOfMonth;

					endDate = String.format(dateTimeTrue, year, endMonth, dayOfMonth);
					tv_filter_end_date.setText(StringUtil.formatDateCN(endDate));

				}
			}, endYear, endMonth - 1, endDay);
			endDialog.show();
			return;
		case R.id.btn_nav_header_right:
			// The result is built from the filter data, so it waits for that data. It is delivered
			// only when the dates validate. The screen then closes through the activity's back
			// handling, after the listener has run.
			if (filterEntity == null) {
				showPrompt(getActivity(), BaseActivity.TYPE_TOAST, "尚未获取到数据，请稍后再试", null);
				return;
			}
			if (valudate()) {
				Bundle bundle = getResultBundle();
				if (null != onFilterFinishListener) {
					onFilterFinishListener.onFilterFinish(bundle);
				}
				getActivity().onBackPressed();
			}
			return;
		}
	}
	/**
	 * Shows a wheel over the names of one area level, positioned at that level's current index.
	 * Callers check first that the list is non-empty, because an empty list would give a maximum
	 * value of -1.
	 */
	private void showAreaDialog(final int type) {

		final DialogConfigEntity dce = new DialogConfigEntity();
		numPicker = new CustomNumberPickerDialog(getActivity());

		picker = numPicker.getPicker();
		String[] showValues = null;
		// Overwritten in each case. If type matched none, showValues would stay null and the lines
		// below would throw.
		int chosedValue = provinceIndex;
		switch (type) {
		case TYPE_PROVINCE:
			showValues = new String[provinces.size()];
			for (int i = 0; i < provinces.size(); i++) {
				AreaEntity entity = provinces.get(i);
				showValues[i] = entity.getName();
			}
			chosedValue = provinceIndex;
			break;
		case TYPE_CITY:
			showValues = new String[cities.size()];
			for (int i = 0; i < cities.size(); i++) {
				AreaEntity entity = cities.get(i);
				showValues[i] = entity.getName();
			}
			chosedValue = cityIndex;
			break;
		case TYPE_COUNTY:
			showValues = new String[counties.size()];
			for (int i = 0; i < counties.size(); i++) {
				AreaEntity entity = counties.get(i);
				showValues[i] = entity.getName();
			}
			chosedValue = countyIndex;
			break;
		default:
			break;
		}

		// The range runs 0 to length-1 and the wheel does not wrap. For example, a list of four
		// entries (the blank head plus three names) gives values 0 to 3.
		picker.setDisplayedValues(showValues);
		picker.setMaxValue(showValues.length - 1);
		picker.setMinValue(0);
		picker.setWrapSelectorWheel(false);
		picker.setValue(chosedValue);

		numPicker.getPostiveButton().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The user's own choice ends the first pass: the lists it reloads start from "all".
				isFirst = false;
				switch (type) {
				case TYPE_PROVINCE:
					// Saves the picked index and shows its name. For the head entry the name is
					// whatever the blank AreaEntity holds.
					provinceIndex = picker.getValue();
					tvFilterProvince.setText(provinces.get(provinceIndex).getName());

					// Picking a province reloads the cities, which in turn reload the counties.
					// Because isFirst is now false, those replies reset cityIndex and countyIndex
					// to 0.
					loadArea(TYPE_CITY);

					break;
				case TYPE_CITY:
					cityIndex = picker.getValue();
					tvFilterCity.setText(cities.get(cityIndex).getName());

					loadArea(TYPE_COUNTY);

					break;
				case TYPE_COUNTY:
					countyIndex = picker.getValue();
					tvFilterCounty.setText(counties.get(countyIndex).getName());
					break;

				}

				// The dialog is dismissed only from the positive button; the other paths leave
				// dismissal to CustomNumberPickerDialog.
				numPicker.dismiss();
			}
		});

		// The dialog is shown through the base class's showPrompt as a custom-dialog prompt,
		// wrapped in a DialogConfigEntity.
		dce.setCustomDialog(numPicker);
		showPrompt(getActivity(), BaseActivity.TYPE_CUSTOM_DIALOG, null, dce);
	}
	@Override
	protected void bidaonItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	protected void refreshData() {
	}

	/**
	 * Requests the filter data again with refresh false. initValue then clears and rebuilds the
	 * rows from the new FilterEntity.
	 */
	@Override
	public void onRefreshPage() {
		loadData(MainTraderModel.ACTION_GET_BASE_FILTERS, false);
	}

	@Override
	protected void LoadMoreData() {

	}

	/*
	 * 根据请求类型处理返回的数据
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// Either model may have sent this request, so both progress dialogs are dismissed
		// whichever reply this is.
		mainTraderModel.dismissProgressDialog();
		visitModel.dismissProgressDialog();
		// arg1 == 1 marks success. msg.what is the request id passed to doRequest: the filter
		// data, or the province/city/county lists.
		int success = msg.arg1;
		if (success == BIDABaseModel.SUCCEED) {
			switch (msg.what) {
			case MainTraderModel.ACTION_GET_BASE_FILTERS:
				// The reply object replaces the whole entity, so the earlier checked flags go with
				// it. initValue re-marks the selection from queryConditions, not from the previous
				// choices.
				filterEntity = (FilterEntity) msg.obj;
				initValue();
				break;
			
			case VisitModel.ACTION_QUERY_PROVINCE:
				AreaListEntity listEntity = (AreaListEntity) msg.obj;
				//省份集合
				provinces = listEntity.getData();
				if (provinces == null || provinces.size() == 0) {
					tvFilterProvince.setText("");
					return false;
				}
				/** 加入一个空数据在第一个位置，来制造全部的数据的假象 */
				AreaEntity entity = new AreaEntity();
				// On the first pass the index restored by initCityIndex is kept; after that any
				// new province list starts at "all".
				if (!isFirst) {
					provinceIndex = 0;
				}
				// The blank head entry shifts every server entry up by one. A reply of three
				// provinces becomes four entries, and index 1 is the first real province, matching
				// the indices that getResultBundle returns.
				provinces.add(0, entity);
				/** 初始化加载市 */
				  
				String name = provinces.get(provinceIndex).getName();
				// Uses the index that may have been restored; loadArea(TYPE_CITY) then reads the
				// same index to pick the parent id.
				tvFilterProvince.setText(name);
				isNext = true;
				// The three area requests chain: provinces lead to cities, which lead to
				// counties. Each reply starts the next level's load from the index
				// just applied.
				if (isNext) {
					loadArea(TYPE_CITY);
				}
				
				break;
			// Cities follow the same steps as provinces: blank head entry, index kept only on the
			// first pass, then the county load.
			case VisitModel.ACTION_QUERY_CITY:
				AreaListEntity listEntity1 = (AreaListEntity) msg.obj;
				//城市集合
				cities = listEntity1.getData();
				if (cities == null || cities.size() == 0) {
					tvFilterCity.setText("");
					return false;
				}
				/** 加入一个空数据在第一个位置，来制造全部的数据的假象 */
				AreaEntity entity1 = new AreaEntity();
				if (!isFirst) {
					cityIndex = 0;
				}
				cities.add(0, entity1);
				String name1 = cities.get(cityIndex).getName();
				tvFilterCity.setText(name1);
				isNext = true;
				if (isNext) {
					loadArea(TYPE_COUNTY);
				}
				
				break;
			// Counties are the last level and trigger no further load.
			case VisitModel.ACTION_QUERY_COUNTY:
				AreaListEntity listEntity2 = (AreaListEntity) msg.obj;
				//县区集合
				counties = listEntity2.getData();
				if (counties == null || counties.size() == 0) {
					tvFilterCounty.setText("");
					return false;
				}
				/** 加入一个空数据在第一个位置，来制造全部的数据的假象 */
				AreaEntity entity2 = new AreaEntity();
				// Same rule as the upper levels: a restored index survives only the first pass.
				if (!isFirst) {
					countyIndex = 0;
				}
				counties.add(0, entity2);
				String name2 = counties.get(countyIndex).getName();
				tvFilterCounty.setText(name2);
				// isFirst is cleared here, once a non-empty county list arrives, or by the user's
				// first choice in a picker. If any level comes back empty on the first pass, the
				// chain stops early, and until a choice a reload still keeps the restored indices.
				if (isFirst) {
					isFirst = false;
				}
				
				break;

			default:
				break;
			}
		} else {

			// 获取错误信息
			String message = (String) msg.obj;
			if (!TextUtils.isEmpty(message)) {
				showPrompt(getActivity(), BaseActivity.TYPE_TOAST, message, null);
			}
		}
		return false;
	}

	/**
	 * Runs after each filter-data reply. It shows or hides each section by argument key, marks the
	 * options named in queryConditions as checked, then inflates one row per option, in list order
	 * so that row positions match list indices.
	 */
	private void initValue() {
		String jstring;
		// 获取选中的状态值
		Bundle bundle = getArguments();

		// This may be null or empty; then no option is pre-checked and the dates keep the values
		// initDatePick set.
		jstring = bundle.getString("queryConditions");
		// Filter data that comes again (onRefreshPage) rebuilds the rows instead of adding to them.
		ll_filter_product_family_container.removeAllViews();
		ll_filter_order_container.removeAllViews();
		ll_filter_warehouse_container.removeAllViews();
		ll_filter_product_type_container.removeAllViews();
		ll_filter_sales_type_container.removeAllViews();
		// JSONObject.getString throws when a key is absent. That skips the setup of every section
		// after the failing one, but the catch still lets the root view become visible.
		try {
			JSONObject queryConditions = null;
			if (!TextUtils.isEmpty(jstring)) {
				queryConditions = new JSONObject(jstring);
				
			}
			if (bundle.containsKey(TYPE_DATE)) {
				ll_filter_time_root_container.setVisibility(View.VISIBLE);
				if (queryConditions != null) {
					// 设置日期
					startDate = queryConditions.getString("startDate");
					endDate = queryConditions.getString("endDate");
					tv_filter_start_date.setText(StringUtil.formatDateCN(startDate));
					tv_filter_end_date.setText(StringUtil.formatDateCN(endDate));
					
				}
			} else {
				ll_filter_time_root_container.setVisibility(View.GONE);
			}

			if (bundle.containsKey(TYPE_PRODUCT_FAMILY)) {
				ll_filter_product_family_root_container.setVisibility(View.VISIBLE);
				// A section whose option list is null or empty is hidden, even though its key is
				// present.
				if ((filterEntity.getProductFamily() != null) && (filterEntity.getProductFamily().size() != 0)) {
					if (queryConditions != null) {
						// Single choice: only the first option whose code equals the saved code is
						// checked. An empty saved code checks nothing.
						String productFamilyCode = queryConditions.getString("productFamilyCode");
						int count = filterEntity.getProductFamily().size();
						for (int i = 0; i < count; i++) {
							if (!TextUtils.isEmpty(productFamilyCode)
									&& productFamilyCode.equals(filterEntity.getProductFamily().get(i).getCode())) {
								filterEntity.getProductFamily().get(i).setChecked(true);
								break;
							}
						}
					}
					// 关于业务大组这个区域的填充
					int count = filterEntity.getProductFamily().size();
					for (int i = 0; i < count; i++) {
						constructComponent(filterEntity.getProductFamily().get(i), i, TYPE_PRODUCT_FAMILY);
					}
				} else {
					ll_filter_product_family_root_container.setVisibility(View.GONE);
				}
			} else {
				ll_filter_product_family_root_container.setVisibility(View.GONE);
			}

			if (bundle.containsKey(TYPE_SORT)) {
				ll_filter_order_root_container.setVisibility(View.VISIBLE);
				if ((filterEntity.getSort() != null) && (filterEntity.getSort().size() != 0)) {
					if (queryConditions != null) {
						String sort = queryConditions.getString("sort");
						int count = filterEntity.getSort().size();
						for (int i = 0; i < count; i++) {
							if (!TextUtils.isEmpty(sort) && sort.equals(filterEntity.getSort().get(i).getCode())) {
								filterEntity.getSort().get(i).setChecked(true);
								break;
							}
						}
					}
					// 关于排序这个区域的填充
					int count = filterEntity.getSort().size();
					for (int i = 0; i < count; i++) {
						constructComponent(filterEntity.getSort().get(i), i, TYPE_SORT);
					}
				} else {
					ll_filter_order_root_container.setVisibility(View.GONE);
				}
			} else {
				ll_filter_order_root_container.setVisibility(View.GONE);
			}

			if (bundle.containsKey(TYPE_WARE_HOUSE)) {
				ll_filter_warehouse_root_container.setVisibility(View.VISIBLE);
				if ((filterEntity.getWarehouse() != null) && (filterEntity.getWarehouse().size() != 0)) {
					if (queryConditions != null) {
						String warehouseCode = queryConditions.getString("warehouseCode");
						int count = filterEntity.getWarehouse().size();
						for (int i = 0; i < count; i++) {
							if (!TextUtils.isEmpty(warehouseCode)
									&& warehouseCode.equals(filterEntity.getWarehouse().get(i).getCode())) {
								filterEntity.getWarehouse().get(i).setChecked(true);
								break;
							}
						}
					}
					// 关于仓库这个区域的填充
					int count = filterEntity.getWarehouse().size();
					for (int i = 0; i < count; i++) {
						constructComponent(filterEntity.getWarehouse().get(i), i, TYPE_WARE_HOUSE);
					}
				} else {
					ll_filter_warehouse_root_container.setVisibility(View.GONE);
				}
			} else {
				ll_filter_warehouse_root_container.setVisibility(View.GONE);
			}

			if (bundle.containsKey(TYPE_PRODUCT_TYPE)) {
				ll_filter_product_type_root_container.setVisibility(View.VISIBLE);
				if ((filterEntity.getProductType() != null) && (filterEntity.getProductType().size() != 0)) {
					if (queryConditions != null) {
						String productTypeCode = queryConditions.getString("productTypeCode");
						if (!TextUtils.isEmpty(productTypeCode)) {
							// Multi choice codes are saved comma-separated. For example, "a,b"
							// checks the option with code a and the option with code b; blank
							// pieces and unknown codes are skipped.
							String[] array = productTypeCode.split(",");
							int count = filterEntity.getProductType().size();
							for (int j = 0; j < array.length; j++) {
								String child = array[j];
								for (int i = 0; i < count; i++) {
									if (!TextUtils.isEmpty(child)
											&& child.equals(filterEntity.getProductType().get(i).getCode())) {
										filterEntity.getProductType().get(i).setChecked(true);
										break;
									}
								}
							}

						}
					}
					// 关于产品种类这个区域的填充
					int count = filterEntity.getProductType().size();
					for (int i = 0; i < count; i++) {
						constructComponent(filterEntity.getProductType().get(i), i, TYPE_PRODUCT_TYPE);
					}
				} else {
					ll_filter_product_type_root_container.setVisibility(View.GONE);
				}
			} else {
				ll_filter_product_type_root_container.setVisibility(View.GONE);
			}

			if (bundle.containsKey(TYPE_SALES_TYPE)) {
				ll_filter_sales_type_root_container.setVisibility(View.VISIBLE);

				if ((filterEntity.getSalesType() != null) && (filterEntity.getSalesType().size() != 0)) {
					if (queryConditions != null) {
						String salesTypeCode = queryConditions.getString("salesTypeCode");
						if (!TextUtils.isEmpty(salesTypeCode)) {
							String[] array = salesTypeCode.split(",");
							int count = filterEntity.getSalesType().size();
							for (int j = 0; j < array.length; j++) {
								String child = array[j];
								for (int i = 0; i < count; i++) {
									if (!TextUtils.isEmpty(child)
											&& child.equals(filterEntity.getSalesType().get(i).getCode())) {
										filterEntity.getSalesType().get(i).setChecked(true);
										break;
									}
								}
							}

						}
					}

					// 关于销售类型这个区域的填充
					int count = filterEntity.getSalesType().size();
					for (int i = 0; i < count; i++) {
						constructComponent(filterEntity.getSalesType().get(i), i, TYPE_SALES_TYPE);
					}
				} else {
					ll_filter_sales_type_root_container.setVisibility(View.GONE);
				}
			} else {
				ll_filter_sales_type_root_container.setVisibility(View.GONE);
			}
			// The area section depends only on whether a "cityFlag" string is present; its value
			// is not read.
			if (bundle.getString("cityFlag") != null ) {
				ll_filter_area_root_container.setVisibility(View.VISIBLE);
			} else {
				ll_filter_area_root_container.setVisibility(View.GONE);
			}
			 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The content was made INVISIBLE in initComponents, so the filter body appears only once
		// filter data has arrived.
		ll_root_view.setVisibility(View.VISIBLE);
	}
	
	/**
	 * optInt returns 0 for a missing key, so without saved indices all three levels start at the
	 * "all" entry. A JSON parse error leaves the indices at their current values.
	 */
	public void initCityIndex(){
		String jstring;
		// 获取选中的状态值
		Bundle bundle = getArguments();

		jstring = bundle.getString("queryConditions");
		JSONObject queryConditions = null;
		try {
			if (!TextUtils.isEmpty(jstring)) {
				queryConditions = new JSONObject(jstring);
			}
			if (queryConditions != null) {
				provinceIndex = queryConditions.optInt(TYPE_PROVINCE_INDEX);
				cityIndex = queryConditions.optInt(TYPE_CITY_INDEX);
				countyIndex = queryConditions.optInt(TYPE_COUNTY_INDEX);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inflates one option row and adds it to the inner container for type. Each click handler
	 * captures the row's item and its position, and updates both the check image and the item's
	 * checked flag, which getResultBundle later reads.
	 */
	private void constructComponent(FilterItemEntity item, int position, String type) {
		View view = View.inflate(getActivity(), R.layout.filter_item, null);
		TextView tv_filter__name = (TextView) view.findViewById(R.id.tv_filter__name);
		ImageButton cb_filter_check_status = (ImageButton) view.findViewById(R.id.cb_filter_check_status);
		// Only the checked state is drawn here. An unchecked row starts with whatever the layout
		// gives the button.
		if (item.isChecked()) {
			cb_filter_check_status.setImageResource(R.drawable.multi_select);
		}
		tv_filter__name.setText(item.getName());
		if (TYPE_PRODUCT_TYPE.equals(type) || TYPE_SALES_TYPE.equals(type)) {
			// 多选
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Multi choice: each click flips only this item, and resource 0 clears the
					// image.
					boolean ischecked = item.isChecked() ? false : true;
					item.setChecked(ischecked);
					if (ischecked) {
						cb_filter_check_status.setImageResource(R.drawable.multi_select);
					} else {
						cb_filter_check_status.setImageResource(0);
					}
				}
			});
			if (TYPE_PRODUCT_TYPE.equals(type)) {
				ll_filter_product_type_container.addView(view);
			} else {
				ll_filter_sales_type_container.addView(view);
			}

		} else {
			// 单选
			if (TYPE_PRODUCT_FAMILY.equals(type)) {
				// Single choice: the click walks every row in the container. The clicked row
				// toggles, so clicking a checked row leaves nothing selected, and all other rows
				// are cleared.
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int count = ll_filter_product_family_container.getChildCount();
						for (int i = 0; i < count; i++) {
							// Expects each row's root to be a LinearLayout whose child at index 2
							// is the check button; changing the filter_item layout would break
							// this cast.
							ImageButton checkBox = (ImageButton) ((LinearLayout) ll_filter_product_family_container
									.getChildAt(i)).getChildAt(2);
							// The row index is compared with the captured position. This works
							// only because initValue adds rows in list order into a freshly
							// cleared container.
							if (i == position) {
								boolean previous = filterEntity.getProductFamily().get(i).isChecked();
								if (!previous) {
									checkBox.setImageResource(R.drawable.multi_select);
									filterEntity.getProductFamily().get(i).setChecked(true);
								} else {
									checkBox.setImageResource(0);
									filterEntity.getProductFamily().get(i).setChecked(false);
								}
							} else {
								checkBox.setImageResource(0);
								filterEntity.getProductFamily().get(i).setChecked(false);
							}
						}
					}
				});
				ll_filter_product_family_container.addView(view);

			} else if (TYPE_SORT.equals(type)) {
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int count = ll_filter_order_container.getChildCount();
						for (int i = 0; i < count; i++) {
							ImageButton checkBox = (ImageButton) ((LinearLayout) ll_filter_order_container.getChildAt(i))
									.getChildAt(2);
							if (i == position) {
								boolean previous = filterEntity.getSort().get(i).isChecked();
								if (!previous) {
									checkBox.setImageResource(R.drawable.multi_select);
									filterEntity.getSort().get(i).setChecked(true);
								} else {
									checkBox.setImageResource(0);
									filterEntity.getSort().get(i).setChecked(false);
								}
							} else {
								checkBox.setImageResource(0);
								filterEntity.getSort().get(i).setChecked(false);
							}
						}
					}
				});
				ll_filter_order_container.addView(view);
			} else if (TYPE_WARE_HOUSE.equals(type)) {
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int count = ll_filter_warehouse_container.getChildCount();
						for (int i = 0; i < count; i++) {
							ImageButton checkBox = (ImageButton) ((LinearLayout) ll_filter_warehouse_container
									.getChildAt(i)).getChildAt(2);
							if (i == position) {
								boolean previous = filterEntity.getWarehouse().get(i).isChecked();
								if (!previous) {
									checkBox.setImageResource(R.drawable.multi_select);
									filterEntity.getWarehouse().get(i).setChecked(true);
								} else {
									checkBox.setImageResource(0);
									filterEntity.getWarehouse().get(i).setChecked(false);
								}
							} else {
								checkBox.setImageResource(0);
								filterEntity.getWarehouse().get(i).setChecked(false);
							}
						}
					}
				});
				ll_filter_warehouse_container.addView(view);
			}
		}
	}

	/**
	 * Binds the views and registers the fragment as click listener for the confirm button, the two
	 * date rows and the three area rows, all of which bidaOnClick dispatches on by view id.
	 */
	private void initComponents() {
		configNavHeaderTitle(rootView, "筛选条件");
		showLeftButton(rootView);
		Button rightButton = (Button) rootView.findViewById(R.id.btn_nav_header_right);
		rightButton.setOnClickListener(this);
		rightButton.setText("确定");
		rightButton.setVisibility(View.VISIBLE);

		ll_filter_time_root_container = (LinearLayout) get(R.id.ll_filter_time_root_container);
		ll_filter_product_type_root_container = (LinearLayout) get(R.id.ll_filter_product_type_root_container);
		ll_filter_product_type_container = (LinearLayout) get(R.id.ll_filter_product_type_container);
		ll_filter_sales_type_root_container = (LinearLayout) get(R.id.ll_filter_sales_type_root_container);
		ll_filter_sales_type_container = (LinearLayout) get(R.id.ll_filter_sales_type_container);
		ll_filter_order_root_container = (LinearLayout) get(R.id.ll_filter_order_root_container);
		ll_filter_order_container = (LinearLayout) get(R.id.ll_filter_order_container);
		ll_filter_product_family_root_container = (LinearLayout) get(R.id.ll_filter_product_family_root_container);
		ll_filter_product_family_container = (LinearLayout) get(R.id.ll_filter_product_family_container);
		ll_filter_warehouse_root_container = (LinearLayout) get(R.id.ll_filter_warehouse_root_container);
		ll_filter_warehouse_container = (LinearLayout) get(R.id.ll_filter_warehouse_container);
		ll_filter_area_root_container = (LinearLayout) get(R.id.ll_filter_area_root_container);
		
		// 开始时间
		filter_start_date_container = (LinearLayout) get(R.id.filter_start_date_container);

		// 结束时间
		filter_end_date_container = (LinearLayout) get(R.id.filter_end_date_container);

		// 开始时间
		tv_filter_start_date = (TextView) get(R.id.tv_filter_start_date);

		// 结束时间
		tv_filter_end_date = (TextView) get(R.id.tv_filter_end_date);

		filter_start_date_container.setOnClickListener(this);
		filter_end_date_container.setOnClickListener(this);

		ll_root_view = (LinearLayout) get(R.id.ll_root_view);
		// INVISIBLE rather than GONE keeps the layout's space while the screen waits for the
		// filter data; initValue reveals it.
		ll_root_view.setVisibility(View.INVISIBLE);
		
		tvFilterCity = (TextView)rootView.findViewById(R.id.tv_filter_city);
		tvFilterCounty = (TextView)rootView.findViewById(R.id.tv_filter_county);
		tvFilterProvince = (TextView)rootView.findViewById(R.id.tv_filter_province);
		
		llFilterAreaProvinceContainer = (LinearLayout) rootView.findViewById(R.id.ll_filter_area_province_container);
		llFilterAreaCityContainer = (LinearLayout) rootView.findViewById(R.id.ll_filter_area_city_container);
		llFilterAreaCountyContainer = (LinearLayout) rootView.findViewById(R.id.ll_filter_area_county_container);

		llFilterAreaProvinceContainer.setOnClickListener(FilterFragment.this); 
		llFilterAreaCityContainer.setOnClickListener(FilterFragment.this); 
		llFilterAreaCountyContainer.setOnClickListener(FilterFragment.this); 
	}

	/**
	 * @描述：初始化日期
	 */
	private void initDatePick() {

		// Both dates default to the current time. Saved dates from queryConditions replace them
		// when present and non-empty.
		Long startTimeMils = System.currentTimeMillis();
		Long endTimeMils = System.currentTimeMillis();

		try {
			String jstring;
			Bundle bundle = getArguments();

			jstring = bundle.getString("queryConditions");

			// getString throws on a missing key, and the broad catch below also covers failures in
			// getTime. Either way any date not yet set keeps the current time.
			if (!TextUtils.isEmpty(jstring)) {
				JSONObject queryConditions = new JSONObject(jstring);
				// 设置日期
				startDate = queryConditions.getString("startDate");
				if (startDate != null && !"".equals(startDate)) {
					startTimeMils = getTime(startDate);
				} else {
					startTimeMils = System.currentTimeMillis();
				}
				endDate = queryConditions.getString("endDate");
				if (endDate != null && !"".equals(endDate)) {
					endTimeMils = getTime(endDate);
				} else {
					endTimeMils = System.currentTimeMillis();
				}
			}
		} catch (Exception e2) {
			e2.printStackTrace();

		}
		Calendar startCalendar = Calendar.getInstance(Locale.CHINESE);
		startCalendar.setTimeInMillis(startTimeMils);
		Calendar endCalendar = Calendar.getInstance(Locale.CHINESE);
		endCalendar.setTimeInMillis(endTimeMils);
		// Calendar 的月份为 0-11，转为 1-12
		year = startCalendar.get(Calendar.YEAR);

		// Calendar months are 0-based while the fields hold 1-based months. For example, MONTH 2
		// is stored as 3, and the date dialogs subtract 1 again.
		month = startCalendar.get(Calendar.MONTH) + 1;
		day = startCalendar.get(Calendar.DAY_OF_MONTH);

		endYear = endCalendar.get(Calendar.YEAR);

		endMonth = endCalendar.get(Calendar.MONTH) + 1;
		endDay = endCalendar.get(Calendar.DAY_OF_MONTH);

		String dateTimeTrue = getString(R.string.filter_date_time_true);

		// The strings are rebuilt from the calendar fields, so a restored date is re-formatted
		// with the shared format string before it is shown or returned.
		startDate = String.format(dateTimeTrue, year, month, day);
		endDate = String.format(dateTimeTrue, endYear, endMonth, endDay);

		tv_filter_start_date.setText(StringUtil.formatDateCN(startDate));
		tv_filter_end_date.setText(StringUtil.formatDateCN(endDate));

	}
	
	 
	/**
	 * Returns true when the start day is not after the end day, so equal dates pass. Otherwise it
	 * shows an error prompt and returns false, which keeps the screen open.
	 */
	@SuppressLint("SimpleDateFormat")
	private boolean valudate(){
		// 开始日期不能晚于结束日期
		boolean flag = false;
		// The fields are joined without zero padding, for example "…-3-5". The default lenient
		// parsing still reads single-digit parts against the "MM" and "dd" pattern.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long startTime = 0;
		long endTime = 0;
		try {
			startTime = sdf.parse(year + "-" + month + "-" + day).getTime();
			endTime = sdf.parse(endYear + "-" + endMonth + "-" + endDay).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// A parse failure leaves its value at 0. If only the start fails to parse, 0 is never
		// greater than the end time, so the check passes.
		if (startTime > endTime) {
			Log.i(TAG, "this is startTime" + startTime + "this is endTime" + endTime);
			showPrompt(getActivity(), promptType, getString(R.string.prompt_msg_error), null, false);
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Sends the filter-data request with the stored user id and the "md5_password" user info; the
	 * reply arrives in handleMessage. Nothing is sent while mainTraderModel is null.
	 */
	private void loadData(int type, boolean refresh) {
		
		
		if (null != mainTraderModel) {
			String userId;
			String password;
			LoginEntity loginEntity = getLoginEntity();
			userId = loginEntity.getUser().getUserId();
			password = getUserInfor("md5_password");
			// The credentials go in as plain form parameters here, while loadArea wraps them in a
			// "tokens" JSON string.
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("password", password); 
			
			// 调取model层请求数据
			mainTraderModel.doRequest(type, refresh, true, params, null);
		}
	}
	
	/**
	 * @获取地址：
	 */
	private void loadArea(int type) {
		// Requests one area level. The parent id comes from the list one level up, at its current
		// index, and the reply arrives in handleMessage under the matching request id.
		if (null != visitModel) { 
			String userId; 
			String password; 
			LoginEntity loginEntity = getLoginEntity();
		  	
			userId = loginEntity.getUser().getUserId();
			password = getUserInfor("md5_password");
			 
			Map<String, String> params = new HashMap<String, String>();
			// data stays "{}" for the province request and whenever the parent list is null or
			// empty, so such requests go out without a parent id.
			JSONObject tokens = new JSONObject();  
			JSONObject data = new JSONObject();
			try {
				tokens.put("userId", userId);
				tokens.put("password", password); 
			} catch (JSONException e) {
				e.printStackTrace(); 
			}
			
			// provinceId(省id)  cityId(市id)
			params.put("tokens", tokens.toString());
			// Province is the default request id, also used for an unknown type.
			int requestId = VisitModel.ACTION_QUERY_PROVINCE;
			switch (type) {
			case TYPE_PROVINCE: 
				requestId = VisitModel.ACTION_QUERY_PROVINCE;
				break;

			case TYPE_CITY:
				requestId = VisitModel.ACTION_QUERY_CITY;
				try {
					if (provinces != null && provinces.size() != 0) {
						String id = provinces.get(provinceIndex).getId();
						// A parent without an id, for example a selection with an empty id, clears
						// all lower levels and their labels and sends no request, so the chain
						// stops here.
						if (TextUtils.isEmpty(id)) {
							cities = null;
							tvFilterCity.setText("");
							counties = null;
							tvFilterCounty.setText("");
							return;
						}
						data.put("provinceId", id);
					}
				} catch (JSONException e) {
					e.printStackTrace(); 
				} 
				break;

			case TYPE_COUNTY: 
				requestId = VisitModel.ACTION_QUERY_COUNTY;
				try {
					if (cities != null && cities.size() != 0) {
						String id = cities.get(cityIndex).getId();
						if (TextUtils.isEmpty(id)) {
							counties = null;
							tvFilterCounty.setText("");
							return;
						}
						data.put("cityId", id);
					}
				} catch (JSONException e) {
					e.printStackTrace(); 
				} 
				break; 
			
			default:
				break;
			} 
			// Both parameters are sent as JSON text, through the same model call for all three
			// levels.
			params.put("data", data.toString());
			// 调取model层请求数据
			visitModel.doRequest(requestId, true, true, params, null);
		}
	}
	
	/**
	 * Called once per confirm with the Bundle from getResultBundle, just before the activity's
	 * back handling closes the screen.
	 */
	public interface OnFilterFinishListener {
		public void onFilterFinish(Bundle result);
	}
}
