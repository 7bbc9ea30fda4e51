/*
 * Shows the trader passed as "trader_info" in the arguments. Its four buttons open inventory,
 * order, brand information and notice screens. Each opened screen gets the same trader under
 * "trader_info" in a new Bundle.
 */
package com.mitano.bida.cliu.wallpaperstore.view.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderEntity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

/**
 * 商户详情：显示商户，并进入库存查询、订单查询、品牌资讯和通知（都以trader_info传入该商户）
 */
public class MainTraderDetailFragment extends BaseFragment {

    private MainTraderEntity.TraderInfo traderInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_trader_detail, null);
        Bundle bundle = getArguments();
        if (bundle != null) {
            traderInfo = (MainTraderEntity.TraderInfo) bundle.getSerializable("trader_info");
        } else {
            // With no arguments, the user is prompted and sent back, but the views are still built
            // and returned.
            showPrompt(getActivity(), BaseActivity.TYPE_TOAST, getString(R.string.main_trader_detail_prompt_error_null_data), null);
            getActivity().onBackPressed();
        }
        initComponents();
        return rootView;
    }

    private void initComponents() {
        configNavHeaderTitle(rootView, "商户详情");
        showLeftButton(rootView);

        TextView traderName = (TextView) get(R.id.main_trader_detail_name);
        // Without a trader, the name keeps whatever the layout shows.
        if (traderInfo != null) {
            traderName.setText(traderInfo.getCompanyName());
        }

        Button inventoryQuery = (Button) get(R.id.btn_main_trader_detail_inventory_query);
        Button orderQuery = (Button) get(R.id.btn_main_trader_detail_order_query);
        Button brandInfo = (Button) get(R.id.btn_main_trader_detail_brand_info);
        Button noticeInfo = (Button) get(R.id.btn_main_trader_detail_notice_info);
        // All four buttons report clicks to this fragment, and bidaOnClick tells them apart by
        // view id.
        inventoryQuery.setOnClickListener(this);
        orderQuery.setOnClickListener(this);
        brandInfo.setOnClickListener(this);
        noticeInfo.setOnClickListener(this);
    }

    @Override
    protected void bidaOnClick(View v) {
        // Stays null for any id that is not matched below, so no screen is started.
        BaseFragment fragment = null;
        switch (v.getId()) {
            case R.id.btn_main_trader_detail_inventory_query:
                fragment = new MainInventoryQueryFragment();
                break;
            case R.id.btn_main_trader_detail_order_query:
                fragment = new MainQueryOrderFragment();
                break;
            case R.id.btn_main_trader_detail_brand_info:
                fragment = new MainQueryInfoFragment();
                break;
            case R.id.btn_main_trader_detail_notice_info:
                fragment = new MainNoticeInfoFragment();
                break;
        }
        if (fragment != null) {
            Bundle bundle = new Bundle();
            // traderInfo is put in the bundle as it is, even if the arguments were missing and it
            // is null.
            bundle.putSerializable("trader_info", traderInfo);
            startFragment(fragment, bundle);
        }
    }

    @Override
    protected void bidaonItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * The remaining base-class hooks do nothing on this screen.
     */
    @Override
    public void onRefreshPage() {

    }

    @Override
    protected void refreshData() {

    }

    @Override
    protected void LoadMoreData() {

    }
}
