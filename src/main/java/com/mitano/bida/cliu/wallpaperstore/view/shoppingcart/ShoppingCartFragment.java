/*
 * Holds the goods added from inventory screens for one trader, keeps the list, the checked total
 * and the tab badge up to date, and starts checkout. Each change to items goes through
 * refreshList, which reloads the adapter and then calls onRefreshPage to recompute the total and
 * the badge. The adapter is given this fragment as its refresh listener, so row changes reach
 * onRefreshPage too. Pressing settle collects the checked goods and sends them for checking. Only
 * a successful reply opens the delivery screen with the goods, trader, total and showPrice flag.
 * traderInfo and showPrice are set from outside through their setters.
 */
package com.mitano.bida.cliu.wallpaperstore.view.shoppingcart;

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

import com.mitano.bida.cliu.wallpaperstore.BIDAMainActivity;
import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.ShoppingCartListAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainInventoryQueryEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.ShoppingCartModel;
import com.mitano.bida.cliu.wallpaperstore.ui.SimpleBadgeView;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车：存放从库存详情加入的商品（只属于一个商户），合计勾选的商品，Tab上显示商品数；
 * 结算时先校验订单（checkOrder），通过后进入快递配送界面
 */
public class ShoppingCartFragment extends BaseFragment implements Handler.Callback {

    /**
     * 购物车里的商品
     */
    private ArrayList<MainInventoryQueryEntity.InventoryQueryInfo> items = new ArrayList<MainInventoryQueryEntity.InventoryQueryInfo>();
    /**
     * 商品所属的商户，第一件商品加入时设定
     */
    private MainTraderEntity.TraderInfo traderInfo;
    /**
     * When false, the total label shows the unauthorized text, no total is passed on, and the
     * adapter receives the same flag.
     */
    private boolean showPrice;

    private ShoppingCartModel model;
    private ShoppingCartListAdapter adapter;
    private ListView lv_shopping_cart;
    private TextView tv_shopping_cart_total_price;
    private Button btn_shopping_cart_settle;

