/*
 * Holds the customer and salesperson choices shared by visit screens and keeps each in step with
 * its text field. pickCustomer asks for customers through a CustomerProfileModel created on first
 * use. The reply arrives in customerCallback, and showCustomerDialog then marks the current choice
 * and lists the customers. Tapping a customer calls onSelected, which sets both the entity and the
 * text. Typing a different name clears the entity, so a hand-typed name is never paired with an
 * old customer id. The salesperson is chosen on a separate fragment that reports back through a
 * listener.
 */
package com.mitano.bida.cliu.wallpaperstore.function;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.CustomerProfileSelectListAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileListEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.VisitSalesManEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.CustomerProfileModel;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拜访表单与拜访筛选共有的部分：客户（从客户列表选，或手填客户名）和业务员（在业务员页选）。
 * 子类找到 tv_filter_customer、tv_filter_salesman 后调用 watchCustomerName()，
 * 并把 btn_select_customer、ll_filter_salesman_container 的点击交给 pickCustomer()、pickSalesman()。
 */
public abstract class BaseVisitCustomerFragment extends BaseFragment {

    /** 选中的客户；手填客户名时为 null */
    protected CustomerProfileEntity customerProfileEntity;
    /** 选中的业务员 */
    protected VisitSalesManEntity visitSalemanEntity;

    /**
     * Subclasses must assign these before calling watchCustomerName, onSelected or pickSalesman,
     * because each of those calls dereferences them.
     */
    protected TextView tv_filter_customer, tv_filter_salesman;

    /**
     * Created on the first pickCustomer call and reused after that, so every later request goes
     * through the same callback.
     */
    private CustomerProfileModel customerProfileModel;

    /**
     * 手改客户名后不再是选中的那个客户
     */
    protected void watchCustomerName() {
        tv_filter_customer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This also runs when onSelected calls setText. The text then equals the chosen
                // name, so the choice is kept. Example: with "A Co" chosen, typing "A Co2" clears
                // it. Deleting the "2" again does not bring it back.
                if (customerProfileEntity != null
                        && !s.toString().equals(customerProfileEntity.getCustomerName())) {
                    customerProfileEntity = null;
                }
            }
        });
    }

    /**
     * 选中一个客户
     */
    public void onSelected(CustomerProfileEntity entity) {
        // The field is set before setText, so when the watcher fires it sees a name that matches
        // and leaves the new choice in place.
        customerProfileEntity = entity;
        tv_filter_customer.setText(entity.getCustomerName());
    }

    /**
     * 打开业务员选择页，选定的业务员（可为 null）显示在 tv_filter_salesman
     */
    protected void pickSalesman() {
        // A new selection fragment is built on each call, and only the listener links it back to
        // this fragment.
        VisitSalesManselectFragment salesmanFragment = new VisitSalesManselectFragment();
        salesmanFragment.setOnSelectedSalesmanListener(new VisitSalesManselectFragment.OnselectedSalesmanListener() {
            @Override
            public void onSelectedSalesman(VisitSalesManEntity entity) {
                // The listener may send null, which clears both the choice and the shown text.
                visitSalemanEntity = entity;
                tv_filter_salesman.setText(entity == null ? "" : entity.getName());
            }
        });
        Bundle bundle = new Bundle();
        // The current choice, possibly null, goes along under this key so the selection page gets
        // it.
        bundle.putSerializable("visit_salesman_entity", visitSalemanEntity);
        startFragment(salesmanFragment, bundle);
    }

    /**
     * 取前100个客户，列在对话框中供选择
     */
    protected void pickCustomer() {
        if (customerProfileModel == null) {
            customerProfileModel = new CustomerProfileModel(customerCallback, getActivity(), getRequestQueue());
        }
        // Requires a logged-in user. A null login entity or user throws at the tokens lines below.
        LoginEntity loginEntity = getLoginEntity();
        JSONObject tokens = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            tokens.put("userId", loginEntity.getUser().getUserId());
            // The password comes from stored user info under the key md5_password, not from the
            // UserInfo object.
            tokens.put("password", getUserInfor("md5_password"));
            tokens.put("erpId", loginEntity.getUser().getErpId());
            // Only the first page of 100 is requested, so customers after the 100th never appear
            // in the dialog.
            data.put("pageNum", 1);
            data.put("pageSize", "100");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("tokens", tokens.toString());
        params.put("data", data.toString());
        customerProfileModel.doRequest(CustomerProfileModel.ACTION_QUERY_CUSTOMER_INFO, true, true, params, null);
    }

    private Handler.Callback customerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The progress dialog is dismissed before branching, so it closes on success and on
            // failure alike.
            customerProfileModel.dismissProgressDialog();
            // On success msg.obj is the customer list entity. Otherwise it is an error string, and
            // a null or empty one shows nothing.
            if (msg.arg1 == BIDABaseModel.SUCCEED) {
                showCustomerDialog(((CustomerProfileListEntity) msg.obj).getData());
            } else {
                String errorMsg = (String) msg.obj;
                if (!TextUtils.isEmpty(errorMsg)) {
                    showPrompt(getActivity(), BaseActivity.TYPE_TOAST, errorMsg, null);
                }
            }
            // Returning false reports the message as not handled, so the Handler's own
            // handleMessage still runs.
            return false;
        }
    };

    private void showCustomerDialog(List<CustomerProfileEntity> customers) {
        // An empty or null list shows a toast and opens no dialog.
        if (customers == null || customers.size() == 0) {
            showPrompt(getActivity(), BaseActivity.TYPE_TOAST, "没有客户", null);
            return;
        }
        // Each item's checked flag is reset, and only the one whose id matches the current choice
        // is marked. With no choice, for example after a typed name, every item is unchecked.
        for (CustomerProfileEntity entity : customers) {
            entity.setChecked(customerProfileEntity != null
                    && TextUtils.equals(customerProfileEntity.getCustomerId(), entity.getCustomerId()));
        }
        // A plain Dialog is built on each call, with a ListView as its whole content.
        final Dialog dialog = new Dialog(getActivity());
        dialog.setTitle("选择客户");
        ListView listView = new ListView(getActivity());
        final CustomerProfileSelectListAdapter adapter = new CustomerProfileSelectListAdapter(getActivity(),
                R.drawable.main_trader_logo, customers);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking an item runs the same onSelected path as any other selection, then
                // closes the dialog.
                onSelected(adapter.getItem(position));
                dialog.dismiss();
            }
        });
        dialog.setContentView(listView);
        dialog.show();
    }
}
