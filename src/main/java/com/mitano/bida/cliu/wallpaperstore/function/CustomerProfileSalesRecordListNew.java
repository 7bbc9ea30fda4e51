/*
 * Shows one customer's sales records grouped by product group, with a date range, a product-type
 * filter, three sortable columns and a paged pull-to-refresh list. On creation it first requests
 * product types. The success handler for that request builds the filter list and starts the first
 * sales query. Both models answer through handleMessage, which dispatches on msg.what. The date
 * range, productId, sortField, sortType and page are shared fields that findData reads at call
 * time, so every trigger sets them before calling it. Tapping a row passes the customer, the row's
 * group and the current dates to the host's listener.
 */
package com.mitano.bida.cliu.wallpaperstore.function;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.CustomerProfileSalesRecordListNewAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.DialogConfigEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.GroupShipmentEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.ProductTypeEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.ProductTypeListEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.GroupShipmentModel;
import com.mitano.bida.cliu.wallpaperstore.model.VisitModel;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomNumberPickerDialog;
import com.mitano.bida.cliu.wallpaperstore.ui.NumberPicker;
import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.PullToRefreshBase;
import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.PullToRefreshListView;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback because both models are built with this fragment as their callback
 * and reply to handleMessage. OnRefreshListener2 supplies separate pull-down and pull-up hooks for
 * paging.
 */
