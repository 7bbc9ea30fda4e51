/*
 * Renders customer warning rows, each showing a customer name and three months of figures from the
 * entry's down-sales list. The list is read by index and shown in reverse order: entry 2 fills the
 * month1 column, entry 1 month2, and entry 0 month3. Quantities pass through convert to drop
 * needless decimal zeros, while month names and shipment counts are set as they come.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerWarningEntity;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.math.BigDecimal;
import java.util.List;

public class CustomerWarningAdapter extends BIDABaseAdapter<CustomerWarningEntity> {

    public CustomerWarningAdapter(Context context, List<CustomerWarningEntity> objects) {
        super(context, objects);
    }

    @Override
    protected View getSpecifiedView(int position, View convertView,ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.customer_warning_item, null);
        }

        TextView customer_warning_customerName = ViewHolder.get(convertView, R.id.customer_warning_customerName);
        TextView customer_warning_month1 = ViewHolder.get(convertView, R.id.customer_warning_month1);
        TextView customer_warning_month2 = ViewHolder.get(convertView, R.id.customer_warning_month2);
        TextView customer_warning_month3 = ViewHolder.get(convertView, R.id.customer_warning_month3);

        TextView customer_warning_month1_qty = ViewHolder.get(convertView, R.id.customer_warning_month1_qty);
        TextView customer_warning_month2_qty = ViewHolder.get(convertView, R.id.customer_warning_month2_qty);
        TextView customer_warning_month3_qty = ViewHolder.get(convertView, R.id.customer_warning_month3_qty);
        TextView customer_warning_month1_shipmentCount = ViewHolder.get(convertView, R.id.customer_warning_month1_shipmentCount);
        TextView customer_warning_month2_shipmentCount = ViewHolder.get(convertView, R.id.customer_warning_month2_shipmentCount);
        TextView customer_warning_month3_shipmentCount = ViewHolder.get(convertView, R.id.customer_warning_month3_shipmentCount);

        // The item is used without a null check, so each position must hold an entry.
        CustomerWarningEntity customerWarningEntity = getItem(position);

        customer_warning_customerName.setText(customerWarningEntity.getCustomerName());

        List<CustomerWarningEntity.WarningMonth> downSales = customerWarningEntity.getDownSales();
        // When the down-sales list is null, nothing below runs, so the month columns keep the text
        // a reused row already had.
        if(downSales != null){
            // Index access needs at least three entries; a shorter list throws
            // IndexOutOfBoundsException, and entries past index 2 are ignored.
            CustomerWarningEntity.WarningMonth warningMonth1 = downSales.get(0);
            CustomerWarningEntity.WarningMonth warningMonth2 = downSales.get(1);
            CustomerWarningEntity.WarningMonth warningMonth3 = downSales.get(2);

            // For a list of Jan, Feb, Mar, the month1 column shows Mar, month2 shows Feb and
            // month3 shows Jan.
            if(warningMonth3!=null){
                customer_warning_month1.setText(warningMonth3.getMonth());
                customer_warning_month1_qty.setText(convert(warningMonth3.getQty()));
                customer_warning_month1_shipmentCount.setText(warningMonth3.getShipmentCount());
            }else{
                // A null entry blanks all three fields of its column, so a reused row does not
                // keep old values there.
                customer_warning_month1.setText("");
                customer_warning_month1_qty.setText("");
                customer_warning_month1_shipmentCount.setText("");
            }
            if(warningMonth2!=null){
                customer_warning_month2.setText(warningMonth2.getMonth());
                customer_warning_month2_qty.setText(convert(warningMonth2.getQty()));
                customer_warning_month2_shipmentCount.setText(warningMonth2.getShipmentCount());
            }else{
                customer_warning_month2.setText("");
                customer_warning_month2_qty.setText("");
                customer_warning_month2_shipmentCount.setText("");
            }
            if(warningMonth1!=null){
                customer_warning_month3.setText(warningMonth1.getMonth());
                customer_warning_month3_qty.setText(convert(warningMonth1.getQty()));
                customer_warning_month3_shipmentCount.setText(warningMonth1.getShipmentCount());
            }else{
                customer_warning_month3.setText("");
                customer_warning_month3_qty.setText("");
                customer_warning_month3_shipmentCount.setText("");
            }
        }



        return convertView;
    }

    /**
     * 数量去掉多余的小数位，例如 12.0 显示为 12
     */
    private String convert(double qty) {
        // String.valueOf hands BigDecimal the short decimal text instead of the double's exact
        // binary value, so 0.1 stays 0.1. stripTrailingZeros then turns 12.0 into 12, and 1.5
        // stays 1.5. toPlainString avoids exponent form, so 100.0, which strips to 1E+2, still
        // prints as "100".
        return new BigDecimal(String.valueOf(qty)).stripTrailingZeros().toPlainString();
    }
}
