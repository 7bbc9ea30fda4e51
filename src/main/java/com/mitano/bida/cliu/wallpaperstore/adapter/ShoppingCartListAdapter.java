/*
 * Shows each cart line with its part number, name, quantity field and line total, and keeps the
 * item's quantity, total price and checked state in step with what the user enters. Binding
 * computes the total as unit price times quantity, writes it back to the item, and wires the
 * checkbox, a quantity watcher and the plus and minus buttons to the row's current item. Every
 * edit the watcher accepts goes through refreshData, which updates the item and calls the page
 * refresh listener so the page can recompute. When showPrice is false, the price and total views
 * show the unauthorized text instead of numbers.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.MainInventoryQueryEntity;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;

import java.math.BigDecimal;
import java.util.List;

/**
 * 购物车订单列表
 */
public class ShoppingCartListAdapter extends BIDABaseAdapter<MainInventoryQueryEntity.InventoryQueryInfo> {

    /**
     * Called after a checkbox change and after each accepted quantity change; when null, nothing
     * is notified.
     */
    private BaseActivity.OnRefreshPageListener onRefreshPageListener;
    /**
     * Chooses between real prices and the unauthorized text; it is read on each bind and in
     * refreshData, so a change shows on the next redraw.
     */
    private boolean showPrice;
    private Context context;

    public boolean isShowPrice() {
        return showPrice;
    }

    public void setShowPrice(boolean showPrice) {
        this.showPrice = showPrice;
    }

    public ShoppingCartListAdapter(Context context, List<MainInventoryQueryEntity.InventoryQueryInfo> objects) {
        super(context, objects);
        this.context = context;
    }

    public BaseActivity.OnRefreshPageListener getOnRefreshPageListener() {
        return onRefreshPageListener;
    }

    public void setOnRefreshPageListener(BaseActivity.OnRefreshPageListener onRefreshPageListener) {
        this.onRefreshPageListener = onRefreshPageListener;
    }

