/*
 * Builds and posts a new visit record from the form inherited from BaseVisitModifyFragment.
 * onCreateView sets up the views, creates the VisitModel and, if a customer was set beforehand,
 * fills it in through onSelected. Tapping the second header button validates the form, builds
 * login tokens and a data object, and disables the button until the reply arrives. On success the
 * visit list, if it is on the stack, is refreshed and the page goes back.
 */
package com.mitano.bida.cliu.wallpaperstore.function;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.CommonEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.VisitModel;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a visit record. Save posts the form as request VisitModel.ACTION_ADD_VISIT_V2, and
 * handleMessage case ACTION_ADD_VISIT_V2 handles the reply.
 */
@SuppressLint("InflateParams")
public class VisitAddFragment extends BaseVisitModifyFragment implements
        Handler.Callback {

    /**
     * Only btn_nav_header_right2 is shown. btn_nav_header_right is hidden in initView.
     */
    private Button btn_nav_header_right, btn_nav_header_right2;
    private VisitModel visitModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        isLocated = false;
        rootView = inflater.inflate(R.layout.visit_addl, null);
        init();
        visitModel = new VisitModel(this, getActivity(), getRequestQueue());
        // Prefills the form when a customer was set before the view was built.
        if (customerProfileEntity != null) {
            this.onSelected(customerProfileEntity);
        }
        return rootView;
    }

    @Override
    protected void initView() {
        super.initView();
        configNavHeaderTitle(rootView, "添加拜访记录");
        showLeftButton(rootView);

        btn_nav_header_right2 = (Button) get(R.id.btn_nav_header_right2);
        btn_nav_header_right2.setVisibility(View.VISIBLE);
        btn_nav_header_right2.setText("保存");
        // The fragment itself is the click listener, and the save case is handled in bidaOnClick.
        btn_nav_header_right2.setOnClickListener(this);
        btn_nav_header_right2.setTextSize(18);

        btn_nav_header_right = (Button) get(R.id.btn_nav_header_right);
        // Hidden so that only the save button appears in the header.
        btn_nav_header_right.setVisibility(View.GONE);
    }

    @Override
    protected void bidaOnClick(View v) {
        // The base class handles its own clicks first; this switch then handles the two header
        // buttons.
        super.bidaOnClick(v);
        switch (v.getId()) {
            // 添加客户
            case R.id.btn_nav_header_right:
                startFragment(new CustomerProfileAddFragment(), new Bundle());
                break;
            // 保存拜访记录
            case R.id.btn_nav_header_right2:
                String visitAddress = tv_visit_gps_locate.getText().toString()
                        .trim();
                String record = et_mark.getText().toString().trim();
                // Save is disabled before the request so repeated taps do not post twice. Its case
                // re-enables it on either result.
                if (validuate()) {
                    btn_nav_header_right2.setClickable(false);
                    btn_nav_header_right2.setEnabled(false);
                    visitModel.showProgressDialog(true);
                    LoginEntity loginEntity = getLoginEntity();
                    String userId = loginEntity.getUser().getUserId();
                    // The password sent in tokens is the stored md5_password value, not anything
                    // typed on this page.
                    String password = getUserInfor("md5_password");
                    String visiterId = userId;
                    // When the salesman picker is visible, the visit is filed under the chosen
                    // salesman; otherwise it is filed under the logged-in user. validuate has
                    // already required a selection in the first case.
                    if (ll_filter_salesman_container.getVisibility() == View.VISIBLE) {
                        visiterId = visitSalemanEntity.getUserId();
                    }
                    JSONObject tokens = new JSONObject();
                    JSONObject data = new JSONObject();
                    try {
                        tokens.put("userId", userId);
                        tokens.put("password", password);
                        // With a chosen customer, both its id and name are sent. Otherwise only
                        // the text of tv_filter_customer is sent, as the name.
                        if (customerProfileEntity != null) {
                            data.put("customerId",
                                    customerProfileEntity.getCustomerId());
                            data.put("customerName",
                                    customerProfileEntity.getCustomerName());
                        } else {
                            data.put("customerName", tv_filter_customer
                                    .getText().toString());
                        }

                        data.put("bizManId", visiterId);
                        // The date and time fields are joined with a single space into one value.
                        data.put("visitDate", date + " " + time);
                        data.put("visitAddress", visitAddress);
                        data.put("longitude", lng);
                        data.put("latitude", lat);
                        data.put("visitContent", record);

                        List<String> list = getuploadImagePath();
                        JSONArray attachments = new JSONArray();
                        // One string per image path, in list order. With no images, an empty
                        // attachments array is sent.
                        for (String path : list) {
                            String dataStr = getStringDataFromFile(path);
                            attachments.put(dataStr);
                        }
                        data.put("attachments", attachments);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("tokens", tokens.toString());
                    params.put("data", data.toString());
                    visitModel.doRequest(VisitModel.ACTION_ADD_VISIT_V2, true,
                            true, params, null);
                }
                break;
        }

    }

    /**
     * Checks in order and stops at the first failure, showing one toast for it. The salesman is
     * checked only when the picker is visible, then the date, the time and the visit content.
     * Returns true only when every check passes.
     */
    private boolean validuate() {
        boolean isvalid = false;
        if (visitSalemanEntity == null
                && ll_filter_salesman_container.getVisibility() == View.VISIBLE) {
            showPrompt(getActivity(), BaseActivity.TYPE_TOAST, "请选择业务员", null);
        } else if (TextUtils.isEmpty(tv_date.getText())) {
            showPrompt(getActivity(), BaseActivity.TYPE_TOAST, "请填写日期", null);
        } else if (TextUtils.isEmpty(tv_time.getText())) {
            showPrompt(getActivity(), BaseActivity.TYPE_TOAST, "请填写时间", null);
        } else if (TextUtils.isEmpty(et_mark.getText())) {
            showPrompt(getActivity(), BaseActivity.TYPE_TOAST, "拜访内容不能为空", null);
        } else {
            isvalid = true;
        }
        return isvalid;

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // 添加拜访记录
            case VisitModel.ACTION_ADD_VISIT_V2:
                // Save is enabled again before the result is checked, so after a failure the user
                // can simply tap it again.
                visitModel.dismissProgressDialog();
                btn_nav_header_right2.setClickable(true);
                btn_nav_header_right2.setEnabled(true);
                int success5 = msg.arg1;
                if (success5 == BIDABaseModel.SUCCEED) {
                    CommonEntity result = (CommonEntity) msg.obj;
                    // On success the server's message, if any, is still shown as a toast.
                    String errorMsg = result.getMsgstr();
                    if (!TextUtils.isEmpty(errorMsg)) {
                        showPrompt(getActivity(), BaseActivity.TYPE_TOAST, errorMsg, null);
                    }
                    // The visit list is looked up by its class name and refreshed before going
                    // back. If it is not found, only the back navigation happens.
                    VisitListV5 fragment = (VisitListV5) findFragment(VisitListV5.class
                            .getName());
                    if (fragment != null) {
                        fragment.onRefreshPage();
                    }
                    getActivity().onBackPressed();

                } else {
                    String errorMsg = (String) msg.obj;
                    if (!TextUtils.isEmpty(errorMsg)) {
                        showPrompt(getActivity(), BaseActivity.TYPE_TOAST, errorMsg, null);
                    }
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage also run.
        return false;
    }

}
