/*
 * Shows the line items of one order and lets the user pay for it online or cancel it. onCreateView
 * reads the trader and order from the arguments, initComponent fills in the order id and decides
 * which buttons appear, and loadData requests the order detail through one model. Pay and cancel
 * requests go through a second model, and both models post back to handleMessage, which tells the
 * replies apart by msg.what. A successful pay-info reply is stored in the inherited onlinePayInfo
 * and starts pay(). When payment finishes, handlePayFinish refreshes the order list fragment and
 * sets isBack so onResume returns to that list; a successful cancel refreshes and returns at once.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.MainQueryOrderDetailAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.CommonEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainQueryOrderDetailEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainQueryOrderEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.PayURLEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.MainQueryOrderModel;
import com.mitano.bida.cliu.wallpaperstore.model.ShoppingCartModel;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;
import com.com.alipay.sdk.pay.util.AliPayFragment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainQueryOrderDetailFragment extends AliPayFragment implements Handler.Callback {

    private MainTraderEntity.TraderInfo traderInfo;
    /**
     * Order summary passed in by the list screen; its total, flags, subject and body drive the
     * buttons and the payment request.
     */
    private MainQueryOrderEntity.QueryOrderInfo orderInfo;
    /**
     * Copied from orderInfo in initComponent and used by loadData as the query condition, so
     * initComponent must run before loadData.
     */
    private String orderId;
    private MainQueryOrderModel model;
    private MainQueryOrderDetailAdapter adapter;
    private ListView pullDownListview;
    private View emptyView;
    private TextView tvOrderId;
    private Button btn_pay;
    private Button btn_cancel;
    private ShoppingCartModel spmodel;
    /**
     * Taken from the detail reply and handed to the adapter to decide whether prices are shown.
     */
    private boolean showPrice;

    /**
     * Set when payment finishes and consumed in onResume, so the return to the order list waits
     * until this fragment is resumed again.
     */
    private boolean isBack = false;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.main_query_order_detail, null);
        emptyView = inflater.inflate(R.layout.empty_list_layout, null);
        Bundle bundle = getArguments();
        if (bundle != null) {
            traderInfo = (MainTraderEntity.TraderInfo) bundle.getSerializable("trader_info");
            // The order is stored under the simple class name of MainQueryOrderEntity, so the
            // caller must use that same key.
            orderInfo = (MainQueryOrderEntity.QueryOrderInfo) bundle.getSerializable(MainQueryOrderEntity.class.getSimpleName());
        } else {
            showPrompt(getActivity(), BaseActivity.TYPE_TOAST, getString(R.string.main_trader_detail_prompt_error_null_data), null);
            getActivity().onBackPressed();
        }

        initComponent();
        this.model = new MainQueryOrderModel(this, getActivity(), getRequestQueue());
        // Detail queries go through model, while pay and cancel go through spmodel. Each model has
        // its own progress dialog, which is dismissed in the matching case of handleMessage.
        this.spmodel = new ShoppingCartModel(this, getActivity(), getRequestQueue());
        // The request id is answered by its case in handleMessage.
        loadData(MainQueryOrderModel.ACTION_QUERY_ORDER_DETAIL);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag after navigating keeps later resumes from popping back again.
        if (isBack) {
            backToFragment(MainQueryOrderFragment.class.getName());
            isBack = false;
        }
    }

    private void initComponent() {


        showLeftButton(rootView);
        configNavHeaderTitle(rootView, getString(R.string.order_detail_title));


        tvOrderId = (TextView) get(R.id.order_detail_id);
        if (orderInfo != null) {
            orderId = orderInfo.getOrderId();
            tvOrderId.setText(orderId);
        }
        pullDownListview = (ListView) get(R.id.main_query_order_detail_list);

        btn_pay = (Button) get(R.id.btn_pay);
        btn_cancel = (Button) get(R.id.btn_cancel);

        // The flags arrive as strings. Comparing from the literal side means a null flag leaves
        // the button's visibility unchanged instead of throwing.
        if ("true".equals(orderInfo.getCanCancel())) {
            btn_cancel.setVisibility(View.VISIBLE);
        }

        // Pay appears only when online payment is allowed and paymentStatus is exactly "NO"; any
        // other value leaves the button as laid out.
        if ("true".equals(orderInfo.getCanOnlinePay())) {
            if ("NO".equals(orderInfo.getPaymentStatus())) {
                btn_pay.setVisibility(View.VISIBLE);
            }
        }

        btn_pay.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);


        adapter = new MainQueryOrderDetailAdapter(getActivity(), Collections.emptyList());
        pullDownListview.setAdapter(adapter);
    }

    // Online payment fee: 0.6% of the order total
    private double getPayOrderFee() {
        // With a total of 250 the raw fee is about 1.5 before keep2Point, and getPayOrderTotal
        // adds it to the order total, giving about 251.5.
        double fee = keep2Point(getPayOrder() * 0.006);
        return fee;
    }

    private double getPayOrder() {

        // Double.parseDouble throws NullPointerException for a null total and
        // NumberFormatException for a non-numeric one; neither is caught along the pay path.
        double payOrder = Double.parseDouble(orderInfo.getTotal());

        return payOrder;
    }

    private double getPayOrderTotal() {
        double total = getPayOrder() + getPayOrderFee();
        return keep2Point(total);
    }

    @Override
    protected void bidaOnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                double total = getPayOrderTotal();
                // The amount is sent as String.valueOf of the double, so 251.5 becomes "251.5".
                getPayUrl(String.valueOf(total), orderInfo.getPaymentType());
                break;
            case R.id.btn_cancel:
                cancelOrder();
                break;
        }
    }

    private void getPayUrl(String amount, String payType) {
        // Pay info from an earlier attempt is cleared, so only this request's successful reply can
        // set it again.
        this.onlinePayInfo = null;
        if (traderInfo != null && orderInfo != null) {
            LoginEntity loginEntity = getLoginEntity();
            String userId = loginEntity.getUser().getUserId();
            String password = getUserInfor("md5_password");

            JSONObject tokens = new JSONObject();
            JSONObject data = new JSONObject();
            try {
                tokens.put("userId", userId);
                tokens.put("password", password);
                tokens.put("traderId", traderInfo.getTraderId());


                data.put("subject", orderInfo.getSubject());
                data.put("orderId", orderInfo.getOrderId());
                data.put("amount", amount);
                data.put("body", orderInfo.getBody());
                // extraParam joins traderId, userId and the order's payment type with hyphens; for
                // example, traderId T1, userId U7 and payType X give T1-U7-X.
                data.put("extraParam", traderInfo.getTraderId() + "-" + userId + "-" + payType);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Map<String, String> params = new HashMap<String, String>();
            // Pay and cancel send their tokens under "token", while the detail query uses
            // "tokens".
            params.put("token", tokens.toString());
            params.put("data", data.toString());
            // On success its case stores the returned pay info and starts pay().
            this.spmodel.doRequest(ShoppingCartModel.ACTION_GET_PAYURL, true, true, params, null);
        }
    }

    private void cancelOrder() {
        // Nothing is sent when either the trader or the order is missing.
        if (traderInfo != null && orderInfo != null) {
            LoginEntity loginEntity = getLoginEntity();
            String userId = loginEntity.getUser().getUserId();
            String password = getUserInfor("md5_password");

            JSONObject tokens = new JSONObject();
            JSONObject data = new JSONObject();
            try {
                tokens.put("userId", userId);
                tokens.put("password", password);
                tokens.put("traderId", traderInfo.getTraderId());
                tokens.put("customerId", traderInfo.getCustomerId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", tokens.toString());
            // The order id goes out under both orderId and orderNo, with the payment type and
            // traderId also sent outside the token.
            params.put("orderId", orderInfo.getOrderId());
            params.put("orderId", orderInfo.getOrderId());
            params.put("orderNo", orderInfo.getOrderId());
            params.put("paymentType", orderInfo.getPaymentType());
            params.put("traderId", traderInfo.getTraderId());
            // On success its case refreshes the order list and returns to it.
            this.spmodel.doRequest(ShoppingCartModel.ACTION_CANCEL, true, true, params, null);
        }
    }

    private boolean valudate() {

        return true;
    }

    private void loadData(int requestId) {

        // Needs traderInfo from the arguments. Its traderId and customerId join userId and the
        // md5_password value in the tokens JSON.
        LoginEntity loginEntity = getLoginEntity();
        String userId = loginEntity.getUser().getUserId();
        String password = getUserInfor("md5_password");
        JSONObject tokens = new JSONObject();
        JSONObject queryConditions = new JSONObject();
        try {
            tokens.put("userId", userId);
            tokens.put("password", password);
            tokens.put("traderId", traderInfo.getTraderId());
            tokens.put("customerId", traderInfo.getCustomerId());

            // org.json drops a key put with a null value, so with no orderId the query conditions
            // are sent as an empty object.
            queryConditions.put("orderId", orderId);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("tokens", tokens.toString());
        params.put("queryConditions", queryConditions.toString());
        this.model.doRequest(requestId, true, true, params, null);

    }

    @Override
    public void onRefreshPage() {

    }

    @Override
    protected void bidaonItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void refreshData() {
    }

    @Override
    protected void LoadMoreData() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        // msg.what carries the request id given to doRequest, which is how replies from the two
        // models reach their own cases.
        switch (msg.what) {
            case MainQueryOrderModel.ACTION_QUERY_ORDER_DETAIL:
                this.model.dismissProgressDialog();
                int success = msg.arg1;
                if (success == BIDABaseModel.SUCCEED) {
                    MainQueryOrderDetailEntity mqb = (MainQueryOrderDetailEntity) msg.obj;
                    // showPrice is set on the adapter before updateData so the new rows are drawn
                    // with the right price setting.
                    showPrice = mqb.isShowPrice();
                    adapter.setShowPrice(showPrice);
                    adapter.updateData(mqb.getRows());
                } else {
                    String message = (String) msg.obj;
                    if (!TextUtils.isEmpty(message)) {
                        showPrompt(getActivity(), BaseActivity.TYPE_TOAST, message, null);
                    }
                }
                break;
            case ShoppingCartModel.ACTION_GET_PAYURL:
                this.spmodel.dismissProgressDialog();
                success = msg.arg1;
                if (success == BIDABaseModel.SUCCEED) {
                    PayURLEntity payURLEntity = (PayURLEntity) msg.obj;
                    onlinePayInfo = payURLEntity.getData();
                    pay();

                } else {
                    // On failure onlinePayInfo stays null, because getPayUrl cleared it, and only
                    // the error text is shown.
                    String message = (String) msg.obj;
                    if (!TextUtils.isEmpty(message)) {
                        showPrompt(getActivity(), BaseActivity.TYPE_TOAST, message, null);
                    }
                }
                break;
            case ShoppingCartModel.ACTION_CANCEL:
                this.spmodel.dismissProgressDialog();
                success = msg.arg1;
                if (success == BIDABaseModel.SUCCEED) {
                    CommonEntity entity = (CommonEntity) msg.obj;
                    // The server's message text is shown even on success; an empty one shows
                    // nothing.
                    String message = entity.getMsgstr();
                    if (!TextUtils.isEmpty(message)) {
                        showPrompt(getActivity(), BaseActivity.TYPE_TOAST, message, null);
                    }

                    // The order list is asked to refresh before it is brought back into view, so
                    // it does not keep showing the order's old state.
                    BaseFragment fragment = (BaseFragment) findFragment(MainQueryOrderFragment.class.getName());
                    fragment.onRefreshPage();
                    backToFragment(MainQueryOrderFragment.class.getName());

                } else {
                    String message = (String) msg.obj;
                    if (!TextUtils.isEmpty(message)) {
                        showPrompt(getActivity(), BaseActivity.TYPE_TOAST, message, null);
                    }
                }
                break;
        }

        // Returning false lets the Handler also run its own handleMessage.
        return false;
    }

    @Override
    public void handlePayFinish(String message) {
        showPrompt(getActivity(), BaseActivity.TYPE_TOAST, message, null);
        // This is the same refresh as after a cancel, but the return to the list is deferred to
        // onResume through isBack.
        BaseFragment fragment = (BaseFragment) findFragment(MainQueryOrderFragment.class.getName());
        fragment.onRefreshPage();
        isBack = true;
    }
}
