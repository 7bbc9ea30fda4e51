/*
 * Shows a list of information entries for one trader, passed in the fragment arguments, and opens
 * a detail fragment for a tapped entry. onCreateView reads the trader, then initComponents builds
 * the list and an empty adapter, then the model is created and the first load fires. loadData
 * packs the stored user id, hashed password and trader id into a JSON tokens parameter. The
 * model's reply comes back through handleMessage, which closes the refresh indicator and either
 * replaces the adapter rows or shows the error text as a toast. Pulls in either direction repeat
 * the same query rather than paging.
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
import com.mitano.bida.cliu.wallpaperstore.adapter.MainTraderQueryInofAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderQureryInfoEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.MainTraderQueryInfoModel;
import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.PullToRefreshBase;
import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.PullToRefreshListView;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainNoticeInfoFragment extends BaseFragment implements
        Handler.Callback {

    private PullToRefreshListView mPullRefreshScrollView;
    private ListView pullDownListview;

    private MainTraderQueryInfoModel mainTraderQueryInfoModel;
    private MainTraderQueryInofAdapter mainTraderQueryInfoAdapter;

    private MainTraderEntity.TraderInfo traderInfo;
    private View emptyView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the view is returned from onCreateView and attached by the
        // framework.
        rootView = inflater.inflate(R.layout.main_query_info, null);

        emptyView = inflater.inflate(R.layout.empty_list_layout, null);
        // traderInfo is set only when arguments exist. loadData reads its trader id, so the
        // arguments must carry trader_info.
        Bundle bundle=getArguments();
        if (bundle!=null){
            traderInfo = (MainTraderEntity.TraderInfo) bundle.getSerializable("trader_info");
        }else {
            getActivity().onBackPressed();
        }
        // Runs before the model is created, so any loadData reached from the pull listener in
        // between does nothing while the model is null. The adapter built here is the one
        // handleMessage fills.
        initComponents();

        mainTraderQueryInfoModel = new MainTraderQueryInfoModel(this, getActivity(), getRequestQueue());
        // The first load passes true as doRequest's second argument; pull refreshes pass false.
        loadData(MainTraderQueryInfoModel.ACTION_QUERY_INFOMATION, true);

        return rootView;
    }


    @Override
    protected void bidaOnClick(View v) {

    }

    @Override
    protected void bidaonItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is reduced by one before the lookup, so a tap at list position 1
        // reads adapter item 0. The tapped entry and the trader both go to the detail fragment
        // under fixed keys.
        MainTraderQureryInfoEntity.TradeQueryInfo traderQueryInfo = mainTraderQueryInfoAdapter.getItem(position - 1);
        MainQueryInfoDetailFragment mainQueryInfoDetailFragment = new MainQueryInfoDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("trader_info", traderInfo);
        bundle.putSerializable("trader_query_info", traderQueryInfo);
        startFragment(mainQueryInfoDetailFragment, bundle);
    }

    @Override
    public void onRefreshPage() {

    }

    @Override
    protected void refreshData() {

    }

    @Override
    protected void LoadMoreData() {

    }

    @Override
    public boolean handleMessage(Message msg) {

        // Dismissed before the result check so the dialog closes on success and failure alike.
        mainTraderQueryInfoModel.dismissProgressDialog();
        if (msg.arg1 == BIDABaseModel.SUCCEED) {
            // On success msg.obj holds the parsed entity; a null entity leaves the rows already
            // shown.
            MainTraderQureryInfoEntity mte = (MainTraderQureryInfoEntity) msg.obj;
            mPullRefreshScrollView.onRefreshComplete();
            if (mte != null) {
                mainTraderQueryInfoAdapter.updateData(mte.getRows());
            }

        } else {
            mPullRefreshScrollView.onRefreshComplete();
            // On failure msg.obj is read as the error text; a null or empty text shows no toast.
            String message = (String) msg.obj;
            if (!TextUtils.isEmpty(message)) {

                showPrompt(getActivity(), BaseActivity.TYPE_TOAST, message, null);
            }
        }

        return false;
    }

    /**
     * 描述：初始化界面组件<br>
     */
    private void initComponents() {
        configNavHeaderTitle(rootView, getString(R.string.notice_info_title));
        showLeftButton(rootView);

        mPullRefreshScrollView = (PullToRefreshListView) get(R.id.main_trader_query_info_list);
        pullDownListview = mPullRefreshScrollView.getRefreshableView();

        pullDownListview.setCacheColorHint(0);
        pullDownListview.setOnItemClickListener(this);
        // The separately inflated empty layout is handed to the pull-to-refresh wrapper as its
        // empty view.
        mPullRefreshScrollView.setEmptyView(emptyView);
        mPullRefreshScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    // Pulling down and pulling up both reload the list without the first-load
                    // flag. Before the adapter exists, they only close the refresh indicator.
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        if (mainTraderQueryInfoAdapter == null) {
                            mPullRefreshScrollView.onRefreshComplete();
                        } else {
                            loadData(MainTraderQueryInfoModel.ACTION_QUERY_INFOMATION, false);
                        }
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                        if (mainTraderQueryInfoAdapter == null) {
                            mPullRefreshScrollView.onRefreshComplete();
                        } else {
                            loadData(MainTraderQueryInfoModel.ACTION_QUERY_INFOMATION, false);
                        }

                    }
                });

        // Starts with an empty list so the ListView has an adapter before the first reply;
        // updateData later replaces the rows. The pull listener's null check tests this field.
        mainTraderQueryInfoAdapter = new MainTraderQueryInofAdapter(getActivity(), R.drawable.main_trader_logo, Collections.<MainTraderQureryInfoEntity.TradeQueryInfo>emptyList());

        pullDownListview.setAdapter(mainTraderQueryInfoAdapter);
    }

    /**
     * 描述：加载数据<br>
     */
    private void loadData(int requestId, boolean is_show) {
        // Does nothing until the model exists.
        if (mainTraderQueryInfoModel != null) {
            LoginEntity loginEntity = getLoginEntity();
            String userId = loginEntity.getUser().getUserId();
            // The password comes from stored user info under md5_password and travels inside
            // tokens next to the user id.
            String password = getUserInfor("md5_password");
            JSONObject tokens = new JSONObject();
            try {
                tokens.put("userId", userId);
                tokens.put("password", password);
                tokens.put("traderId", traderInfo.getTraderId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Map<String, String> params = new HashMap<String, String>();
            // The whole JSON object is sent as one string parameter, alongside a fixed infoType of
            // POLICY.
            params.put("tokens", tokens.toString());
            params.put("infoType", "POLICY");

            mainTraderQueryInfoModel.doRequest(requestId, is_show, true, params, null);
        }
    }
}