    @Override
    public View getSpecifiedView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            rowView = View.inflate(context, R.layout.shopping_cart_list_item, null);
        }
        final MainInventoryQueryEntity.InventoryQueryInfo item = getItem(position);
        String pn = item.getPn();
        String pname = item.getPname();
        // Literal fallback used only when context is null; otherwise the string resource replaces
        // it.
        String weiShouQuan = "未授权";
        if (context != null) {
            weiShouQuan = context.getString(R.string.unauthorized);
        }

        final int number = item.getNoBuyed();
        final String numberStr = String.valueOf(number);
        String priceStr = item.getPrice();
        // The price string must parse as a float, or Float.parseFloat throws; e.g. price "12.5"
        // with 3 bought gives 37.5, and "37.5" is written back as the item's total.
        float price = Float.parseFloat(priceStr);
        float sum = price * number;
        final String sumStr = String.valueOf(sum);
        item.setTotalprice(sumStr);
        boolean isChecked = item.isChecked();
        CheckBox cb_shopping_cart_is_checked = (CheckBox) ViewHolder.get(rowView, R.id.cb_shopping_cart_is_checked);
        // The previous bind's listener is dropped first, so setChecked does not change the item a
        // recycled row showed before. The new listener ties the checkbox to this row's item.
        cb_shopping_cart_is_checked.setOnCheckedChangeListener(null);
        cb_shopping_cart_is_checked.setChecked(isChecked);
        cb_shopping_cart_is_checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The item's checked flag follows the box, and the page is told so it can reflect
                // the new selection.
                item.setChecked(isChecked);
                if (onRefreshPageListener != null) {
                    onRefreshPageListener.onRefreshPage();
                }
            }
        });
        TextView tv_shopping_cart_pn_value = (TextView) ViewHolder.get(rowView, R.id.tv_shopping_cart_pn_value);
        tv_shopping_cart_pn_value.setText(pn);

        TextView tv_shopping_cart_good_name_value = (TextView) ViewHolder.get(rowView, R.id.tv_shopping_cart_good_name_value);
        tv_shopping_cart_good_name_value.setText(pname);

        TextView tv_shopping_cart_good_price_value = (TextView) ViewHolder.get(rowView, R.id.tv_shopping_cart_good_price_value);

        final EditText et_shopping_cart_input = (EditText) ViewHolder.get(rowView, R.id.et_shopping_cart_input);
        // The quantity is set after the previous bind's watcher is removed and before this bind's
        // watcher is attached, so no watcher reacts to it.
        TextWatcher previousWatcher = (TextWatcher) et_shopping_cart_input.getTag(R.id.et_shopping_cart_input);
        et_shopping_cart_input.removeTextChangedListener(previousWatcher);
        et_shopping_cart_input.setText(numberStr);
        final TextView tv_shopping_cart_unit_goods_sum = (TextView) ViewHolder.get(rowView, R.id.tv_shopping_cart_unit_goods_sum);
        if (showPrice) {
            tv_shopping_cart_good_price_value.setText(priceStr);
            tv_shopping_cart_unit_goods_sum.setText(sumStr);
        } else {
            tv_shopping_cart_good_price_value.setText(weiShouQuan);
            tv_shopping_cart_unit_goods_sum.setText(weiShouQuan);
        }
        TextWatcher watcher = new TextWatcher() {
            // Set while the watcher itself puts back the previous text; the onTextChanged call
            // caused by that setText is skipped once and the flag cleared.
            boolean isSet = false;
            // Text as it stood before the current change, captured in beforeTextChanged while no
            // revert is running; a revert restores it with the cursor at its end.
            String previousStr = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isSet) {
                    isSet = false;
                    return;
                }

                // An empty field counts as quantity 0: the item and total are updated, but the
                // field is left empty.
                if (TextUtils.isEmpty(s)) {
                    refreshData(item, 0, et_shopping_cart_input, tv_shopping_cart_unit_goods_sum);
                    return;
                }

                if (item == null) {
                    return;
                }

                int max = Integer.MAX_VALUE;
                // Any non-digit character, e.g. a pasted "3a", is undone by restoring the previous
                // text.
                if (!TextUtils.isDigitsOnly(s.toString())) {
                    isSet = true;
                    int selection = 0;
                    if (!TextUtils.isEmpty(previousStr)) {
                        selection = previousStr.length();
                    }
                    et_shopping_cart_input.setText(previousStr);
                    if (!TextUtils.isEmpty(previousStr)) {
                        et_shopping_cart_input.setSelection(selection);
                    }
                } else {
                    // Read at any length, so a number too long for an int fails the max check.
                    double num = new BigDecimal(s.toString()).doubleValue();
                    // count 0 means only deletion happened: deleting the "1" from "10" leaves 0,
                    // which is reverted to "10". count of 1 or more means text was inserted:
                    // typing "0" after "2147483647" exceeds Integer.MAX_VALUE and is reverted.
                    // Typing "0" into an empty field has count 1 and value 0, so it is accepted.
                    if (count == 0 && num <= 0 || count >= 1 && (num > max)) {
                        isSet = true;
                        int selection = 0;
                        if (!TextUtils.isEmpty(previousStr)) {
                            selection = previousStr.length();
                        }
                        et_shopping_cart_input.setText(previousStr);
                        if (!TextUtils.isEmpty(previousStr)) {
                            et_shopping_cart_input.setSelection(selection);
                        }
                    } else {
                        // Accepted value, e.g. deleting "2" from "12" leaves 1; the cast stays in
                        // range because values above Integer.MAX_VALUE never get here.
                        refreshData(item, (int) num, et_shopping_cart_input, tv_shopping_cart_unit_goods_sum);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // During a revert the text before the change is the rejected value, so previousStr
                // is left as it was.
                if (!isSet) {
                    previousStr = "" + s;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        et_shopping_cart_input.addTextChangedListener(watcher);
        // Stores this watcher on the field, keyed by its id, so the next bind of this recycled row
        // can remove it before setting a new quantity.
        et_shopping_cart_input.setTag(R.id.et_shopping_cart_input, watcher);

        ImageButton imgbtn_tv_shopping_cart_reduce = (ImageButton) ViewHolder.get(rowView, R.id.imgbtn_tv_shopping_cart_reduce);
        // Lowers the field by one only while the result stays above 0, so this button never goes
        // below 1; the new text passes through the watcher, which updates the item and total.
        imgbtn_tv_shopping_cart_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(et_shopping_cart_input.getText()) && TextUtils.isDigitsOnly(et_shopping_cart_input.getText().toString().trim())) {
                    int nums = Integer.parseInt(et_shopping_cart_input.getText().toString().trim());
                    nums = nums - 1;
                    if (nums > 0) {
                        et_shopping_cart_input.setText(nums + "");
                        et_shopping_cart_input.setSelection((nums + "").length());
                    }
                }
            }
        });

        ImageButton imgbtn_tv_shopping_cart_add = (ImageButton) ViewHolder.get(rowView, R.id.imgbtn_tv_shopping_cart_add);
        // Raises the field by one; like the minus button, it acts only when the trimmed text is
        // all digits, and it changes the item through the watcher rather than directly.
        imgbtn_tv_shopping_cart_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(et_shopping_cart_input.getText()) && TextUtils.isDigitsOnly(et_shopping_cart_input.getText().toString().trim())) {
                    int nums = Integer.parseInt(et_shopping_cart_input.getText().toString().trim());
                    int max = Integer.MAX_VALUE;
                    nums = nums + 1;
                    if (nums <= max) {
                        et_shopping_cart_input.setText(nums + "");
                        et_shopping_cart_input.setSelection((nums + "").length());
                    }
                }
            }
        });
        return rowView;
    }

    /**
     * Writes number as the item's quantity, recomputes its total as number times unit price, shows
     * the total or the unauthorized text, then notifies the page. It leaves the quantity field and
     * price view untouched, since the field already holds the user's text.
     */
    private void refreshData(MainInventoryQueryEntity.InventoryQueryInfo item, int number, EditText et_shopping_cart_input, TextView tv_shopping_cart_unit_goods_sum) {
        String weiShouQuan = "未授权";
        if (context != null) {
            weiShouQuan = context.getString(R.string.unauthorized);
        }
        item.setNoBuyed(number);
        float price = Float.parseFloat(item.getPrice());
        float sum = number * price;
        final String sumStr = String.valueOf(sum);
        item.setTotalprice(sumStr);
        if (showPrice) {
            tv_shopping_cart_unit_goods_sum.setText(sumStr);
        } else {
            tv_shopping_cart_unit_goods_sum.setText(weiShouQuan);
        }
        if (onRefreshPageListener != null) {
            onRefreshPageListener.onRefreshPage();
        }
    }


}
