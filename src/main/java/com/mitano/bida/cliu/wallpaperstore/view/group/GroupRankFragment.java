/*
 * Shows a paged ranking of group sales for the filter held in queryConditions, and opens the
 * per-customer shipment list for a tapped row. initData takes the filter from the fragment
 * arguments. loadData falls back to today's date and amount sorting, and the filter is rebuilt
 * whenever the filter screen opened from the right header button reports back. loadData sends the
 * tokens, the filter and the page through the model, and handleMessage either creates the adapter
 * or passes the rows to updateList. The pull handlers and loadData move the page field, and
 * handleMessage rolls it back when a pull-up fails.
 */
package com.mitano.bida.cliu.wallpaperstore.view.group;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.GroupRankAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.GroupRankEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.GroupRankModel;
import com.mitano.bida.cliu.wallpaperstore.util.DateUtil;
import com.mitano.bida.cliu.wallpaperstore.util.StringUtil;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseListViewFragment;
import com.mitano.bida.cliu.wallpaperstore.view.boss.FilterFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
* Description: 版本销售排行主页面<br>
 *
 */
public class GroupRankFragment extends BaseListViewFragment<GroupRankEntity.Data> implements
        Handler.Callback {

    /**
     * Shows the readable summary of the active filter: dates, family and type joined by commas.
     */
    private TextView tv_search_content;

    /** 版本销售排行数据实体 */
    private GroupRankEntity groupRankEntity;

    /** 版本销售排行model */
    private GroupRankModel groupRankModel;

    /**
     * The current filter, sent as queryConditions. It is null until initData or loadData fills it,
     * and it is replaced, not merged, each time the filter screen finishes.
     */
    private JSONObject queryConditions;
    
    /**
     * Taken from the arguments and carried into each filter rebuilt later, so a rebuilt filter
     * keeps the same customerId.
     */
    private String customerId;

    /**
     * The last page requested. loadData stores its argument here, and handleMessage reads it to
     * decide on the end-of-data prompt and the rollback.
     */
    private int page = 1;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.group_rank, null);
        setContentView(rootView);
        // initComponents runs before initData because initData writes into tv_search_content.
        // initData runs before loadData so that a filter passed in the arguments is used instead
        // of the default one.
        initComponents();
        initData();
        // The model is created before loadData, which sends through it; the first load always asks
        // for page 1.
        groupRankModel = new GroupRankModel(this, getActivity(),
                getRequestQueue());
        loadData(GroupRankModel.ACTION_GAIN_SALES, 1);
        mPullRefreshScrollView.setOnItemClickListener(this);
        return rootView;
    }

    /**
     * 接收筛选项
     */
    public void initData() {
        // Without arguments or a queryConditions string, queryConditions stays null and loadData
        // later installs the default filter.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        String queryConditionsStr = bundle.getString("queryConditions");
        if (!TextUtils.isEmpty(queryConditionsStr)) {
            try {
                queryConditions = new JSONObject(queryConditionsStr);
                // optString returns an empty string for a missing key, so absent parts become
                // empty pieces that the cleanup below drops.
                String startDateStr = queryConditions.optString("startDate");
                String endDateStr = queryConditions.optString("endDate");
                String productFamilyName = queryConditions.optString("productFamilyCodeDes");
                String productTypeName = queryConditions.optString("productTypeCodeDes");
                customerId = queryConditions.optString("customerId");

                // 开始时间-结束时间,花型系列,花型类别
                StringBuilder sb = new StringBuilder();
                sb.append(StringUtil.formatDate(startDateStr)).append("-").append(StringUtil.formatDate(endDateStr)).append(",");
                sb.append(productFamilyName).append(",");
                sb.append(productTypeName);

                String date = sb.toString();
                // Removes empty pieces from the comma-joined summary and rejoins the rest. For
                // example, "A-B,,T" splits into "A-B", "" and "T" and becomes "A-B,T"; the
                // substring cuts the last appended comma.
                if (!TextUtils.isEmpty(date)) {
                    String[] dateStr = date.split(",");
                    sb = new StringBuilder();
                    for (int i = 0; i < dateStr.length; i++) {
                        if (!TextUtils.isEmpty(dateStr[i])) {
                            sb.append(dateStr[i]).append(",");
                        }
                    }

                    if (sb.length() > 0) {
                        date = sb.substring(0, sb.length() - 1);
                    }
                }
                tv_search_content.setText(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initComponents() {
        showLeftButton(rootView);
        ImageButton ib_right = getRightButton(rootView);

        ib_right.setVisibility(View.VISIBLE);
        // The click builds a filter screen whose finish listener rebuilds queryConditions and
        // reloads page 1.
        ib_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FilterFragment filterFragment = new FilterFragment();
                filterFragment
                        .setOnFilterFinishListener(new FilterFragment.OnFilterFinishListener() {

                            @Override
                            public void onFilterFinish(Bundle bundle) {
                                // The date range comes in a nested Bundle under type_date, and the
                                // other choices sit directly in the outer Bundle. Product types
                                // arrive as parallel arrays of codes and names.
                                Bundle typeDateBundle = (Bundle) bundle.getParcelable("type_date");
                                String startDate = typeDateBundle.getString("type_date_start");
                                String endDate = typeDateBundle.getString("type_date_end");
                                String productFamilyCode = bundle.getString("type_productFamily");
                                String productFamilyName = bundle.getString("type_productFamily_DESC");
                                String[] productTypeCode = bundle.getStringArray("type_productType");
                                String[] productTypeName = bundle.getStringArray("type_productType_DESC");
                                String sort = bundle.getString("type_sort");
                                String provinceId = bundle.getString("type_province_id");
                                String provinceName = bundle.getString("type_province_DESC");
                                int provinceIndex = bundle.getInt("type_province_INDEX");
                                String cityId = bundle.getString("type_city_id");
                                String cityName = bundle.getString("type_city_DESC");
                                int cityIndex = bundle.getInt("type_city_INDEX");
                                String countyId = bundle.getString("type_county_id");
                                String countyName = bundle.getString("type_county_DESC");
                                int countyIndex = bundle.getInt("type_county_INDEX");

                                // 开始时间-结束时间,花型系列,花型类别,省,市,县
                                StringBuilder sb = new StringBuilder();
                                // Uses the same summary cleanup as initData, with six pieces;
                                // empty province, city and county names drop out of the text.
                                sb.append(StringUtil.formatDate(startDate)).append("-").append(StringUtil.formatDate(endDate)).append(",");
                                sb.append(productFamilyName).append(",");
                                sb.append(StringUtil.convertArrayToString(productTypeName)).append(",");
                                sb.append(provinceName).append(",");
                                sb.append(cityName).append(",");
                                sb.append(countyName);

                                String date = sb.toString();
                                if (!TextUtils.isEmpty(date)) {
                                    String[] dateStr = date.split(",");
                                    sb = new StringBuilder();
                                    for (int i = 0; i < dateStr.length; i++) {
                                        if (!TextUtils.isEmpty(dateStr[i])) {
                                            sb.append(dateStr[i]).append(",");
                                        }
                                    }

                                    if (sb.length() > 0) {
                                        date = sb.substring(0, sb.length() - 1);
                                    }
                                }
                                tv_search_content.setText(date);
                                // A fresh object replaces the old filter, so only the choices just
                                // made, plus customerId, are sent.
                                queryConditions = new JSONObject();
                                try {
                                    queryConditions.put("startDate", startDate);
                                    queryConditions.put("endDate", endDate);
                                    queryConditions.put("productFamilyCode", productFamilyCode);
                                    queryConditions.put("productTypeCode", StringUtil.convertArrayToString(productTypeCode));
                                    queryConditions.put("sort", sort);
                                    if(null != customerId && !"".equals(customerId)){
                                    	queryConditions.put("customerId", customerId);
                                    }
                                    // 为空（全部）时不传
                                    if (!TextUtils.isEmpty(provinceId)) {
                                        queryConditions.put("province", provinceId);
                                    }
                                    if (!TextUtils.isEmpty(cityId)) {
                                        queryConditions.put("city", cityId);
                                    }
                                    if (!TextUtils.isEmpty(countyId)) {
                                        queryConditions.put("town", countyId);
                                    }

                                    // The three selection indexes are kept in queryConditions,
                                    // which is passed back into the filter screen's Bundle the
                                    // next time it opens.
                                    queryConditions.put("type_province_INDEX", provinceIndex);
                                    queryConditions.put("type_city_INDEX", cityIndex);
                                    queryConditions.put("type_county_INDEX", countyIndex);

                                    // Reloads from page 1 only after the whole filter is built. An
                                    // exception skips the reload, but the summary text has already
                                    // been updated.
                                    loadData(GroupRankModel.ACTION_GAIN_SALES, 1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                // queryConditions is already set here, because loadData in onCreateView installs a
                // default before any click; it is handed to the filter screen as a JSON string.
                Bundle b = FilterFragment.getGroupRankBundle();
                b.putString("queryConditions", queryConditions.toString());
                b.putString("cityFlag", "cityFlag");
                startFragment(filterFragment, b);
            }
        });

        configNavHeaderTitle(rootView, "版本销售排行");

        tv_search_content = (TextView) get(R.id.tv_search_content);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Handles every message without checking msg.what, and dismisses the progress dialog
        // first.
        groupRankModel.dismissProgressDialog();
        if (msg.arg1 == BIDABaseModel.SUCCEED) {
            groupRankEntity = (GroupRankEntity) msg.obj;
            List<GroupRankEntity.Data> data = new ArrayList<GroupRankEntity.Data>();
            // The rows are copied, so the adapter and updateList get a new list rather than the
            // entity's own.
            data.addAll(groupRankEntity.getData());
            // The first success creates the adapter. Later ones go through updateList, and an
            // empty result on a later page prompts that all data has been fetched.
            if (adapter == null) {
                adapter = new GroupRankAdapter(getActivity(), R.drawable.main_trader_logo,
                        data);
                setBaseAdapter(adapter);
            } else {
                // An empty later page, such as page 4 returning no rows, shows the
                // all-data-fetched toast, and the empty list is still passed to updateList.
                if (page > 1 && data.size() == 0) {
                    showPrompt(getActivity(), BaseActivity.TYPE_TOAST,
                            "已获取到所有数据！", null);
                }
                updateList(data);
            }
        } else {
            String message = (String) msg.obj;
            if (!TextUtils.isEmpty(message)) {
                showPrompt(getActivity(), BaseActivity.TYPE_TOAST, message, null);
            }
            // A failed pull-up gives its page back, so the next pull-up asks for that page again.
            if (pullUpFailed()) {
                page--;
            }
            mPullRefreshScrollView.onRefreshComplete();
        }

        return false;
    }

    @Override
    protected void bidaOnClick(View v) {

    }

    @Override
    protected void bidaonItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        CustomerOutCargoStatistics customerOutCargoStatistics = new CustomerOutCargoStatistics();
        Bundle bundle = new Bundle();
        try {
            // The row at position - 1 supplies the groupId, and the other values come from the
            // active filter.
            GroupRankEntity.Data data = adapter.getItem(position - 1);
            // The Bundle keys match what CustomerOutCargoStatistics.findData reads. The region
            // values stored under province, city and town are copied as provinceId, cityId and
            // countyId.
            bundle.putString("startDate", queryConditions.get("startDate").toString());
            bundle.putString("endDate", queryConditions.get("endDate").toString());
            bundle.putString("groupId", data.getGroupId());
            // opt returns null for an absent key, so a region left empty in the filter is not put
            // in the Bundle, and the shipment list sends no such filter.
            Object object = queryConditions.opt("province");
            if(object != null){
                bundle.putString("provinceId", object.toString());
            }
            object = queryConditions.opt("city");
            if(object != null){
                bundle.putString("cityId", object.toString());
            }
            object = queryConditions.opt("town");
            if(object != null){
                bundle.putString("countyId", object.toString());
            }

        } catch (Exception e) {
            // If reading a key fails, the error is logged and the shipment list still opens with
            // whatever was put so far.
            e.printStackTrace();
        }
        startFragment(customerOutCargoStatistics, bundle);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        return false;
    }

    @Override
    public void onRefreshPage() {
        // Always reloads from page 1 with the current filter.
        loadData(GroupRankModel.ACTION_GAIN_SALES, 1);
    }

    /** 加载页面数据 */
    private void loadData(int requestId, int page) {
        // The parameter shadows the field, so this line is what sets page; the pull handlers also
        // set it before calling.
        this.page = page;
        LoginEntity loginEntity = getLoginEntity();
        String userId = loginEntity.getUser().getUserId();
        // 密码
        String password = getUserInfor("md5_password");
        JSONObject tokens = new JSONObject();
        JSONObject pageInfo = new JSONObject();
        try {
            tokens.put("userId", userId);
            tokens.put("password", password);
            tokens.put("erpId", loginEntity.getUser().getErpId());
            pageInfo.put("pageNumber", page);
            pageInfo.put("pageSize", "10");

            // 刚进入的时候页面设置默认的条件
            if (queryConditions == null) {
                queryConditions = new JSONObject();
                // The display text uses dots and the query uses dashes, and both ends of the range
                // are today's date; the default sort is by amount.
                String date = DateUtil.format(new Date(), "yyyy.MM.dd");
                String dateQuery = DateUtil.format(new Date(), "yyyy-MM-dd");
                queryConditions.put("startDate", dateQuery);
                queryConditions.put("endDate", dateQuery);

                queryConditions.put("productFamilyCode", "");
                queryConditions.put("productTypeCode", "");
                queryConditions.put("sort", "amount");
                tv_search_content.setText(date + "-" + date);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // tokens, queryConditions and pageInfo are sent as JSON strings in the form parameters.
        Map<String, String> params = new HashMap<String, String>();
        params.put("tokens", tokens.toString());
        params.put("queryConditions", queryConditions.toString());
        params.put("pageInfo", pageInfo.toString());
        groupRankModel.doRequest(requestId, true, true, params, null);
    }

    @Override
    protected void refreshData() {
        // Page 1 through loadData, with the tokens, the current filter and the page, as onRefreshPage does.
        if (groupRankModel != null) {
            loadData(GroupRankModel.ACTION_GAIN_SALES, 1);
        }
    }

    @Override
    protected void LoadMoreData() {

    }

    @Override
    protected void pullDownRefresh() {
        // Pull-down starts over at page 1.
        page = 1;
        loadData(GroupRankModel.ACTION_GAIN_SALES, page);
    }

    @Override
    protected void pullUpRefresh() {
        // The page is raised before the request. If the request fails, handleMessage rolls it back
        // through pullUpFailed.
        page += 1;
        loadData(GroupRankModel.ACTION_GAIN_SALES, page);
    }

}