public class CustomerProfileSalesRecordListNew extends BaseFragment
                                                 implements Handler.Callback, PullToRefreshBase.OnRefreshListener2 {
    
    private PullToRefreshListView customer_profile_sales_record_list_new_listview;
    
    /**
     * Holds the rows on screen. A page-1 response replaces them and any later page is appended.
     */
    private CustomerProfileSalesRecordListNewAdapter adapter;
    
    /**
     * Sends the paged sales query, request code ACTION_FIND_GROUP_SHIPMENT_BY_CUSTOMER.
     */
    private GroupShipmentModel groupShipmentModel;
    
    /**
     * Used only to fetch the product-type list that fills the filter picker.
     */
    private VisitModel visitModel;
    
    /**
     * Implemented by the host to open the detail for one product group within the chosen date
     * range.
     */
    public interface SalesRecordListDetailListener {
        public void salesRecordListDetail(String customerId, String productGroupId, String startDate,
                                          String endDate, String productTypeName);
    }
    
    /**
     * May stay null; row taps are then ignored.
     */
    public SalesRecordListDetailListener salesRecordListDetailListener;
    
    public void setSalesRecordListDetailListener(SalesRecordListDetailListener salesRecordListDetailListener) {
        this.salesRecordListDetailListener = salesRecordListDetailListener;
    }
    
    /**
     * Supplies the customerId for every sales request and detail callback, so it must be set
     * before the first findData, which runs from the product-type response.
     */
    private CustomerProfileEntity profileEntity;
    
    public void setProfileEntity(CustomerProfileEntity profileEntity) {
        this.profileEntity = profileEntity;
    }
    
    private Button tv_start_date;
    
    private Button tv_end_date;
    
    private Button tv_product;
    
    private Button ibtn_search;
    
    /**
     * The start date as picked. The month is 1-based (January = 1) and is turned back to 0-based
     * when the dialog opens.
     */
    private int year;
    
    private int month;
    
    private int day;
    
    /**
     * The end date, with the same 1-based month as the start fields.
     */
    private int endYear;
    
    private int endMonth;
    
    private int endDay;
    
    /**
     * Starts as yyyy-MM-dd from initDatePick. After a dialog pick it uses the format in
     * R.string.filter_date_time_true instead.
     */
    private String startDate;
    
    private String endDate;
    
    private String product;
    
    /**
     * Null while the "全部" entry is selected; findData then sends an empty code.
     */
    private String productId;
    
    private NumberPicker picker;
    
    private CustomNumberPickerDialog numPicker;
    
    /**
     * The filtered product types, with "全部" at index 0. The picker dialog and its OK button both
     * index into it.
     */
    private List<ProductTypeEntity> products;
    
    /**
     * The picker position currently chosen, used to preselect the wheel when it reopens.
     */
    private int productTypeIndex;
    
    /**
     * 1-based page number sent to the server. Page 1 replaces the list and higher pages append.
     */
    private int page = 1;
    
    private LinearLayout sort_albumQty,sort_qty,sort_amount;
    
    private ImageView sort_albumQty_icon,sort_qty_icon,sort_amount_icon;
    
    public static final String ASC="Asc";
    public static final String Desc = "Desc";
    /**
     * Empty until the first sort tap, and sent as empty strings until then.
     */
    private String sortType = "";    
    private String sortField = "";

    /**
     * findView must run before setEvent, initAdapter and initDatePick, because they all touch the
     * found views. The models must exist before loadProduct fires the first request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.customer_profile_sales_record_list_new,null);
        groupShipmentModel = new GroupShipmentModel(this, getActivity(), getRequestQueue());
        visitModel = new VisitModel(this, getActivity(), getRequestQueue());
        findView();
        setEvent();
        initAdapter();
        initDatePick();
        loadProduct();
        return rootView;
    }
    
    public void initAdapter() {
        ArrayList<GroupShipmentEntity.GroupShipment> objects = new ArrayList<GroupShipmentEntity.GroupShipment>();
        adapter = new CustomerProfileSalesRecordListNewAdapter(getActivity(), objects);
        customer_profile_sales_record_list_new_listview.setAdapter(adapter);
    }
    
    /**
     * Sets the default range to the last seven days. The start subtracts 7 from DAY_OF_YEAR and
     * lets the lenient Calendar roll over: on 3 January that gives day -4, which normalizes to 27
     * December of the year before.
     */
    @SuppressLint("SimpleDateFormat")
    private void initDatePick() {
        Calendar startTime = Calendar.getInstance();
        startTime.set(Calendar.DAY_OF_YEAR, startTime.get(Calendar.DAY_OF_YEAR) - 7);
        Date weekAgo = startTime.getTime();
        
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        startDate = format.format(weekAgo);
        
        year = startTime.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so it is stored as 1-based to match the onDateSet handlers.
        month = startTime.get(Calendar.MONTH) + 1;
        day = startTime.get(Calendar.DAY_OF_MONTH);
        
        Calendar endTime = Calendar.getInstance();
        Date today = endTime.getTime();
        
        endYear = endTime.get(Calendar.YEAR);
        endMonth = endTime.get(Calendar.MONTH) + 1;
        endDay = endTime.get(Calendar.DAY_OF_MONTH);
        endDate = format.format(today);
        
        tv_start_date.setText(startDate);
        tv_end_date.setText(endDate);
    }
    
    public void setEvent() {
        customer_profile_sales_record_list_new_listview.setOnRefreshListener(this);
        customer_profile_sales_record_list_new_listview.setOnItemClickListener(this);
        tv_product.setOnClickListener(this);
        tv_start_date.setOnClickListener(this);
        tv_end_date.setOnClickListener(this);
        ibtn_search.setOnClickListener(this);
        
        sort_albumQty.setOnClickListener(this);
        sort_qty.setOnClickListener(this);
        sort_amount.setOnClickListener(this);
    }
    
    /**
     * One direction is shared by all three columns. It goes from empty to Desc, from Desc to ASC
     * and from ASC to Desc. Tapping a different column therefore flips the current direction
     * rather than starting fresh.
     */
    public void setSortType() {
        if (sortType.equals(ASC)) {
            sortType = Desc;
        } else if (sortType.equals(Desc)) {
            sortType = ASC;
        }else {
            sortType = Desc;
        }
    }
    
    /**
     * Sends the current filters as form fields, with tokens and pageInfo as JSON strings and a
     * page size of 10. A JSONException is only printed, so the request still goes out with
     * whatever was put before the failure.
     */
    public void findData() {
        LoginEntity loginEntity = getLoginEntity();
        String userId = loginEntity.getUser().getUserId();
        String password = getUserInfor("md5_password");
        Map<String, String> params = new HashMap<String, String>();
        JSONObject tokens = new JSONObject();
        JSONObject pageInfo = new JSONObject();
        try {
            tokens.put("userId", userId);
            tokens.put("password", password);
            tokens.put("traderId", loginEntity.getUser().getTraderId());
            tokens.put("erpId", loginEntity.getUser().getErpId());
            pageInfo.put("pageNumber", page);
            pageInfo.put("pageSize", "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("tokens", tokens.toString());
        params.put("pageInfo", pageInfo.toString());
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        params.put("customerId", profileEntity.getCustomerId());
        // The "全部" entry is created with a null id; an empty code is sent for it (a form field
        // cannot be null).
        params.put("groupTypeCode", productId == null ? "" : productId);
        params.put("sortField", sortField);
        params.put("sortType", sortType);
        // Request code GroupShipmentModel.ACTION_FIND_GROUP_SHIPMENT_BY_CUSTOMER is answered in
        // handleMessage under the same msg.what.
        groupShipmentModel.doRequest(GroupShipmentModel.ACTION_FIND_GROUP_SHIPMENT_BY_CUSTOMER, true, true, params, null);
    }
    
    public void findView() {
        customer_profile_sales_record_list_new_listview = (PullToRefreshListView) rootView.findViewById(R.id.customer_profile_sales_record_list_new_listview);
        tv_start_date = (Button) get(R.id.tv_start_date);
        tv_end_date = (Button) get(R.id.tv_end_date);
        tv_product = (Button) get(R.id.tv_product);
        ibtn_search = (Button) get(R.id.ibtn_search);
        sort_albumQty = (LinearLayout) rootView.findViewById(R.id.sort_albumQty);
        sort_qty = (LinearLayout) rootView.findViewById(R.id.sort_qty);
        sort_amount = (LinearLayout) rootView.findViewById(R.id.sort_amount);
        sort_albumQty_icon = (ImageView) rootView.findViewById(R.id.sort_albumQty_icon);
        sort_qty_icon = (ImageView) rootView.findViewById(R.id.sort_qty_icon);
        sort_amount_icon = (ImageView) rootView.findViewById(R.id.sort_amount_icon);
    }
    
    /**
     * Resets all three icons to the down arrow so that only the tapped column, set right after,
     * shows the current direction.
     */
    public void restSortIocn() {
        sort_albumQty_icon.setImageResource(R.drawable.arrow_down_sans);
        sort_qty_icon.setImageResource(R.drawable.arrow_down_sans);
        sort_amount_icon.setImageResource(R.drawable.arrow_down_sans);
    }
    
    /**
     * Sends only userId and password as tokens and an empty JSON object as data. Nothing is sent
     * if visitModel has not been created.
     */
    private void loadProduct() {
        if (visitModel != null) {
            LoginEntity loginEntity = getLoginEntity();
            String userId = loginEntity.getUser().getUserId();
            String password = getUserInfor("md5_password");
            Map<String, String> params = new HashMap<String, String>();
            JSONObject tokens = new JSONObject();
            JSONObject data = new JSONObject(); 
            try {
                tokens.put("userId", userId);
                tokens.put("password", password);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.put("tokens", tokens.toString());
            params.put("data", data.toString());
            // Request code VisitModel.ACTION_FIND_PRODUCT_TYPE is answered in handleMessage under
            // the same msg.what. That handler also starts the first sales fetch.
            visitModel.doRequest(VisitModel.ACTION_FIND_PRODUCT_TYPE, true, true, params, null);
        }
    }

    /**
     * Both progress dialogs are dismissed whichever request answered. A response whose arg1 is not
     * SUCCEED changes nothing else, so the list and the pull spinner stay as they were. Returning
     * false leaves the message unmarked as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        visitModel.dismissProgressDialog();
        groupShipmentModel.dismissProgressDialog();
        switch (msg.arg1) {
            case BIDABaseModel.SUCCEED:
                switch (msg.what) {
                    case GroupShipmentModel.ACTION_FIND_GROUP_SHIPMENT_BY_CUSTOMER:
                        GroupShipmentEntity groupShipmentEntity = (GroupShipmentEntity) msg.obj;
                        List<GroupShipmentEntity.GroupShipment> data = groupShipmentEntity.getData();
                        
                        // The page number is read when the reply arrives, so the pull-down and
                        // pull-up handlers decide between replacing and appending.
                        if (page == 1) {
                            adapter.updateData(data);
                        } else {
                            adapter.addData(data);
                        } 
                        adapter.notifyDataSetChanged();
                        // Stops the pull-to-refresh spinner started by either pull direction.
                        customer_profile_sales_record_list_new_listview.onRefreshComplete();
                        
                        break;
                    case VisitModel.ACTION_FIND_PRODUCT_TYPE:
                        ProductTypeListEntity listEntity = (ProductTypeListEntity) msg.obj;
                        products = listEntity.getData();
                        
                        // Reorders the types for the picker. It drops "运费" and "样册", moves "其他" to
                        // the end and puts a "全部" entry with a null id first. For example [A, 其他,
                        // 运费, B] becomes [全部, A, B, 其他]. If several entries are named "其他", only
                        // the last one seen is put back.
                        if (products != null && products.size() != 0) {
                            Iterator<ProductTypeEntity> iterator = products.iterator();
                            ProductTypeEntity otherProductTypeEntity = null;
                            while (iterator.hasNext()) {
                                ProductTypeEntity next = iterator.next();
                                if (next.getName().equals("运费") || next.getName().equals("样册")) {
                                    iterator.remove();
                                } else if (next.getName().equals("其他")) {
                                    otherProductTypeEntity = next;
                                    iterator.remove();
                                }
                            }
                            if (otherProductTypeEntity != null) {
                                products.add(otherProductTypeEntity);
                            }
                            ProductTypeEntity productTypeEntity = new ProductTypeEntity();
                            productTypeEntity.setId(null);
                            productTypeEntity.setName("全部");
                            products.add(0, productTypeEntity);
                            // Every successful product-type load resets the filter to "全部" and
                            // then runs the first sales query. Without this call the list would
                            // stay empty until the user searched.
                            productTypeIndex = 0;
                            product = products.get(productTypeIndex).getName();
                            productId = products.get(productTypeIndex).getId();
                            tv_product.setText(product);
                            findData();
                        } else {
                            // With no types no sales query is made, and tapping the product button
                            // only shows a toast because products is empty.
                            product = "";
                        }
                        break;
                    default:break;
                }
                break;
        default:
            break;
        }
        return false;
    }
    
    /**
     * An empty sortType leaves the icon untouched. After setSortType it is always ASC or Desc.
     */
    public void setSortIcon(ImageView view) {
        if (sortType.equals(ASC)) {
            view.setImageResource(R.drawable.chevron_up);
        } else if (sortType.equals(Desc)) {
            view.setImageResource(R.drawable.arrow_down_sans);
        }
    }
    
    /**
     * A sort tap flips the direction, resets the icons, records the field and refetches from page
     * 1. Date and product choices only update fields and button text, so the new filters take
     * effect on the next search, sort or pull.
     */
    @Override
    protected void bidaOnClick(View v) {
        if (v.getId() == sort_albumQty.getId() || v.getId() == sort_qty.getId() || v.getId() == sort_amount.getId()) {
            setSortType();
            restSortIocn();
        }

        if (sort_albumQty.getId() == v.getId() ) {
            sortField = "albumQty";
            setSortIcon(sort_albumQty_icon);
        } else if (sort_qty.getId() == v.getId() ) {
            sortField = "qty";
            setSortIcon(sort_qty_icon);
        } else if (sort_amount.getId() == v.getId() ) {
            sortField = "amount";
            setSortIcon(sort_amount_icon);
        }
        
        if (v.getId() == sort_albumQty.getId() || v.getId() == sort_qty.getId() || v.getId() == sort_amount.getId()) {
            // Back to page 1 because a new order makes the rows already loaded out of date.
            page = 1;
            findData();
        }

        switch (v.getId()) {
            case R.id.tv_start_date:{
                
                DatePickerDialog startDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                            int dayOfMonth) {
                        CustomerProfileSalesRecordListNew.this.year = year;
                        CustomerProfileSalesRecordListNew.this.month = monthOfYear + 1;
                        CustomerProfileSalesRecordListNew.this.day = dayOfMonth;
                        String dateTimeTrue = getString(R.string.filter_date_time_true);
                        // The month is converted back to 1-based before formatting. For example,
                        // picking March gives monthOfYear 2, which is stored and formatted as 3.
                        CustomerProfileSalesRecordListNew.this.startDate = String.format(dateTimeTrue, year, CustomerProfileSalesRecordListNew.this.month, dayOfMonth);
                        CustomerProfileSalesRecordListNew.this.tv_start_date.setText(startDate);
                        
                    }
                }, year, month - 1, day);
                startDialog.show();
                break;
            }
            case R.id.tv_end_date:{
                DatePickerDialog endDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                            int dayOfMonth) {
                        CustomerProfileSalesRecordListNew.this.endYear = year;
                        CustomerProfileSalesRecordListNew.this.endMonth = monthOfYear + 1;
                        CustomerProfileSalesRecordListNew.this.endDay = dayOfMonth;
                        String dateTimeTrue = getString(R.string.filter_date_time_true);
                        // Formats the same way as the start date, so both strings sent to the
                        // server share one pattern.
                        CustomerProfileSalesRecordListNew.this.endDate = String.format(dateTimeTrue, year, CustomerProfileSalesRecordListNew.this.endMonth, dayOfMonth);
                        CustomerProfileSalesRecordListNew.this.tv_end_date.setText(endDate);
                        
                    }
                }, endYear, endMonth - 1, endDay);
                endDialog.show();
                break;
            }
            case R.id.tv_product: {
                // products stays null until the product-type response arrives, so an early tap
                // gets the toast instead of an empty picker.
                if (products == null || products.size() == 0) {
                    showPrompt(getActivity(), BaseActivity.TYPE_TOAST, "尚未获取到数据，请稍后再试", null);
                } else {
                    groupType();
                }
                break;
            }
            case R.id.ibtn_search: {
                page = 1;
                findData();
                break;
            }
            default:
                break;
        }
    }
    
    /**
     * Shows the product names on a wheel from 0 to size - 1 without wrapping, preselected at the
     * current index. Only the OK button commits the choice; no request is sent until the next
     * search.
     */
    private void groupType() {
        DialogConfigEntity dce = new DialogConfigEntity();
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
        numPicker.getPostiveButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The wheel value is used directly as an index into products, so the displayed
                // values and the list must stay in the same order.
                productTypeIndex = picker.getValue();
                product = products.get(productTypeIndex).getName();
                productId = products.get(productTypeIndex).getId();
                tv_product.setText(product);
                numPicker.dismiss();
                
            }
        });
        dce.setCustomDialog(numPicker);
        showPrompt(getActivity(), BaseActivity.TYPE_CUSTOM_DIALOG, null, dce);
    }
    
    
    /**
     * Item positions from the pull-to-refresh list are one higher than adapter indexes.
     */
    @Override
    protected void bidaonItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the pull-to-refresh header occupies position 0
        GroupShipmentEntity.GroupShipment item = adapter.getItem(position - 1);
        if (salesRecordListDetailListener != null) {
           // Passes the range currently held in the fields, which may differ from the range the
           // rows were loaded with if a date was picked without searching again.
           salesRecordListDetailListener.salesRecordListDetail(profileEntity.getCustomerId(), item.getProductGroupId(), startDate, endDate, item.getProductGroupName());
        }
    };

    /**
     * Left empty; loading goes through the pull listeners and findData.
     */
    @Override
    protected void refreshData() {

    }

    @Override
    protected void LoadMoreData() {

    }

    @Override
    public void onRefreshPage() {
        
    }

    /**
     * Pulling down reloads page 1, so the response replaces the whole list.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        page = 1;
        findData();
        
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pulling up asks for the next page, and the reply is appended because page is now above
        // 1.
        page ++;
        findData();
        
    }

}
