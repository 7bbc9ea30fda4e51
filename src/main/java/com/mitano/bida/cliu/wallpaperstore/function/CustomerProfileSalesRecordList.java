/*
 * Shows one customer's sales records in a pull-to-refresh list, filtered by a start date, an end
 * date and a product type. Creating the view sets both dates to today and requests the product
 * types. That answer, whether it succeeds or fails, triggers loading page 1 of the records. Every
 * record query goes through loadData, which reads the shared date, product-type index and page
 * fields. The response returns to handleMessage keyed by request code. The customer must be set
 * with setProfileEntity before any record query is built.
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

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.CustomerProfileSalesRecordAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileSalesRecordEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileSalesRecordListEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.DialogConfigEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.ProductTypeEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.ProductTypeListEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.VisitModel;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomNumberPickerDialog;
import com.mitano.bida.cliu.wallpaperstore.ui.NumberPicker;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseListViewFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户档案-销售记录
 */
public class CustomerProfileSalesRecordList extends
        BaseListViewFragment<CustomerProfileSalesRecordEntity> implements
        Handler.Callback {
    /**
     * Page number sent as pageNum. loadData stores each requested page here, pull-up adds one, and
     * every refresh path sets it back to 1.
     */
    private int page = 1;
    private Button tv_start_date;
    private Button tv_end_date;
    private Button tv_product;
    private Button ibtn_search;
    /**
     * Start date parts. The month is 1-based (1 to 12), unlike Calendar and DatePicker, which
     * count months from 0.
     */
    private int year;
    private int month;
    private int day;
    /**
     * End date parts, also with a 1-based month.
     */
    private int endYear;
    private int endMonth;
    private int endDay;

    /**
     * Formatted dates shown on the two date buttons and sent unchanged as startTime and endTime.
     */
    private String startDate;
    private String endDate;
    /**
     * Name of the chosen product type, shown on tv_product. It is set to an empty string when no
     * types are available.
     */
    private String product;
    private CustomerProfileSalesRecordListEntity cutomerProfileSalesRecordListEntity;
    /**
     * Rebuilt on every loadData call, so no condition from an earlier query carries over; a
     * productType left out this time is really absent.
     */
    private JSONObject queryConditions;
    private CustomerProfileEntity profileEntity;
    private VisitModel visitModel;
    /**
     * Product types from the last successful type request. Null until then, and checked before the
     * picker opens or a productType condition is added.
     */
    private List<ProductTypeEntity> products;
    private CustomNumberPickerDialog numPicker;
    private NumberPicker picker;


    /**
     * Must be called before the first record query, since loadData reads the customer id from this
     * entity.
     */
    public void setProfileEntity(CustomerProfileEntity profileEntity) {
        this.profileEntity = profileEntity;
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A view kept from an earlier call is reused without re-inflating or re-requesting. It is
        // removed from its parent view group before being returned.
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.customer_profile_sales_record_list,
                    null);
            setContentView(rootView);
            // The buttons are looked up before initDatePick writes dates into them. visitModel is
            // created before loadProduct, which sends nothing while visitModel is null.
            initComponents();
            initDatePick();
            visitModel = new VisitModel(this, getActivity(),
                    getRequestQueue());

            loadProduct();
        }
        return rootView;
    }

    /**
     * Registers this fragment as click listener for the four filter buttons; bidaOnClick then
     * switches on their ids.
     */
    private void initComponents() {
        tv_start_date = (Button) get(R.id.tv_start_date);
        tv_end_date = (Button) get(R.id.tv_end_date);
        tv_product = (Button) get(R.id.tv_product);
        ibtn_search = (Button) get(R.id.ibtn_search);
        tv_start_date.setOnClickListener(this);
        tv_end_date.setOnClickListener(this);
        ibtn_search.setOnClickListener(this);
        tv_product.setOnClickListener(this);

    }

    /**
     * Sets both the start and end to today, so the default range is a single day. Each month gets
     * 1 added, so a Calendar.MONTH of 0 is stored as 1. The three parts are then formatted with
     * the filter_date_time_true string resource.
     */
    private void initDatePick() {
        Calendar startCalendar = Calendar.getInstance(Locale.CHINESE);
        long startTimeMils = System.currentTimeMillis();
        startCalendar.setTimeInMillis(startTimeMils);
        Calendar endCalendar = Calendar.getInstance(Locale.CHINESE);
        long endTimeMils = System.currentTimeMillis();
        endCalendar.setTimeInMillis(endTimeMils);
        year = startCalendar.get(Calendar.YEAR);
        month = startCalendar.get(Calendar.MONTH) + 1; // 注意此处，月份是从0开始的，因此要加1
        day = startCalendar.get(Calendar.DAY_OF_MONTH);
        endYear = endCalendar.get(Calendar.YEAR);
        endMonth = endCalendar.get(Calendar.MONTH) + 1; // 注意此处，月份是从0开始的，因此要加1
        endDay = endCalendar.get(Calendar.DAY_OF_MONTH);
        String dateTimeTrue = getString(R.string.filter_date_time_true);
        startDate = String.format(dateTimeTrue, year, month, day);
        endDate = String.format(dateTimeTrue, endYear, endMonth, endDay);
        tv_start_date.setText(startDate);
        tv_end_date.setText(endDate);
    }

    /**
     * Requests the product types, sending the user id and the password stored under md5_password
     * as tokens.
     */
    private void loadProduct() {
        if (visitModel != null) {
            LoginEntity loginEntity = getLoginEntity();
            String userId = loginEntity.getUser().getUserId();
            String password = getUserInfor("md5_password");
            Map<String, String> params = new HashMap<String, String>();
            JSONObject tokens = new JSONObject();
            //数据查询条件
            JSONObject data = new JSONObject();
            try {
                tokens.put("userId", userId);
                tokens.put("password", password);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.put("tokens", tokens.toString());
            params.put("data", data.toString());
            // Request code VisitModel.ACTION_FIND_PRODUCT_TYPE is matched in handleMessage. The
            // data object is sent empty.
            visitModel.doRequest(VisitModel.ACTION_FIND_PRODUCT_TYPE, true, true,
                    params, null);
        }
    }

    /**
     * Position of the chosen type within products. It is reset to 0 whenever types load, and
     * loadData uses it to send that type's id.
     */
    private int productTypeIndex;


    /**
     * Only reached when products is non-empty. The wheel lists each type's name and starts at the
     * current index; with four types it ranges from 0 to 3 and does not wrap.
     */
    private void showProductTypeDialog() {
        DialogConfigEntity dce = new DialogConfigEntity();
        // 添加列表项
        numPicker = new CustomNumberPickerDialog(getActivity());
        picker = numPicker.getPicker();
        int chosedValue = productTypeIndex;
        String[] showValues = new String[products.size()];
        for (int i = 0; i < products.size(); i++) {
            ProductTypeEntity entity = products.get(i);
            showValues[i] = entity.getName();
        }
        picker.setDisplayedValues(showValues);
        picker.setMaxValue(showValues.length - 1);
        picker.setMinValue(0);
        picker.setWrapSelectorWheel(false);
        picker.setValue(chosedValue);

        // Only this listener changes productTypeIndex and the label. The new type takes effect at
        // the next search, not right away.
        numPicker.getPostiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productTypeIndex = picker.getValue();
                product = products.get(productTypeIndex).getName();
                tv_product.setText(product);
                numPicker.dismiss();
            }
        });
        dce.setCustomDialog(numPicker);
        showPrompt(getActivity(), BaseActivity.TYPE_CUSTOM_DIALOG, null, dce);
    }

    @Override
    public boolean handleMessage(Message msg) {
        visitModel.dismissProgressDialog();

        // arg1 equal to 1 marks success. msg.what is the request code:
        // VisitModel.ACTION_FIND_PRODUCT_TYPE for product types and
        // VisitModel.ACTION_FIND_CUSTOMER_SALES_RECORD for sales records.
        int success = msg.arg1;
        if (success == BIDABaseModel.SUCCEED) {
            switch (msg.what) {
                // On success, an empty or missing list leaves no type filter; otherwise the first
                // type is selected. Either way, page 1 of the records is loaded next.
                case VisitModel.ACTION_FIND_PRODUCT_TYPE:
                    ProductTypeListEntity listEntity = (ProductTypeListEntity) msg.obj;
                    products = listEntity.getData();
                    if (products == null || products.size() == 0) {
                        product = "";
                    } else {
                        productTypeIndex = 0;
                        product = products.get(productTypeIndex).getName();
                        tv_product.setText(product);
                    }
                    loadData(1);
                    break;
                case VisitModel.ACTION_FIND_CUSTOMER_SALES_RECORD:
                    // The first successful answer creates the adapter with this page. Later
                    // answers hand the page to updateList. An empty page there means nothing more
                    // came back, so a toast says all data has been fetched.
                    cutomerProfileSalesRecordListEntity = (CustomerProfileSalesRecordListEntity) msg.obj;
                    List<CustomerProfileSalesRecordEntity> list = new ArrayList<CustomerProfileSalesRecordEntity>();
                    list.addAll(cutomerProfileSalesRecordListEntity.getData());
                    if (adapter == null) {

                        adapter = new CustomerProfileSalesRecordAdapter(
                                getActivity(), R.drawable.main_trader_logo,
                                list);
                        setBaseAdapter(adapter);
                    } else {
                        if (list.size() == 0) {
                            showPrompt(getActivity(), BaseActivity.TYPE_TOAST, "已获取到所有数据！", null);
                        }
                        updateList(list);
                    }
                    break;
                default:
                    break;
            }
        } else {
            switch (msg.what) {
                // A failed type request still loads the records, only without a productType
                // condition.
                case VisitModel.ACTION_FIND_PRODUCT_TYPE:
                    product = "";
                    loadData(1);
                    break;
                case VisitModel.ACTION_FIND_CUSTOMER_SALES_RECORD:
                    String message = (String) msg.obj;
                    if (!TextUtils.isEmpty(message)) {
                        showPrompt(getActivity(), BaseActivity.TYPE_TOAST, message, null);
                    }
                    if (mPullRefreshScrollView != null) {
                        mPullRefreshScrollView.onRefreshComplete();
                    }
                    // A failed pull-up gives its page back, so the next pull-up asks for that page
                    // again.
                    if (pullUpFailed()) {
                        page--;
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }


    @Override
    protected void bidaOnClick(View v) {

        switch (v.getId()) {
            // The dialog opens on the stored start date. In the format call, year is the
            // listener's parameter, while month is the field just set to the 1-based value.
            case R.id.tv_start_date:
                DatePickerDialog startDialog = new DatePickerDialog(
                        getActivity(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // 此处得到选择的时间
                                CustomerProfileSalesRecordList.this.year = year;
                                CustomerProfileSalesRecordList.this.month = monthOfYear + 1;
                                CustomerProfileSalesRecordList.this.day = dayOfMonth;

                                String dateTimeTrue = getString(R.string.filter_date_time_true);
                                startDate = String.format(dateTimeTrue,
                                        year, month, dayOfMonth);
                                tv_start_date.setText(startDate);
                            }
                        }, year, month - 1, day);
                // 后面两个参数是指初始日期，月份是从0开始的，所以这里做了减一处理
                startDialog.show();
                break;
            // Works the same as the start date, but for the end fields. The new end date applies
            // at the next search.
            case R.id.tv_end_date:
                DatePickerDialog endDialog = new DatePickerDialog(
                        getActivity(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // 此处得到选择的时间
                                endYear = year;
                                endMonth = monthOfYear + 1;
                                endDay = dayOfMonth;
                                String dateTimeTrue = getString(R.string.filter_date_time_true);
                                endDate = String.format(dateTimeTrue, year,
                                        endMonth, dayOfMonth);
                                tv_end_date.setText(endDate);
                            }
                        }, endYear, endMonth - 1, endDay);
                // 后面两个参数是指初始日期，月份是从0开始的，所以这里做了减一处理
                endDialog.show();
                break;
            // The picker needs the type list, so until it arrives a toast asks the user to try
            // again later.
            case R.id.tv_product:
                if (products == null || products.size() == 0) {
                    showPrompt(getActivity(), BaseActivity.TYPE_TOAST, "尚未获取到数据，请稍后再试", null);
                    return;
                }
                showProductTypeDialog();
                break;
            // Searches from page 1 with the current dates and product type.
            case R.id.ibtn_search:
                loadData(1);
                break;
            default:
                break;
        }

    }


    @Override
    protected void bidaonItemClick(AdapterView<?> parent, View view,
                                   int position, long id) {
    }

    /**
     * Restarts from page 1, as refreshData and pullDownRefresh also do.
     */
    @Override
    public void onRefreshPage() {
        page = 1;
        loadData(page);
    }

    /**
     * Builds tokens and query conditions from the current fields and requests one page of 10
     * records. pageSize is sent as a string, while pageNum is sent as a number.
     */
    private void loadData(int page) {
        this.page = page;
        LoginEntity loginEntity = getLoginEntity();
        String userId = loginEntity.getUser().getUserId();
        String password = getUserInfor("md5_password");
        JSONObject tokens = new JSONObject();
        try {
            tokens.put("userId", userId);
            tokens.put("password", password);

            queryConditions = new JSONObject();
            queryConditions.put("startTime", startDate);
            queryConditions.put("endTime", endDate);
            queryConditions.put("customerId", profileEntity.getCustomerId());
            // The productType condition is left out while no types are loaded.
            if (products != null && products.size() != 0) {
                queryConditions.put("productType", products.get(productTypeIndex).getId());
            }
            queryConditions.put("pageNum", page);

            queryConditions.put("pageSize", "10");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("tokens", tokens.toString());
        params.put("data", queryConditions.toString());
        visitModel.doRequest(VisitModel.ACTION_FIND_CUSTOMER_SALES_RECORD,
                true, true, params, null);
    }

    @Override
    protected void refreshData() {
        page = 1;
        loadData(page);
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
    protected void pullDownRefresh() {
        page = 1;
        loadData(page);
    }

    /**
     * Pull-up asks for the next page; on a failed pull-up, handleMessage can step the page back.
     */
    @Override
    protected void pullUpRefresh() {
        page++;
        loadData(page);
    }

}
