/*
 * Lists the orders of the trader passed as "trader_info" in a pull-to-refresh list, and opens an
 * order's detail when a row is tapped. Every load sends the same list request with the user tokens
 * and an empty queryConditions object. This holds for the first load, pulling down, pulling up and
 * onRefreshPage. A successful reply replaces all rows, so pulling up reloads the list rather than
 * adding to it. Only the first load shows a progress dialog. handleMessage closes both the dialog
 * and the pull indicator for every reply.
 */
package com.mitano.bida.cliu.wallpaperstore.view.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.MainQueryOrderListAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainQueryOrderEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.MainQueryOrderModel;
import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.PullToRefreshBase;
import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.PullToRefreshListView;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单查询：列出"trader_info"这个商户下的订单，点一行进入订单详情
 */
public class MainQueryOrderFragment extends BaseFragment implements Handler.Callback {

    /**
     * Null when the arguments are missing, in which case loadData sends nothing.
     */
    private MainTraderEntity.TraderInfo traderInfo;
    private MainQueryOrderModel model;
    private MainQueryOrderListAdapter adapter;
    private PullToRefreshListView mPullRefreshScrollView;
    /**
     * The ListView inside the pull wrapper. The adapter and the item click listener are set on it
     * directly.
     */
    private ListView pullDownListview;
    /**
     * Inflated without a parent and given to the pull wrapper to show when there are no rows.
     */
    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_query_order, null);
        emptyView = inflater.inflate(R.layout.empty_list_layout, null);
        Bundle bundle = getArguments();
        if (bundle != null) {
            traderInfo = (MainTraderEntity.TraderInfo) bundle.getSerializable("trader_info");
        } else {
            // The user is prompted and sent back, but the views are still built and returned.
            showPrompt(getActivity(), BaseActivity.TYPE_TOAST, getString(R.string.main_trader_detail_prompt_error_null_data), null);
            getActivity().onBackPressed();
        }
        initComponents();
        // The model exists only after initComponents, and loadData checks it for null before any
        // request.
        model = new MainQueryOrderModel(this, getActivity(), getRequestQueue());
        loadData(MainQueryOrderModel.ACTION_QUERY_ORDER_LIST, true);
        return rootView;
    }

    private void initComponents() {
        configNavHeaderTitle(rootView, "订单查询");
        showLeftButton(rootView);
        mPullRefreshScrollView = (PullToRefreshListView) get(R.id.main_query_order_list);
        pullDownListview = mPullRefreshScrollView.getRefreshableView();
        // A cache color hint of 0 makes the list's scrolling cache background transparent.
        pullDownListview.setCacheColorHint(0);
        pullDownListview.setOnItemClickListener(this);
        mPullRefreshScrollView.setEmptyView(emptyView);
        // Both pull directions run the identical request without the progress dialog, because the
        // pull view shows its own indicator.
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(MainQueryOrderModel.ACTION_QUERY_ORDER_LIST, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(MainQueryOrderModel.ACTION_QUERY_ORDER_LIST, false);
            }
        });
        // The adapter starts empty. Its rows come only from updateData in handleMessage.
        adapter = new MainQueryOrderListAdapter(getActivity(), Collections.<MainQueryOrderEntity.QueryOrderInfo>emptyList());
        pullDownListview.setAdapter(adapter);
    }

    private void loadData(int requestId, boolean showLoading) {
        if (model != null && traderInfo != null) {
            LoginEntity loginEntity = getLoginEntity();
            String userId = loginEntity.getUser().getUserId();
            String password = getUserInfor("md5_password");
            JSONObject tokens = new JSONObject();
            // Sent as an empty JSON object, because no condition is ever added to it.
            JSONObject queryConditions = new JSONObject();
            try {
                tokens.put("userId", userId);
                tokens.put("password", password);
                tokens.put("traderId", traderInfo.getTraderId());
                // Unlike the information request, the order list also needs the customerId.
                tokens.put("customerId", traderInfo.getCustomerId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("tokens", tokens.toString());
            params.put("queryConditions", queryConditions.toString());
            // showLoading is true only for the load started in onCreateView.
            model.doRequest(requestId, showLoading, true, params, null);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        model.dismissProgressDialog();
        // Called for every reply, so a failed pull does not leave the refresh indicator running.
        mPullRefreshScrollView.onRefreshComplete();
        if (msg.arg1 == BIDABaseModel.SUCCEED) {
            MainQueryOrderEntity entity = (MainQueryOrderEntity) msg.obj;
            // All current rows are replaced by the reply's rows.
            adapter.updateData(entity.getRows());
            adapter.notifyDataSetChanged();
        } else {
            String message = (String) msg.obj;
            if (!TextUtils.isEmpty(message)) {
                showPrompt(getActivity(), BaseActivity.TYPE_TOAST, message, null);
            }
        }
        return false;
    }

    @Override
    protected void bidaonItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表有一个头部行，position减1才是数据的下标
        MainQueryOrderEntity.QueryOrderInfo orderInfo = adapter.getItem(position - 1);
        if (orderInfo != null) {
            // The detail screen gets the trader under "trader_info" and the order under the key
            // "MainQueryOrderEntity", which is the class's simple name.
            Bundle bundle = new Bundle();
            bundle.putSerializable("trader_info", traderInfo);
            bundle.putSerializable(MainQueryOrderEntity.class.getSimpleName(), orderInfo);
            startFragment(new MainQueryOrderDetailFragment(), bundle);
        }
    }

    /**
     * 订单详情取消或支付订单后调用，重新查询订单
     */
    @Override
    public void onRefreshPage() {
        loadData(MainQueryOrderModel.ACTION_QUERY_ORDER_LIST, false);
    }

    @Override
    protected void bidaOnClick(View v) {

    }

    @Override
    protected void refreshData() {

    }

    @Override
    protected void LoadMoreData() {

    }
}