    /**
     * 结算的商品和合计，校验通过后交给快递配送界面
     */
    private ArrayList<MainInventoryQueryEntity.InventoryQueryInfo> checkedItems;
    private String totalPrice;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.shopping_cart, null);
        initComponents();
        model = new ShoppingCartModel(this, getActivity(), getRequestQueue());
        // Fills the new adapter with any goods added before the view existed, because addItem only
        // touches the adapter once it is set.
        refreshList();
        return rootView;
    }

    private void initComponents() {
        configNavHeaderTitle(rootView, getString(R.string.main_activity_label_shopping_cart));
        lv_shopping_cart = (ListView) get(R.id.lv_shopping_cart);
        lv_shopping_cart.setEmptyView(get(R.id.tv_shopping_cart_empty));
        tv_shopping_cart_total_price = (TextView) get(R.id.tv_shopping_cart_total_price);
        btn_shopping_cart_settle = (Button) get(R.id.btn_shopping_cart_settle);
        btn_shopping_cart_settle.setOnClickListener(this);
        // The adapter receives the items list itself, and refreshList passes the same list again
        // on each change.
        adapter = new ShoppingCartListAdapter(getActivity(), items);
        adapter.setOnRefreshPageListener(this);
        lv_shopping_cart.setAdapter(adapter);
    }

    public MainTraderEntity.TraderInfo getTraderInfo() {
        return traderInfo;
    }

    public void setTraderInfo(MainTraderEntity.TraderInfo traderInfo) {
        this.traderInfo = traderInfo;
    }

    /**
     * Takes effect at the next refreshList or onRefreshPage; nothing is redrawn here.
     */
    public void setShowPrice(boolean showPrice) {
        this.showPrice = showPrice;
    }

    /**
     * 加入一件商品，默认勾选
     */
    public void addItem(MainInventoryQueryEntity.InventoryQueryInfo item) {
        // The item is checked before it is added, so it counts in the total at once. The same
        // object is stored, so later changes to it show in the cart.
        item.setChecked(true);
        items.add(item);
        refreshList();
    }

    /**
     * 清空购物车
     */
    public void clearItems() {
        items.clear();
        refreshList();
    }

    /**
     * 移除已勾选（已下单）的商品
     */
    public void clearCheckedItems() {
        // Removal goes through the iterator, because removing inside a for-each loop would throw
        // ConcurrentModificationException.
        Iterator<MainInventoryQueryEntity.InventoryQueryInfo> iterator = items.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isChecked()) {
                iterator.remove();
            }
        }
        refreshList();
    }

    /**
     * 商品增减后重新显示列表
     */
    private void refreshList() {
        // adapter is null until onCreateView, so earlier calls only update items and the badge.
        if (adapter != null) {
            adapter.setShowPrice(showPrice);
            adapter.updateData(items);
            adapter.notifyDataSetChanged();
        }
        onRefreshPage();
    }

    /**
     * 重新计算勾选商品的合计，并更新Tab上的商品数（勾选或数量改变时由列表调用）
     */
    @Override
    public void onRefreshPage() {
        // The label is null before the view exists, so the total is then skipped.
        if (tv_shopping_cart_total_price != null) {
            if (showPrice) {
                // The double is printed with Java's default conversion, so a total of 20 shows as
                // "20.0元".
                tv_shopping_cart_total_price.setText(getCheckedTotal() + "元");
            } else {
                tv_shopping_cart_total_price.setText(getString(R.string.unauthorized));
            }
        }
        // The badge belongs to the main activity. In any other host, only the total label is
        // updated.
        if (getActivity() instanceof BIDAMainActivity) {
            SimpleBadgeView badge = ((BIDAMainActivity) getActivity()).getShoppingCartBadge();
            // 只有带购物车Tab的页面才有Badge
            if (badge != null) {
                // The badge counts cart lines, checked or not, and not the quantities bought.
                if (items.isEmpty()) {
                    badge.hide();
                } else {
                    badge.setText(String.valueOf(items.size()));
                    badge.show();
                }
            }
        }
    }

    /**
     * 勾选商品的合计（每件的totalprice由列表按单价×数量算出）
     */
    private double getCheckedTotal() {
        // Each checked line adds price × number bought. For example, "12.5" × 2 plus "3" × 1 gives
        // 28.0 before keep2Point. The price is parsed from text, so a non-numeric price throws
        // NumberFormatException.
        double total = 0;
        for (MainInventoryQueryEntity.InventoryQueryInfo item : items) {
            if (item.isChecked()) {
                total += Float.parseFloat(item.getPrice()) * item.getNoBuyed();
            }
        }
        return keep2Point(total);
    }

    @Override
    protected void bidaOnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_shopping_cart_settle:
                checkOrder();
                break;
        }
    }

    /**
     * 结算：勾选的商品先交服务端校验
     */
    private void checkOrder() {
        // Rebuilt on each press, so the delivery screen receives the goods that were checked when
        // the last check request was sent.
        checkedItems = new ArrayList<MainInventoryQueryEntity.InventoryQueryInfo>();
        for (MainInventoryQueryEntity.InventoryQueryInfo item : items) {
            if (item.isChecked()) {
                // Any checked line with zero or fewer bought stops the whole checkout with a
                // prompt, before anything is sent.
                if (item.getNoBuyed() <= 0) {
                    showPrompt(getActivity(), BaseActivity.TYPE_TOAST, getString(R.string.shopping_cart_prompt_error_goods_no_error), null);
                    return;
                }
                checkedItems.add(item);
            }
        }
        // Also stops, with the same prompt, when no trader has been set.
        if (checkedItems.isEmpty() || traderInfo == null) {
            showPrompt(getActivity(), BaseActivity.TYPE_TOAST, "请选择要结算的商品", null);
            return;
        }
        // 不显示价格时不计合计，快递配送界面也不会用到
        totalPrice = showPrice ? String.valueOf(getCheckedTotal()) : null;

        LoginEntity loginEntity = getLoginEntity();
        String userId = loginEntity.getUser().getUserId();
        String password = getUserInfor("md5_password");
        // tokens carries the user, password, trader and customer ids. orders holds one object per
        // checked line, for example [{"pn":"A1","bn":"B2","warehouseId":"W1","number":2}].
        JSONObject tokens = new JSONObject();
        JSONArray orders = new JSONArray();
        try {
            tokens.put("userId", userId);
            tokens.put("password", password);
            tokens.put("traderId", traderInfo.getTraderId());
            tokens.put("customerId", traderInfo.getCustomerId());
            for (MainInventoryQueryEntity.InventoryQueryInfo item : checkedItems) {
                JSONObject order = new JSONObject();
                order.put("pn", item.getPn());
                order.put("bn", item.getBn());
                order.put("warehouseId", item.getWarehouseId());
                order.put("number", item.getNoBuyed());
                orders.put(order);
            }
        } catch (JSONException e) {
            // A failed put is only logged, and the request is still sent with what was built.
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("tokens", tokens.toString());
        params.put("orders", orders.toString());
        model.doRequest(ShoppingCartModel.ACTION_CHECK_ORDERS, true, true, params, null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only the check-order reply is handled; any other what value just returns false.
        switch (msg.what) {
            case ShoppingCartModel.ACTION_CHECK_ORDERS:
                model.dismissProgressDialog();
                if (msg.arg1 == BIDABaseModel.SUCCEED) {
                    Bundle bundle = new Bundle();
                    // The goods stay in the cart here. checkedItems and totalPrice are the values
                    // stored when the request was sent.
                    bundle.putSerializable("order", checkedItems);
                    bundle.putSerializable("trader_info", traderInfo);
                    // This is null when showPrice is false.
                    bundle.putString("order_total_price", totalPrice);
                    bundle.putBoolean("showPrice", showPrice);
                    startFragment(new ShoppingCartExpressDeliveryFragment(), bundle);
                } else {
                    String message = (String) msg.obj;
                    if (!TextUtils.isEmpty(message)) {
                        showPrompt(getActivity(), BaseActivity.TYPE_TOAST, message, null);
                    }
                }
                break;
        }
        return false;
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
}
