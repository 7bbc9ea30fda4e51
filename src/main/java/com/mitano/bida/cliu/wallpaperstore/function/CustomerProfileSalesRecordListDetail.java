/*
 * Shows a paged list of sales details for one customer and product group over a date range; these
 * filters and the header title come from the fragment's arguments. Each onCreateView builds the
 * view afresh: it finds the list view, sets this fragment as its pull listener, attaches an empty
 * adapter and requests page 1. Pull-down reloads page 1 and pull-up asks for the next page, both
 * through findData. handleMessage then replaces the rows for page 1 or appends them for later
 * pages. The shared page field drives both the request and that choice.
 */
package com.mitano.bida.cliu.wallpaperstore.function;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.CustomerProfileSalesRecordListDetailAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.GroupSalesDetailsEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.GroupShipmentModel;
import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.PullToRefreshBase;
import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.PullToRefreshListView;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerProfileSalesRecordListDetail extends BaseFragment implements Handler.Callback,PullToRefreshBase.OnRefreshListener2 {
    private PullToRefreshListView customer_profile_sales_record_list_detail_listview;
    private CustomerProfileSalesRecordListDetailAdapter adapter;
    private GroupShipmentModel groupShipmentModel;
    /**
     * Page sent as pageNumber. It is 1 for a fresh load, raised by pull-up, and lowered again when
     * a later page fails.
     */
    private int page =1;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.customer_profile_sales_record_list_detail, null);
        // The model must exist before findData runs. findView must come before initEvnet and
        // initAdapter, which both use the list view.
        groupShipmentModel = new GroupShipmentModel(this, getActivity(),
                getRequestQueue());
        showLeftButton(rootView);
        findView();
        initEvnet();
        initAdapter();
        findData();
        return rootView;
    }


    public void initEvnet() {
        customer_profile_sales_record_list_detail_listview.setOnRefreshListener(this);


    }

    public void  findView(){
        customer_profile_sales_record_list_detail_listview=(PullToRefreshListView)rootView.findViewById(R.id.customer_profile_sales_record_list_detail_listview);
    }

    /**
     * Starts with an empty list, so rows can be replaced or appended once data arrives.
     */
    public void initAdapter(){
        List<GroupSalesDetailsEntity.GroupSalesDetails> groupSalesDetailses=new ArrayList<GroupSalesDetailsEntity.GroupSalesDetails>();
        adapter=new CustomerProfileSalesRecordListDetailAdapter(getActivity(),groupSalesDetailses);
        customer_profile_sales_record_list_detail_listview.setAdapter(adapter);
    }
    /**
     * Reads customerId, productGroupId, startDate, endDate and title from the arguments, so these
     * must be set before the fragment is shown. The filters are sent as plain parameters beside
     * the JSON tokens, which here also carry the trader id. pageInfo asks for 10 rows per page.
     */
    public  void findData(){
        Bundle bundle = getArguments();
        String customerId = bundle.getString("customerId");
        String productGroupId = bundle.getString("productGroupId");
        String startDate = bundle.getString("startDate");
        String endDate = bundle.getString("endDate");
        configNavHeaderTitle(rootView, bundle.getString("title"));

        LoginEntity loginEntity = getLoginEntity();
        String userId = loginEntity.getUser().getUserId();
        String password = getUserInfor("md5_password");
        JSONObject tokens = new JSONObject();
        JSONObject pageInfo = new JSONObject();
        try {
            tokens.put("userId", userId);
            tokens.put("password", password);
            tokens.put("traderId", loginEntity.getUser().getTraderId());
            pageInfo.put("pageNumber", page);
            pageInfo.put("pageSize", "10");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("tokens", tokens.toString());
        params.put("pageInfo", pageInfo.toString());
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        params.put("customerId", customerId);
        params.put("productGroupId", productGroupId);
        // Request code GroupShipmentModel.ACTION_FIND_GROUP_SALES_DETAILS is the only one
        // handleMessage acts on.
        groupShipmentModel.doRequest(GroupShipmentModel.ACTION_FIND_GROUP_SALES_DETAILS, true,true,params,null);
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
    public boolean handleMessage(Message msg) {
        groupShipmentModel.dismissProgressDialog();
        int success = msg.arg1;
        if (success == BIDABaseModel.SUCCEED) {
            switch (msg.what) {
                case GroupShipmentModel.ACTION_FIND_GROUP_SALES_DETAILS:
                    GroupSalesDetailsEntity groupShipmentEntity = (GroupSalesDetailsEntity) msg.obj;
                    List<GroupSalesDetailsEntity.GroupSalesDetails> data = groupShipmentEntity.getData();
                    // Page 1 replaces the rows, for example after a pull-down. Any later page is
                    // appended to what is already shown.
                    if(page==1){
                        adapter.updateData(data);
                    }else{
                        adapter.addData(data);
                    }
                    adapter.notifyDataSetChanged();
                    // Ends the pull indicator, so the list can be pulled again.
                    customer_profile_sales_record_list_detail_listview.onRefreshComplete();
                    break;
            }
        } else {
            // A failed pull-up gives its page back, so the next pull-up asks for that page again.
            if (page > 1) {
                page--;
            }
            customer_profile_sales_record_list_detail_listview.onRefreshComplete();
        }

        return false;
    }

    @Override
    public void onRefreshPage() {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down starts over from page 1.
        page=1;
        findData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up requests the next page; with page 2 shown, this asks for page 3.
        page++;
        findData();
    }
}
