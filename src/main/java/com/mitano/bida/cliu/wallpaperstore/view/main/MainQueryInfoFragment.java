/*
 * Shows a scrollable list of information entries for one trader and opens a detail screen for a
 * tapped entry. onCreateView reads the trader from the arguments, builds the list and its adapter
 * in initComponents, creates the request model and then calls loadData. Replies come back through
 * handleMessage, which ends any pull gesture and hands the returned rows to the adapter. Pulling
 * down or up repeats the same full query without a progress dialog, and no paging state is kept
 * between calls.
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

public class MainQueryInfoFragment extends BaseFragment implements Handler.Callback {


    /**
     * Trader taken from the "trader_info" argument; loadData reads its traderId, and the same
     * object is passed on to the detail screen.
     */
    private MainTraderEntity.TraderInfo traderInfo;
    private MainTraderQueryInfoModel mainTraderQueryInfoModel;
    private MainTraderQueryInofAdapter mainTraderQueryInfoAdapter;
    private PullToRefreshListView mPullRefreshScrollView;
    private ListView pullDownListview;
    private View emptyView;
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_query_info, null);
        emptyView = inflater.inflate(R.layout.empty_list_layout, null);
        Bundle bundle = getArguments();
        if (bundle != null) {
            traderInfo = (MainTraderEntity.TraderInfo) bundle.getSerializable("trader_info");
        } else {
            getActivity().onBackPressed();
        }

        // The list and adapter are built before the model is created and the first request is
        // sent, so a reply finds the adapter in place. The model must exist before loadData, which
        // does nothing while it is null.
        initComponents();
        this.mainTraderQueryInfoModel = new MainTraderQueryInfoModel(this, getActivity(), getRequestQueue());
        // The first load shows the progress dialog; pull refreshes pass false instead.
        loadData(MainTraderQueryInfoModel.ACTION_QUERY_INFOMATION,true);
        return rootView;
    }

    @Override
    protected void bidaOnClick(View v) {

    }

    @Override
    protected void bidaonItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter index is one less than the clicked list position, so position 1 maps to row
        // 0. The entry and the trader both go to the detail fragment as serializable arguments.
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
        // Every reply is handled alike whatever msg.what is. The dialog is dismissed and the pull
        // gesture finished in both branches, so a pull ends whether or not the request succeeded.
        this.mainTraderQueryInfoModel.dismissProgressDialog();
        if(msg.arg1 == BIDABaseModel.SUCCEED){
            MainTraderQureryInfoEntity mte =(MainTraderQureryInfoEntity) msg.obj;
            this.mPullRefreshScrollView.onRefreshComplete();
            // A successful reply with no entity leaves the current rows untouched.
            if(mte != null ) {
                this.mainTraderQueryInfoAdapter.updateData(mte.getRows());
            }
        }else{
            this.mPullRefreshScrollView.onRefreshComplete();
            // On failure msg.obj carries the error text; a null or empty text shows nothing.
            String message = (String) msg.obj;
            if(!TextUtils.isEmpty(message)) {
                showPrompt(getActivity(), BaseActivity.TYPE_TOAST, message, null);
            }
        }

        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

    private void initComponents(){
        configNavHeaderTitle(rootView, getString(R.string.query_info_title));
        showLeftButton(rootView);
        this.mPullRefreshScrollView = (PullToRefreshListView) get(R.id.main_trader_query_info_list);
        this.pullDownListview = this.mPullRefreshScrollView.getRefreshableView();
        // A cache colour hint of 0 is transparent, so the list keeps its own background while
        // scrolling.
        this.pullDownListview.setCacheColorHint(0);
        this.pullDownListview.setOnItemClickListener(this);
        this.mPullRefreshScrollView.setEmptyView(this.emptyView);
        this.mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Both pull directions reload the whole list the same way; if the adapter does not
                // exist yet, the gesture is just closed.
                if (MainQueryInfoFragment.this.mainTraderQueryInfoAdapter == null) {
                    MainQueryInfoFragment.this.mPullRefreshScrollView.onRefreshComplete();
                } else {
                    loadData(MainTraderQueryInfoModel.ACTION_QUERY_INFOMATION,false);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (MainQueryInfoFragment.this.mainTraderQueryInfoAdapter == null) {
                    MainQueryInfoFragment.this.mPullRefreshScrollView.onRefreshComplete();
                } else {
                    loadData(MainTraderQueryInfoModel.ACTION_QUERY_INFOMATION,false);
                }
            }
        });

        // The adapter starts empty with a fixed logo drawable and is filled through updateData
        // when a reply arrives.
        MainQueryInfoFragment.this.mainTraderQueryInfoAdapter = new MainTraderQueryInofAdapter(getActivity(), R.drawable.main_trader_logo, Collections.emptyList());
        pullDownListview.setAdapter(mainTraderQueryInfoAdapter);
    }

    private void loadData( int requestId,boolean isShowingLoading){
        if (this.mainTraderQueryInfoModel != null) {
            LoginEntity loginEntity = getLoginEntity();
            String userId = loginEntity.getUser().getUserId();
            String password = getUserInfor("md5_password");
            // The request carries a JSON tokens string with userId, the stored md5_password value
            // and traderId, plus infoType BRANDINFO. A JSONException is only printed, and any keys
            // after the failing put are left out.
            JSONObject tokens = new JSONObject();
            try {
                tokens.put("userId", userId);
                tokens.put("password", password);
                tokens.put("traderId", traderInfo.getTraderId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("tokens", tokens.toString());
            params.put("infoType","BRANDINFO");
            this.mainTraderQueryInfoModel.doRequest(requestId, isShowingLoading, true, params, null);
        }
    }
}
