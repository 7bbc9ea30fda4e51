/*
 * Shows a paged, sortable list of per-customer shipment statistics for one group, filtered by the
 * date range, group and region passed in the fragment arguments. onCreateView wires up the views
 * and adapter and fires the first request. findData builds each request from the login tokens, the
 * current page and the sort state. The reply comes back through handleMessage, which replaces the
 * list on page 1 and appends on later pages. The page, sortField and sortType fields are shared by
 * the click, pull-to-refresh and reply handlers, so each request reads whatever they hold at that
 * moment.
 */
package com.mitano.bida.cliu.wallpaperstore.view.group;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.CustomerOutCargoStatisticsAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerOutCargoEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.CustomerOutCargoStatisticsModel;
import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.PullToRefreshBase;
import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.PullToRefreshListView;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerOutCargoStatistics extends BaseFragment implements
        Handler.Callback, PullToRefreshBase.OnRefreshListener2, View.OnClickListener {

    /**
     * These are the two sortType values sent to the server; setSortType toggles between them and
     * setSortIcon picks the arrow from them.
     */
    public static final String ASC = "Asc";

    public static final String Desc = "Desc";

    /**
     * One-based page number sent as pageNumber. A sort click or a pull-down resets it to 1 and a
     * pull-up raises it; handleMessage reads it to choose between replacing and appending.
     */
    private int page = 1;

    private CustomerOutCargoStatisticsModel customerOutCargoStatisticsModel;

    private PullToRefreshListView customer_out_cargo_statistics_listview;

    private CustomerOutCargoStatisticsAdapter adapter;

    private LinearLayout sort_albumQty;

    private ImageView sort_albumQty_icon;

    private LinearLayout sort_qty;

    private ImageView sort_qty_icon;

    private LinearLayout sort_amount;

    private ImageView sort_amount_icon;

    /**
     * Empty until the first sort click, so the first requests send empty sortType and sortField
     * values.
     */
    private String sortType = "";

    private String sortField = "";

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.customer_out_cargo_statistics,
                null);
        configNavHeaderTitle(rootView, "客户出货统计");
        showLeftButton(rootView);
        // The model must exist before findData runs below, because findData sends its request
        // through it; the fragment passes itself in.
        customerOutCargoStatisticsModel = new CustomerOutCargoStatisticsModel(
                this, getActivity(), getRequestQueue());
        // findView must run first, because initAdapter and setViewEvent use the views it looks up.
        findView();
        initAdapter();
        setViewEvent();
        findData();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // One sortType is shared by all three columns, so each sort click flips the direction
        // whichever column was used last. From the initial empty value the first click gives Desc,
        // the next gives Asc, then Desc again. All icons are reset to the down arrow before the
        // clicked column's icon is set.
        if (v.getId() == sort_albumQty.getId() || v.getId() == sort_qty.getId()
                || v.getId() == sort_amount.getId()) {
            setSortType();
            restSortIocn();
        }
        if (v.getId() == sort_albumQty.getId()) {
            sortField = "albumQty";
            setSortIcon(sort_albumQty_icon);
        } else if (v.getId() == sort_qty.getId()) {
            sortField = "qty";
            setSortIcon(sort_qty_icon);
        } else if (v.getId() == sort_amount.getId()) {
            sortField = "amount";
            setSortIcon(sort_amount_icon);
        }

        // A new sort order starts again at page 1, so handleMessage replaces the list instead of
        // appending to it.
        if (v.getId() == sort_albumQty.getId() || v.getId() == sort_qty.getId()
                || v.getId() == sort_amount.getId()) {
            page = 1;
            findData();
        }

    }

    /**
     * Shows the up chevron for Asc and the down arrow for Desc; any other value leaves the icon
     * unchanged.
     */
    public void setSortIcon(ImageView icon) {
        if (sortType.equals(ASC)) {
            icon.setImageResource(R.drawable.chevron_up);
        } else if (sortType.equals(Desc)) {
            icon.setImageResource(R.drawable.arrow_down_sans);
        }
    }

    public void setViewEvent() {
        customer_out_cargo_statistics_listview.setOnRefreshListener(this);
        sort_albumQty.setOnClickListener(this);
        sort_qty.setOnClickListener(this);
        sort_amount.setOnClickListener(this);
    }

    /**
     * Asc becomes Desc and Desc becomes Asc. Any other value, including the initial empty string,
     * becomes Desc.
     */
    public void setSortType() {
        if (sortType.equals(ASC)) {
            sortType = Desc;
        } else if (sortType.equals(Desc)) {
            sortType = ASC;
        } else {
            sortType = Desc;
        }

    }

    /**
     * Builds the form parameters: tokens and pageInfo as JSON strings, the optional filters from
     * the arguments, and the sort state, which is sent even when empty. getArguments is read
     * without a null check, so the fragment must be started with a Bundle.
     */
    public void findData() {
        Bundle bundle = this.getArguments();
        LoginEntity loginEntity = getLoginEntity();
        String userId = loginEntity.getUser().getUserId();
        // 密码
        String password = getUserInfor("md5_password");
        JSONObject tokens = new JSONObject();
        JSONObject pageInfo = new JSONObject();
        try {
            tokens.put("userId", userId);
            tokens.put("password", password);
            tokens.put("traderId", loginEntity.getUser().getTraderId());
            tokens.put("erpId", loginEntity.getUser().getErpId());
            // pageSize is sent as the string "10", so each request asks for ten rows.
            pageInfo.put("pageNumber", page);
            pageInfo.put("pageSize", "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("tokens", tokens.toString());
        params.put("pageInfo", pageInfo.toString());
        // Each filter is copied only when present, so absent keys are left out of the request
        // rather than sent empty. cityId and countyId are read with get, so a value of any stored
        // type is turned into text with toString.
        Object object = bundle.getString("startDate");
        if (object != null) {
            params.put("startDate", object.toString());
        }
        object = bundle.getString("endDate");
        if (object != null) {
            params.put("endDate", object.toString());
        }
        object = bundle.getString("groupId");
        if (object != null) {
            params.put("groupId", object.toString());
        }
        object = bundle.getString("provinceId");
        if (object != null) {
            params.put("provinceId", object.toString());
        }
        object = bundle.get("cityId");
        if (object != null) {
            params.put("cityId", object.toString());
        }
        object = bundle.get("countyId");
        if (object != null) {
            params.put("countyId", object.toString());
        }

        params.put("sortField", sortField);
        params.put("sortType", sortType);
        // The ACTION_FIND_CUSTOMER_SHIPMENT_BY_GROUP id becomes msg.what, which handleMessage
        // matches in its case.
        customerOutCargoStatisticsModel.doRequest(CustomerOutCargoStatisticsModel.ACTION_FIND_CUSTOMER_SHIPMENT_BY_GROUP, true, true, params, null);
    }

    /**
     *
     * @Description 初始化adapter
     */
    public void initAdapter() {
        // Starts with an empty list; rows arrive later through updateData and addData in
        // handleMessage.
        List<CustomerOutCargoEntity.CustomerOutCargo> customerOutCargoEntities = new ArrayList<CustomerOutCargoEntity.CustomerOutCargo>();
        adapter = new CustomerOutCargoStatisticsAdapter(getActivity(),
                customerOutCargoEntities);
        customer_out_cargo_statistics_listview.setAdapter(adapter);
    }

    /**
     *
     * @Description 初始化页面元素
     */
    public void findView() {
        customer_out_cargo_statistics_listview = (PullToRefreshListView) rootView
                .findViewById(R.id.customer_out_cargo_statistics_listview);
        sort_albumQty = (LinearLayout) rootView.findViewById(R.id.sort_albumQty);
        sort_qty = (LinearLayout) rootView.findViewById(R.id.sort_qty);
        sort_amount = (LinearLayout) rootView.findViewById(R.id.sort_amount);
        sort_albumQty_icon = (ImageView) rootView
                .findViewById(R.id.sort_albumQty_icon);
        sort_qty_icon = (ImageView) rootView.findViewById(R.id.sort_qty_icon);
        sort_amount_icon = (ImageView) rootView
                .findViewById(R.id.sort_amount_icon);
    }

    /**
     *
     * @Description 恢复排序按钮默认样式
     */
    public void restSortIocn() {
        // Resets every column to the down arrow, so only the column just clicked shows the current
        // direction.
        sort_albumQty_icon.setImageResource(R.drawable.arrow_down_sans);
        sort_qty_icon.setImageResource(R.drawable.arrow_down_sans);
        sort_amount_icon.setImageResource(R.drawable.arrow_down_sans);
    }

    @Override
    protected void bidaOnClick(View v) {

    }

    @Override
    protected void bidaonItemClick(AdapterView<?> parent, View view, int position,
                                   long id) {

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
    public boolean handleMessage(Message msg) {
        // Only the shipment reply is handled, and the progress dialog is dismissed on success and
        // failure alike.
        switch (msg.what) {
            case CustomerOutCargoStatisticsModel.ACTION_FIND_CUSTOMER_SHIPMENT_BY_GROUP:
                customerOutCargoStatisticsModel.dismissProgressDialog();
                int state = msg.arg1;
                if (state == BIDABaseModel.SUCCEED) {
                    CustomerOutCargoEntity cargoEntity = (CustomerOutCargoEntity) msg.obj;
                    List<CustomerOutCargoEntity.CustomerOutCargo> customerOutCargoEntities = cargoEntity
                            .getData();
                    // Page 1 replaces the rows, so a new sort or a pull-down drops the old list.
                    // Later pages are appended; page 3, for example, adds its rows after those
                    // already shown.
                    if (page == 1) {
                        adapter.updateData(customerOutCargoEntities);
                    } else {
                        adapter.addData(customerOutCargoEntities);
                    }
                    adapter.notifyDataSetChanged();
                    customer_out_cargo_statistics_listview.onRefreshComplete();
                } else {
                    // On failure msg.obj carries the error text, and an empty text shows no
                    // prompt.
                    String message = (String) msg.obj;
                    if (!TextUtils.isEmpty(message)) {
                        showPrompt(getActivity(), BaseActivity.TYPE_TOAST, message, null);
                    }
                }
                break;
            default:
                break;
        }
        // Returning false leaves the message unconsumed, so the Handler's own handleMessage also
        // runs.
        return false;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down restarts at page 1 so that the reply replaces the list.
        page = 1;
        findData();
        customer_out_cargo_statistics_listview.onRefreshComplete();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up asks for the next page, and the reply is appended because page is now above 1.
        page++;
        findData();
        customer_out_cargo_statistics_listview.onRefreshComplete();
    }

}
