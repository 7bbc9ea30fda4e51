/*
 * Lists paper requests for the logged-in user under two tabs and opens a detail screen for a
 * tapped row. onCreate builds the layout and title, finds the views, wires the tab and row clicks,
 * creates the model and adapter, and loads the pending tab first. Pending requests are queried by
 * the user's trader type and a comma-joined province list; accepted ones are queried by trader id.
 * Each tab click records the tab in currentTab before requesting, so handleMessage can match the
 * reply and refill the single adapter.
 */
package com.mitano.bida.cliu.wallpaperstore.view.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.MainPaperRequestAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.PaperRequestEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.PaperRequestModel;
import com.mitano.bida.cliu.wallpaperstore.util.UserSpUtils;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pending and accepted requests share one list and one adapter. Request id
 * PaperRequestModel.ACTION_REQUEST_PENDING loads pending requests and ACTION_REQUEST_ACCEPTED
 * loads accepted ones, and handleMessage switches on the same ids.
 */
public class MainPaperRequestActivity extends BaseActivity implements Handler.Callback {


    private PaperRequestModel model;
    private ListView paper_request_list;
    private MainPaperRequestAdapter adapter;
    private TextView pending;
    private TextView accepted;
    // The tab on show, by its request id.
    private int currentTab = PaperRequestModel.ACTION_REQUEST_PENDING;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initLayout must run first: it sets rootView, which initTitle and findViews then use.
        initLayout();
        initTitle();
        findViews();
        initClick();

        // Model and adapter exist before the first request, since handleMessage uses both.
        initModel();
        initAdaper();

        // Matches the initial value of currentTab, so the first reply is not dropped.
        loadDataRequestPending();
    }

    private void loadDataRequestPending() {
        // User info is read again from stored preferences on each load.
        LoginEntity.UserInfo userInfo = UserSpUtils.getUserBean(this);
        Map<String, String> paramas = new HashMap<String, String>();
        paramas.put("traderType", userInfo.getTraderType());
        paramas.put("province", getProvince(userInfo));

        model.doRequest(PaperRequestModel.ACTION_REQUEST_PENDING, true, true, paramas, null);
    }

    private void loadDataRequestAccepted() {
        LoginEntity.UserInfo userInfo = UserSpUtils.getUserBean(this);
        Map<String, String> paramas = new HashMap<String, String>();
        paramas.put("traderId", userInfo.getTraderId());
        model.doRequest(PaperRequestModel.ACTION_REQUEST_ACCEPTED, true, true, paramas, null);
    }

    /**
     * Joins the provinces with commas and no trailing comma: [A, B, C] gives "A,B,C", a single
     * entry gives itself, and an empty list gives an empty string.
     */
    private String getProvince(LoginEntity.UserInfo userBean) {
        StringBuffer provinceStringBuffer = new StringBuffer();
        List<String> provinces = userBean.getProvinces();
        for (int i = 0; i < provinces.size(); i++) {
            provinceStringBuffer.append(provinces.get(i));
            if (i < provinces.size() - 1) {
                provinceStringBuffer.append(",");
            }
        }
        String province = provinceStringBuffer.toString();
        return province;
    }


    private void initAdaper() {
        // Built with no data; rows arrive through updateData in handleMessage.
        adapter = new MainPaperRequestAdapter(this, null);
        paper_request_list.setAdapter(adapter);
    }

    private void initModel() {
        model = new PaperRequestModel(this, this, getRequestQueue());
    }

    /**
     * 描述：初始化标题栏<br>
     */
    private void initTitle() {
        configNavHeaderTitle(rootView, "接单管理");
        showLeftButton(rootView);
    }

    /**
     * 描述：初始化Layout<br>
     */
    private void initLayout() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.main_paper_request, null);
        setContentView(rootView);
    }

    private void findViews() {
        paper_request_list = (ListView) get(R.id.paper_request_list);
        paper_request_list.setDivider(new ColorDrawable(getResources().getColor(R.color.grey)));
        // Set after the divider, because setDivider takes the drawable's intrinsic height and a
        // ColorDrawable has none; together they draw a 1-pixel grey line.
        paper_request_list.setDividerHeight(1);
        pending = (TextView) get(R.id.pending);
        accepted = (TextView) get(R.id.accepted);
    }

    @Override
    protected void bidaOnClick(View v) {

    }

    private void initClick() {
        pending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentTab changes before the request so the reply's id matches it in
                // handleMessage; a reply still outstanding for the other tab is then ignored.
                currentTab = PaperRequestModel.ACTION_REQUEST_PENDING;
                loadDataRequestPending();
                // Blue marks the active tab, light grey the other one.
                pending.setTextColor(getResources().getColor(R.color.blue));
                accepted.setTextColor(getResources().getColor(R.color.gray_holo_light));
            }
        });
        accepted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTab = PaperRequestModel.ACTION_REQUEST_ACCEPTED;
                loadDataRequestAccepted();
                pending.setTextColor(getResources().getColor(R.color.gray_holo_light));
                accepted.setTextColor(getResources().getColor(R.color.blue));
            }
        });

        paper_request_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                LoginEntity.UserInfo userInfo = UserSpUtils.getUserBean(getApplicationContext());
                // No offset is applied here: the position indexes the adapter directly.
                PaperRequestEntity.PaperRequest data = adapter.getItem(position);
                Intent intent = new Intent(getApplicationContext(), MainPaperRequestDetailActivity.class);
                // The detail screen reads these three string extras; the numeric request id is
                // sent as text.
                intent.putExtra("requestId", String.valueOf(data.getId()));
                intent.putExtra("employeeId", userInfo.getUserId());
                intent.putExtra("traderId", userInfo.getTraderId());
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean handleMessage(Message msg) {
        // arg1 == 1 marks success, and msg.what echoes the request id. Both cases replace the same
        // adapter data, so a reply for the tab no longer on show is dropped.
        int success = msg.arg1;
        // The dialog is closed even when the reply is then dropped as stale.
        model.dismissProgressDialog();
        if (msg.what != currentTab) {
            return false;
        }
        switch (msg.what) {
            case PaperRequestModel.ACTION_REQUEST_PENDING:
                if (success == BIDABaseModel.SUCCEED) {

                    // Both tabs parse into the same entity type, and its data list replaces all
                    // rows.
                    PaperRequestEntity data = (PaperRequestEntity) msg.obj;
                    adapter.updateData(data.getData());

                } else {
                    // On failure msg.obj holds the error text; a null or empty text shows nothing.
                    String message = (String) msg.obj;
                    if (!TextUtils.isEmpty(message)) {

                        showPrompt(this, TYPE_TOAST, message, null);
                    }
                }
                break;
            case PaperRequestModel.ACTION_REQUEST_ACCEPTED:
                if (success == BIDABaseModel.SUCCEED) {

                    PaperRequestEntity data = (PaperRequestEntity) msg.obj;
                    adapter.updateData(data.getData());

                } else {
                    String message = (String) msg.obj;
                    if (!TextUtils.isEmpty(message)) {

                        showPrompt(this, TYPE_TOAST, message, null);
                    }
                }
        }

        return false;
    }

}
