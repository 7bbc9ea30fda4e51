/*
 * Binds each CustomerProfileSalesRecordEntity to a customer_profile_sales_record_item row with
 * bill date, product name, quantity and amount, each as the entity returns it.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileSalesRecordEntity;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.util.List;

/**
 * <p>客户销售记录</p>
 * 1. implement the getSpecifiedView method in the abstract class BIDABaseAdapter
 */
public class CustomerProfileSalesRecordAdapter extends BIDABaseAdapter<CustomerProfileSalesRecordEntity> {

    public CustomerProfileSalesRecordAdapter(Context context, int defaultImageId, List<CustomerProfileSalesRecordEntity> objects) {
        super(context, defaultImageId, objects);
    }

    // implements the abstract getSpecifiedView method
    @Override
    public View getSpecifiedView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled row is offered. A reused row gets all four fields
            // rewritten below.
            convertView = View.inflate(context, R.layout.customer_profile_sales_record_item, null);
        }

        CustomerProfileSalesRecordEntity recordEntity = getItem(position);

        // getItem returns null only for a position outside the list. Then nothing is set, and the
        // row keeps its earlier text.
        if (recordEntity != null) {
            TextView tv_date = ViewHolder.get(convertView, R.id.tv_date);
            tv_date.setText(recordEntity.getBillDate());

            TextView tv_product = ViewHolder.get(convertView, R.id.tv_product);
            tv_product.setText(recordEntity.getProductName());

            TextView tv_qty = ViewHolder.get(convertView, R.id.tv_qty);
            tv_qty.setText(recordEntity.getQty());

            TextView tv_amount = ViewHolder.get(convertView, R.id.tv_amount);
            // The amount is set with no currency sign, unlike the order list adapters, which
            // prefix ¥.
            tv_amount.setText(recordEntity.getAmount());
        }

        return convertView;
    }
}
