/*
 * Shows the home screen's trader list with pull-to-refresh. onCreateView builds the list with an
 * empty adapter, creates MainTraderModel with this fragment as its callback, and requests the list
 * with a loading dialog. Pull-down, pull-up and onRefreshPage repeat the same request without the
 * dialog. handleMessage stops the refresh animation and either swaps the returned rows into the
 * adapter or shows the error. Tapping a row opens MainTraderDetailFragment with that trader.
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
import com.mitano.bida.cliu.wallpaperstore.adapter.MainTraderListAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.MainTraderModel;
import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.PullToRefreshBase;
import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.PullToRefreshListView;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 首页
 */
public class MainFragment extends BaseFragment implements Handler.Callback {

    private PullToRefreshListView mPullRefreshScrollView;
    private ListView pullDownListview;
    private MainTraderListAdapter mainTraderListAdapter;
    private MainTraderModel mainTraderModel;
    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent; the returned view becomes the fragment's root.
        rootView = inflater.inflate(R.layout.main, null);
        // Passed to setEmptyView in initComponents, so it shows while the adapter holds no rows.
        emptyView = inflater.inflate(R.layout.empty_list_layout, null);
        initComponents();

        // Created after initComponents; loadData does nothing while the model is null, so a
        // refresh fired before this line sends no request.
        mainTraderModel = new MainTraderModel(this, getActivity(), getRequestQueue());

        loadData(MainTraderModel.ACTION_GET_TRADER_LIST, true);

        return rootView;
    }

    @Override
    protected void bidaOnClick(View v) {
    }

    @Override
    protected void bidaonItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The list position is one ahead of the adapter index; for example, tapping position 1
        // opens item 0.
        MainTraderEntity.TraderInfo traderInfo = mainTraderListAdapter.getItem(position - 1);
        MainTraderDetailFragment mainTraderDetailFragment = new MainTraderDetailFragment();
        Bundle bundle = new Bundle();
        // The selected TraderInfo is passed to the detail fragment as a Serializable under
        // "trader_info".
        bundle.putSerializable("trader_info", traderInfo);
        startFragment(mainTraderDetailFragment, bundle);
    }

    @Override
    public void onRefreshPage() {
        // Reloads the whole list without a loading dialog.
        loadData(MainTraderModel.ACTION_GET_TRADER_LIST, false);
    }

    @Override
    protected void refreshData() {

    }

    @Override
    protected void LoadMoreData() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        // The dialog is dismissed and the refresh is completed in both branches, so the pull
        // spinner always stops.
        mainTraderModel.dismissProgressDialog();
        if (msg.arg1 == BIDABaseModel.SUCCEED) {
            MainTraderEntity mte = (MainTraderEntity) msg.obj;
            mPullRefreshScrollView.onRefreshComplete();
            // A null entity on success leaves the current rows as they are.
            if (mte != null) {
                mainTraderListAdapter.updateData(mte.getRows());
            }
        } else {
            mPullRefreshScrollView.onRefreshComplete();
            String message = (String) msg.obj;
            if (!TextUtils.isEmpty(message)) {
                showPrompt(getActivity(), BaseActivity.TYPE_TOAST, message, null);
            }
        }
        return false;
    }

    private void initComponents() {

        configNavHeaderTitle(rootView, getString(R.string.main_fragment_title));

        mPullRefreshScrollView = (PullToRefreshListView) get(R.id.main_trader_list);
        pullDownListview = mPullRefreshScrollView.getRefreshableView();
        // A cache color hint of 0 is transparent.
        pullDownListview.setCacheColorHint(0);
        pullDownListview.setOnItemClickListener(this);
        mPullRefreshScrollView.setEmptyView(emptyView);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Both pull directions reload the full list the same way; there is no paging.
                if (mainTraderListAdapter == null) {
                    mPullRefreshScrollView.onRefreshComplete();
                } else {
                    loadData(MainTraderModel.ACTION_GET_TRADER_LIST, false);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (mainTraderListAdapter == null) {
                    mPullRefreshScrollView.onRefreshComplete();
                } else {
                    loadData(MainTraderModel.ACTION_GET_TRADER_LIST, false);
                }
            }
        });
        // The list starts empty, so emptyView shows until the first successful response fills it.
        mainTraderListAdapter = new MainTraderListAdapter(getActivity(), R.drawable.main_trader_logo, Collections.<MainTraderEntity.TraderInfo>emptyList());
        pullDownListview.setAdapter(mainTraderListAdapter);
    }


    /**
     * Sends userId and the stored "md5_password" value; showLoading controls only the dialog, true
     * on the first load and false on refreshes.
     */
    private void loadData(int requestId, boolean showLoading) {
        if (null != mainTraderModel) {
            LoginEntity loginEntity = getLoginEntity();
            String userId = loginEntity.getUser().getUserId();
            String password = getUserInfor("md5_password");
            Map<String, String> mapParam = new HashMap<String, String>();
            mapParam.put("userId", userId);
            mapParam.put("password", password);
            mainTraderModel.doRequest(requestId, showLoading, true, mapParam, null);
        }
    }
}
