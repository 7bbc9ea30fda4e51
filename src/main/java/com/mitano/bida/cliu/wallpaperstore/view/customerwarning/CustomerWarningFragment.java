/*
 * Lists warning customers in a pull-to-refresh list, ten per page, filtered by a down-rate
 * threshold. findData sends the login tokens, the page info and downRate through
 * CustomerWarningModel. Results come back in handleMessage: the adapter data is replaced for page
 * 1 and appended for later pages. Pulling down resets the page to 1, pulling up moves to the next
 * page, and a failed request rolls the page back. The filter button opens CustomerWarningFilter
 * seeded with the current rate, and its change callback stores the new rate and reloads from page
 * 1.
 */
package com.mitano.bida.cliu.wallpaperstore.view.customerwarning;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.CustomerWarningAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerWarningEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.WarningEntity;
import com.mitano.bida.cliu.wallpaperstore.function.CustomerProfileDetailFragment;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.CustomerWarningModel;
import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.PullToRefreshBase;
import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.PullToRefreshListView;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CustomerWarningFragment extends BaseFragment implements Handler.Callback,PullToRefreshBase.OnRefreshListener2,CustomerWarningFilter.DownRateChangelistener{
    private PullToRefreshListView customer_warning_listview;
    private CustomerWarningAdapter adapter;
    private CustomerWarningModel customerWarningModel;
    /**
     * A 1-based page number, sent as pageNumber. handleMessage checks page == 1 to choose between
     * replacing and appending rows.
     */
    private int page = 1;
    /**
     * The defaults must stay in step with the filter's list, where index 5 is "30%".
     */
    private String downRate="30";
    private int defaultDownRateIndex=5;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.customer_warning,null);
        configNavHeaderTitle(rootView,"预警客户");
        // The model is given this fragment, which implements Handler.Callback; its handleMessage
        // handles the ACTION_FINDCUSTOMERWARNING result.
        customerWarningModel = new CustomerWarningModel(this,getActivity(),getRequestQueue());
        findView();
        initComponents();
        initAdapter();
        // The first request is sent only after the model exists and the adapter is attached, so
        // its result has somewhere to go.
        findData();
        return rootView;
    }

    public void findData(){
        // Any exception while building the request, such as a JSONException, is printed and no
        // request is sent, so the list stays as it was.
        try{
            LoginEntity loginEntity = getLoginEntity();
            String userId = loginEntity.getUser().getUserId();
            String password = getUserInfor("md5_password");

            JSONObject tokens = new JSONObject();
            tokens.put("userId",userId);
            tokens.put("password",password);
            tokens.put("traderId",loginEntity.getUser().getTraderId());
            tokens.put("erpId",loginEntity.getUser().getErpId());
            JSONObject pageInfo = new JSONObject();
            pageInfo.put("pageNumber",page);
            // The page size is fixed at 10, so each pull-up asks for the next ten rows.
            pageInfo.put("pageSize",10);
            Map<String,String> params = new HashMap<String,String>();
            params.put("tokens",tokens.toString());
            params.put("pageInfo",pageInfo.toString());
            // The rate is sent as plain text without a percent sign, for example "30".
            params.put("downRate",downRate);
            customerWarningModel.doRequest(CustomerWarningModel.ACTION_FINDCUSTOMERWARNING, true, true, params, null);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void initComponents() {
        showLeftButton(rootView);
        ImageButton filterButton = getRightButton(rootView);
        filterButton.setVisibility(View.VISIBLE);
        filterButton.setImageResource(R.drawable.select);
        filterButton.setPadding(0,0,20,0);
        // bidaOnClick does not check the view id, so any click that reaches it opens the filter
        // page.
        filterButton.setOnClickListener(this);
    }

    public void findView(){
        customer_warning_listview = (PullToRefreshListView) rootView.findViewById(R.id.customer_warning_listview);
        customer_warning_listview.setOnItemClickListener(this);
        customer_warning_listview.setOnRefreshListener(this);
    }

    public void initAdapter(){
        List<CustomerWarningEntity> customerWarningEntities = new ArrayList<CustomerWarningEntity>();
        adapter = new CustomerWarningAdapter(getActivity(),customerWarningEntities);
        customer_warning_listview.setAdapter(adapter);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case CustomerWarningModel.ACTION_FINDCUSTOMERWARNING:
                // The progress dialog is dismissed for both success and failure.
                customerWarningModel.dismissProgressDialog();
                int success = msg.arg1;
                if(success==BIDABaseModel.SUCCEED){
                    WarningEntity warningEntity = (WarningEntity) msg.obj;
                    List<CustomerWarningEntity> data = warningEntity.getData();
                    // Page 1 comes from a pull-down or a filter change, so old rows are replaced;
                    // later pages extend the list.
                    if(page==1){
                        adapter.updateData(data);
                    }else{
                        adapter.addData(data);
                    }
                    adapter.notifyDataSetChanged();
                    // The pull indicator is ended in both branches, so a failed load does not
                    // leave the list stuck refreshing.
                    customer_warning_listview.onRefreshComplete();
                }else{
                    // On failure msg.obj is treated as an error text, and an empty one shows no
                    // toast.
                    String message = (String) msg.obj;
                    if (!TextUtils.isEmpty(message)){
                        showPrompt(getActivity(),BaseActivity.TYPE_TOAST,message,null);
                    }
                    // the next pull-up asks for the failed page again
                    if(page>1){
                        page--;
                    }
                    customer_warning_listview.onRefreshComplete();
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    @Override
    protected void bidaOnClick(View v) {
        /**
         * 进入到过滤页面
         */
        CustomerWarningFilter customerWarningFilter = new CustomerWarningFilter();
        customerWarningFilter.setDownRateChangelistener(this);
        // Passes the current index and rate, so the picker opens at the current selection.
        customerWarningFilter.setRateIndexWithRate(defaultDownRateIndex,downRate);
        startFragment(customerWarningFilter,new Bundle());

    }

    @Override
    protected void bidaonItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions from the pull-to-refresh list are one ahead of the adapter, so tapping the
        // first customer gives position 1 and item 0.
        CustomerWarningEntity item = adapter.getItem(position -1);
        // Only the customer id and name are copied into the profile entity passed under
        // "customer_profile_entity".
        CustomerProfileEntity entity = new CustomerProfileEntity();
        entity.setCustomerId(item.getCustomerId());
        entity.setShortName(item.getCustomerName());
        Bundle bundle = new Bundle();
        bundle.putSerializable("customer_profile_entity",entity);
        CustomerProfileDetailFragment fragment = new CustomerProfileDetailFragment();
        startFragment(fragment,bundle);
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


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        page = 1;
        findData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page is advanced before the request is sent; handleMessage steps it back if the load
        // fails.
        page++;
        findData();
    }

    @Override
    public void change(String rate, int index) {
        // The rate arrives without a percent sign; resetting page to 1 makes the result replace
        // the current rows.
        downRate = rate;
        defaultDownRateIndex=index;
        page =1;
        findData();
    }
}
