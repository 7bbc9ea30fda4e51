/*
 * Shows one store's details and lets the user review it or link it to an existing customer.
 * onCreateView inflates the layout, binds the views, creates the RichScanModel, reads storeId from
 * the arguments and then sends the store query. That order matters because queryStore and both
 * click handlers read storeId and richScanModel. handleMessage receives the replies, fills the
 * text views, and moves the two buttons between a reviewed state (checkedStore) and an unreviewed
 * state (uncheckedStore). A com.store.customer broadcast also switches the page to the reviewed
 * state, through the handler field.
 */
package com.mitano.bida.cliu.wallpaperstore.function;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.CommonEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.QueryStoreEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.RichScanModel;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 门店信息
 */
public class StoreInfoFragment extends  BaseFragment implements Handler.Callback{
    private TextView storeName;
    private TextView contacts;
    private TextView mobile;
    private TextView storeAddress;
    private TextView buildingMarket;
    private TextView province;
    private TextView city;
    private TextView county;
    private TextView status;
    private TextView tel;
    private Button relate_old_customer;
    private Button add_customer;

    /**
     * Read from the arguments under the key storeId. It is sent with both the query and the review
     * request and is forwarded to StoreCustomerFilter.
     */
    private String storeId;
    private RichScanModel richScanModel;
    /**
     * Holds the last store returned by a successful query. It is null until then, which is the
     * case the relate button checks.
     */
    private QueryStoreEntity.StoreInfo storeInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.store_info_fragment, null);
        configNavHeaderTitle(rootView,"门店信息");
        showLeftButton(rootView);
        findViews();
        initModel();
        initEvent();
        // Must run before queryStore, because the query sends storeId.
        getBundleParam();
        queryStore();
        return rootView;
    }

    public void getBundleParam(){
        Bundle bundle = getArguments();
        // Requires the fragment to have arguments, since getArguments() returning null throws
        // here. If the key is missing, storeId is null and is sent as it is.
        storeId = bundle.getString("storeId");

    }

    public void initModel(){
        // Replies arrive in handleMessage. Its msg.what matches the code passed to doRequest:
        // RichScanModel.ACTION_QUERY_STORE is the store query and ACTION_APPROVE is the review.
        richScanModel = new RichScanModel(this,getActivity(),getRequestQueue());
    }

    public void findViews(){
        storeName = (TextView) rootView.findViewById(R.id.storeName);
        contacts = (TextView) rootView.findViewById(R.id.contacts);
        mobile = (TextView) rootView.findViewById(R.id.mobile);
        storeAddress = (TextView) rootView.findViewById(R.id.storeAddress);
        buildingMarket = (TextView) rootView.findViewById(R.id.buildingMarket);
        province = (TextView) rootView.findViewById(R.id.province);
        city = (TextView) rootView.findViewById(R.id.city);
        county = (TextView) rootView.findViewById(R.id.county);
        status = (TextView) rootView.findViewById(R.id.status);
        tel = (TextView) rootView.findViewById(R.id.tel);
        relate_old_customer = (Button) rootView.findViewById(R.id.relate_old_customer);
        add_customer = (Button) rootView.findViewById(R.id.add_customer);
    }

    public void initEvent(){
        //关联老客户
        relate_old_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the store id and the last loaded contact and mobile on to
                // StoreCustomerFilter. Before the store query has succeeded there is no contact or
                // mobile, and the filter opens with those fields blank.
                Bundle bundle = new Bundle();
                bundle.putString("storeId",storeId);
                if (storeInfo != null) {
                    bundle.putString("contacts",storeInfo.getContacts());
                    bundle.putString("mobile",storeInfo.getMobile());
                }
                startFragment(new StoreCustomerFilter(),bundle);
            }
        });
        //新增客户，即审核门店。
        add_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginEntity loginEntity = getLoginEntity();
                Map<String,String> params = new HashMap<>();
                params.put("storeId",storeId);
                // The review sends the user's erpId under the key erpId, while queryStore sends
                // the same value under salesManId.
                params.put("traderId",loginEntity.getUser().getTraderId());
                params.put("erpId",loginEntity.getUser().getErpId());
                richScanModel.doRequest(RichScanModel.ACTION_APPROVE,true,true,params,null);
                // Both buttons are disabled as soon as the request goes out, so the store cannot
                // be submitted twice. They are restyled as reviewed when the review succeeds, and
                // enabled again when it fails.
                relate_old_customer.setEnabled(false);
                add_customer.setEnabled(false);
            }
        });
    }

    public void queryStore(){
        LoginEntity loginEntity = getLoginEntity();
        Map<String,String> params = new HashMap<>();
        params.put("storeId",storeId);
        params.put("traderId",loginEntity.getUser().getTraderId());
        params.put("salesManId",loginEntity.getUser().getErpId());
        // The reply comes back to handleMessage under ACTION_QUERY_STORE.
        richScanModel.doRequest(RichScanModel.ACTION_QUERY_STORE,true,true,params,null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // msg.arg1 carries the outcome. BIDABaseModel.SUCCEED means msg.obj holds the parsed
        // entity; any other value means msg.obj holds an error string. Any other msg.what is
        // ignored.
        switch (msg.what) {
            //查询门店
            case RichScanModel.ACTION_QUERY_STORE:
                // The progress dialog is closed first, whatever the outcome.
                richScanModel.dismissProgressDialog();
                int success1 = msg.arg1;
                if (success1 == BIDABaseModel.SUCCEED) {
                    QueryStoreEntity storeEntity = (QueryStoreEntity) msg.obj;
                    QueryStoreEntity.StoreInfo storeInfo = storeEntity.getData();
                    // Saved before the views are filled, so the relate button can forward contacts
                    // and mobile from it.
                    this.storeInfo = storeInfo;
                    storeName.setText(storeInfo.getStoreName());
                    contacts.setText(storeInfo.getContacts());
                    mobile.setText(storeInfo.getMobile());
                    storeAddress.setText(storeInfo.getStoreAddress());
                    buildingMarket.setText(storeInfo.getBuildingMarket());
                    province.setText(storeInfo.getProvince());
                    city.setText(storeInfo.getCity());
                    county.setText(storeInfo.getCounty());
                    tel.setText(storeInfo.getTel());
                    // Only a status exactly equal to ACTIVE counts as reviewed. Any other value,
                    // including null, shows the unreviewed state and enables both buttons. The raw
                    // status is never shown; the status view gets one of two fixed labels instead.
                    if("ACTIVE".equals(storeInfo.getStatus())){
                       checkedStore();
                    }else{
                        uncheckedStore();
                    }
                } else {
                    // On failure the views keep whatever text the layout gave them. A null or
                    // empty message shows no toast.
                    String errorMsg = (String) msg.obj;
                    if (!TextUtils.isEmpty(errorMsg)) {
                        showPrompt(getActivity(), BaseActivity.TYPE_TOAST, errorMsg, null);
                    }
                }
                break;
            //审核门店
            case RichScanModel.ACTION_APPROVE:
                richScanModel.dismissProgressDialog();
                int success2 = msg.arg1;
                if (success2 == BIDABaseModel.SUCCEED) {
                    CommonEntity commonEntity = (CommonEntity) msg.obj;
                    // A successful review switches to the reviewed state, which keeps both buttons
                    // disabled and restyles them.
                    checkedStore();
                    if(!TextUtils.isEmpty(commonEntity.getMsgstr())){
                        showPrompt(getActivity(),BaseActivity.TYPE_TOAST,commonEntity.getMsgstr(),null);
                    }
                } else {
                    String errorMsg = (String) msg.obj;
                    if (!TextUtils.isEmpty(errorMsg)) {
                        showPrompt(getActivity(), BaseActivity.TYPE_TOAST, errorMsg, null);
                    }
                    // The store is still unreviewed: both buttons work again.
                    relate_old_customer.setEnabled(true);
                    add_customer.setEnabled(true);
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run afterwards as well.
        return false;
    }
    /**
     * Marks the store as reviewed: both buttons are disabled and given the #707070 background.
     * This is called for an ACTIVE query result, a successful review and the com.store.customer
     * broadcast.
     */
    public  void checkedStore(){
        status.setText("已审核");
        relate_old_customer.setEnabled(false);
        relate_old_customer.setBackgroundColor(Color.parseColor("#707070"));
        add_customer.setEnabled(false);
        add_customer.setBackgroundColor(Color.parseColor("#707070"));
    }
    /**
     * Marks the store as unreviewed: both buttons are enabled and given the #488AEE background.
     */
    public void uncheckedStore(){
        status.setText("未审核");
        relate_old_customer.setEnabled(true);
        relate_old_customer.setBackgroundColor(Color.parseColor("#488AEE"));
        add_customer.setEnabled(true);
        add_customer.setBackgroundColor(Color.parseColor("#488AEE"));
    }
    @Override
    protected void bidaOnClick(View v) {

    }

    @Override
    protected void bidaonItemClick(AdapterView<?> adapterView, View view, int i, long l) {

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
    /**
     * Reacts only to the com.store.customer action. It posts an empty message to handler instead
     * of touching the views directly.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.store.customer")){
                handler.sendEmptyMessage(0);
            }
        }
    };
    /**
     * Registers mBroadcastReceiver with the host activity for the single com.store.customer
     * action.
     */
    public void registerBoradcastReceiver(){
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.store.customer");
        getActivity().registerReceiver(mBroadcastReceiver,myIntentFilter);
    }
    /**
     * The message content is ignored, so any message it receives marks the store as reviewed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            checkedStore();
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Registration happens here, so the receiver is listening whenever the fragment has
        // started.
        registerBoradcastReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the activity the receiver was registered with.
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }
}
