/*
 * Shows one inventory row passed in the fragment arguments and lets store clerks and store admins
 * pick a quantity and add it to the shopping cart. onCreateView reads the row, the trader and the
 * show_price flag from the arguments, then initComponents binds the views and installs the
 * quantity watcher, and setValues fills the fields and seeds the quantity with "1". Clicks arrive
 * in bidaOnClick: the minus and plus buttons step the quantity, and the cart button checks sale
 * state, quantity and stock before calling addIntoShoppingCart. That method hands the row to the
 * ShoppingCartFragment found by class name, and asks first when the cart already carries a
 * different trader.
 */
package com.mitano.bida.cliu.wallpaperstore.view.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.DialogConfigEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainInventoryQueryEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderEntity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;
import com.mitano.bida.cliu.wallpaperstore.view.shoppingcart.ShoppingCartFragment;

import java.math.BigDecimal;

public class MainInventoryQueryDetailFragment extends BaseFragment implements Handler.Callback {
    private TextView pn;
    private TextView pname;
    private TextView bn;
    private TextView num;
    private TextView info;
    private TextView unit;
    private TextView spec;
    private TextView price;
    private ImageButton payAdd;
    private EditText payContent;
    private ImageButton payRedu;
    private Button shopCar;
    /**
     * The row being shown; it stays null when arguments are missing, and every later step that
     * reads it then backs out.
     */
    private MainInventoryQueryEntity.InventoryQueryInfo inventoryQueryInfo;
    private MainTraderEntity.TraderInfo traderInfo;
    /**
     * Controls the price row here and is passed on to the cart in addIntoShoppingCart.
     */
    private boolean showPrice;
    private View inventory_query_price_upline;
    private LinearLayout inventory_query_price_container;
    private RelativeLayout rl_count_container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_inventory_query_detail, null);
        Bundle bundle = getArguments();
        // Execution continues after onBackPressed, so initComponents and setValues still run with
        // null data.
        if (bundle != null) {
            inventoryQueryInfo = (MainInventoryQueryEntity.InventoryQueryInfo) bundle.getSerializable(MainInventoryQueryEntity.class.getSimpleName());
            traderInfo = (MainTraderEntity.TraderInfo) bundle.getSerializable("trader_info");
            showPrice = bundle.getBoolean("show_price");
        } else {
            showPrompt(getActivity(), BaseActivity.TYPE_TOAST, getString(R.string.main_trader_detail_prompt_error_null_data), null);
            getActivity().onBackPressed();
        }
        initComponents();
        setValues();
        return rootView;
    }

    private void initComponents() {
        showLeftButton(rootView);
        configNavHeaderTitle(rootView, getString(R.string.inventory_query_detail_title));
        pn = (TextView) get(R.id.inventory_query_model);
        pname = (TextView) get(R.id.inventory_query_name);
        bn = (TextView) get(R.id.inventory_query_bn);
        num = (TextView) get(R.id.inventory_query_stock);
        info = (TextView) get(R.id.inventory_query_inventory_info);
        unit = (TextView) get(R.id.inventory_query_unit);
        spec = (TextView) get(R.id.inventory_query_spec);
        price = (TextView) get(R.id.inventory_query_price);
        payAdd = (ImageButton) get(R.id.inventory_query_pay_num_add);
        payContent = (EditText) get(R.id.inventory_query_pay_num_content);
        payRedu = (ImageButton) get(R.id.inventory_query_pay_num_redu);
        shopCar = (Button) get(R.id.inventory_query_shop_car);
        rl_count_container = (RelativeLayout) get(R.id.rl_count_container);
        // Only store clerks and store admins see the quantity stepper and the cart button; for
        // other roles both are GONE and cannot be clicked.
        int roleId = getRoleId();
        if (BaseActivity.ROLE_STORE_CLERK == roleId || BaseActivity.ROLE_STORE_ADMIN == roleId) {
            shopCar.setVisibility(View.VISIBLE);
            rl_count_container.setVisibility(View.VISIBLE);
        } else {
            shopCar.setVisibility(View.GONE);
            rl_count_container.setVisibility(View.GONE);
        }
        inventory_query_price_upline = get(R.id.inventory_query_price_upline);
        inventory_query_price_container = (LinearLayout) get(R.id.inventory_query_price_container);
        payAdd.setOnClickListener(this);
        payRedu.setOnClickListener(this);
        shopCar.setOnClickListener(this);

        // Restores the previous text when the input is not a valid positive quantity
        payContent.addTextChangedListener(new TextWatcher() {
            // previousStr remembers the text before the latest user edit; isSet marks that the
            // next onTextChanged comes from this watcher's own setText and must be skipped once.
            String previousStr = "";
            boolean isSet = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isSet) {
                    isSet = false;
                    return;
                }
                // Empty text is let through so the user can clear the field and retype; the cart
                // button rejects empty text.
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                // Nothing is checked until a row is loaded; setValues' setText("1") also passes
                // through here.
                if (inventoryQueryInfo == null) {
                    return;
                }
                int max = Integer.MAX_VALUE;

                // Any non-digit (for example "-" or "1a" typed over "1") restores the previous
                // text, "1", with the cursor at its end, position 1.
                if (!TextUtils.isDigitsOnly(s.toString())) {
                    // Set before setText, because setText fires beforeTextChanged and
                    // onTextChanged again; without the flag previousStr would be overwritten by
                    // the bad text and the restore would be re-checked.
                    isSet = true;
                    int selection = 0;
                    if (!TextUtils.isEmpty(previousStr)) {
                        selection = previousStr.length();
                    }

                    payContent.setText(previousStr);
                    // With no previous text the field is just emptied and no selection is set.
                    if (!TextUtils.isEmpty(previousStr)) {
                        payContent.setSelection(selection);
                    }
                    return;
                }
                // Read at any length, so a number too long for an int fails the max check.
                double num = new BigDecimal(s.toString()).doubleValue();
                // A zero, typed or left by a deletion (e.g. deleting the "1" from "10" leaves
                // "0"), puts the previous text back.
                if ((num <= 0) || ((count >= 1) && (num > max))) {
                    // Same restore path as for non-digits, for zero or an overlarge value.
                    isSet = true;
                    int selection = 0;
                    if (!TextUtils.isEmpty(previousStr)) {
                        selection = previousStr.length();
                    }

                    payContent.setText(previousStr);
                    if (!TextUtils.isEmpty(previousStr)) {
                        payContent.setSelection(selection);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Skipped during a restore so the remembered good text survives until
                // onTextChanged clears isSet.
                if (!isSet) {
                    previousStr = s + "";
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setValues() {
        if (inventoryQueryInfo != null) {
            // The displayed stock comes from getNumberShow, while the stock check in bidaOnClick
            // parses getNumber.
            String nums = inventoryQueryInfo.getNumberShow();
            pn.setText(inventoryQueryInfo.getPn());
            pname.setText(inventoryQueryInfo.getPname());
            bn.setText(inventoryQueryInfo.getBn());
            num.setText(nums);
            info.setText(inventoryQueryInfo.getWarehouseName());
            if (showPrice) {
                inventory_query_price_upline.setVisibility(View.VISIBLE);
                inventory_query_price_container.setVisibility(View.VISIBLE);
                price.setText(inventoryQueryInfo.getPrice());
            } else {
                inventory_query_price_upline.setVisibility(View.GONE);
                inventory_query_price_container.setVisibility(View.GONE);
            }
            unit.setText(inventoryQueryInfo.getUnit());
            spec.setText(inventoryQueryInfo.getSpec());
            // Seeds the quantity at 1, which passes the watcher since it is a positive number.
            payContent.setText("1");
        } else {
            showPrompt(getActivity(), BaseActivity.TYPE_TOAST, getString(R.string.main_trader_detail_prompt_error_null_data), null);
            getActivity().onBackPressed();
        }
    }

    /**
     * No messages are handled here; every message returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {

            default:
                return false;
        }

    }

    @Override
    protected void bidaOnClick(View v) {
        switch (v.getId()) {

            // Decrements but never below 1: "3" becomes "2", while "1" would give 0 and the text
            // is left as is.
            case R.id.inventory_query_pay_num_redu: {
                if (!TextUtils.isEmpty(payContent.getText())) {
                    if (TextUtils.isDigitsOnly(payContent.getText().toString().trim())) {
                        int nums = Integer.parseInt(payContent.getText().toString().trim()) - 1;
                        if (nums > 0) {
                            payContent.setText("" + nums);
                            payContent.setSelection(("" + nums).length());
                        }

                    }
                }
                break;
            }

            // Increments and moves the cursor to the end, e.g. "9" becomes "10" with the selection
            // at 2.
            case R.id.inventory_query_pay_num_add: {
                if (!TextUtils.isEmpty(payContent.getText())) {
                    if (TextUtils.isDigitsOnly(payContent.getText().toString().trim())) {
                        int nums = Integer.parseInt(payContent.getText().toString().trim());
                        int max = Integer.MAX_VALUE;
                        if (++nums <= max) {
                            payContent.setText("" + nums);
                            payContent.setSelection(("" + nums).length());
                        }
                    }
                }
                break;
            }
            // Checks run in order: off-sale, then unsalable, then quantity format, then stock; the
            // first failing check shows a toast and stops.
            case R.id.inventory_query_shop_car:
                if (inventoryQueryInfo.isSaleOut()) {
                    showPrompt(getActivity(), BaseActivity.TYPE_TOAST, "已经下架的商品不能加入购入车！", null);
                } else if (inventoryQueryInfo.isUnsolable()) {
                    showPrompt(getActivity(), BaseActivity.TYPE_TOAST, "滞销的商品不能加入购入车！", null);
                } else {
                    if (TextUtils.isEmpty(payContent.getText()) || !TextUtils.isDigitsOnly(payContent.getText().toString().trim())) {
                        showPrompt(getActivity(), BaseActivity.TYPE_TOAST, getString(R.string.shopping_cart_prompt_error_goods_no_error), null);
                    } else {
                        int nums = Integer.parseInt(payContent.getText().toString().trim());
                        // Stock is parsed as a float, so a quantity above it asks for confirmation
                        // with the trader's over-stock message: with stock "5.5", quantity 6 opens
                        // the dialog and 5 is added directly.
                        float noReseved = Float.parseFloat(inventoryQueryInfo.getNumber());
                        if (nums > noReseved) {
                            // Copied into a final local so the dialog listener can use it after
                            // this method returns.
                            final int no = nums;
                            DialogConfigEntity dce = new DialogConfigEntity();
                            dce.setCanceDialogMessage(traderInfo.getOverMsg());
                            dce.setCanceDialogPromptListener(new BaseActivity.PromptListener() {
                                @Override
                                public void postiveOnclick() {
                                    addIntoShoppingCart(no);
                                }

                                // Cancelling the over-stock dialog adds nothing.
                                @Override
                                public void NagativeOnClick() {
                                }

                            });
                            showPrompt(getActivity(), BaseActivity.TYPE_CANCEL_DIALOG, traderInfo.getOverMsg(), dce);
                        } else {
                            addIntoShoppingCart(nums);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Puts the quantity on the object returned by copyItsSelf and sends that object to the cart,
     * not the displayed row.
     */
    private void addIntoShoppingCart(int nums) {
        final MainInventoryQueryEntity.InventoryQueryInfo item = inventoryQueryInfo.copyItsSelf();
        item.setNoBuyed(nums);
        // With no ShoppingCartFragment found, nothing is added and no prompt is shown.
        final ShoppingCartFragment shoppingCartFragment = (ShoppingCartFragment) findFragment(ShoppingCartFragment.class.getName());
        if (shoppingCartFragment == null) {
            return;
        }
        // Set before the trader check, so the cart's price flag changes even if the user later
        // cancels the dialog.
        shoppingCartFragment.setShowPrice(showPrice);
        // When the cart already holds a different trader ID, confirming clears it, adds this item
        // and switches the trader; cancelling leaves the cart untouched.
        if ((shoppingCartFragment.getTraderInfo() != null) && (!shoppingCartFragment.getTraderInfo().getTraderId().equals(traderInfo.getTraderId()))) {
            DialogConfigEntity dce = new DialogConfigEntity();
            dce.setCanceDialogMessage(getString(R.string.inventory_query_prompt_error_different_trader));
            dce.setCanceDialogPromptListener(new BaseActivity.PromptListener() {
                @Override
                public void postiveOnclick() {
                    shoppingCartFragment.clearItems();
                    shoppingCartFragment.addItem(item);
                    shoppingCartFragment.setTraderInfo(traderInfo);
                }

                @Override
                public void NagativeOnClick() {
                }

            });
            showPrompt(getActivity(), BaseActivity.TYPE_CANCEL_DIALOG, getString(R.string.inventory_query_prompt_error_different_trader), dce);
        } else {
            // Same trader, or no trader yet: the item is added, and the first add also records
            // this trader on the cart.
            shoppingCartFragment.addItem(item);
            if (shoppingCartFragment.getTraderInfo() == null) {
                shoppingCartFragment.setTraderInfo(traderInfo);
            }
        }
    }

    /**
     * Empty overrides of BaseFragment hooks; this screen has no refresh or list behaviour.
     */
    @Override
    public void onRefreshPage() {

    }

    @Override
    protected void bidaonItemClick(AdapterView<?> parent, View view,
                                   int position, long id) {

    }

    @Override
    protected void refreshData() {

    }

    @Override
    protected void LoadMoreData() {

    }

}
