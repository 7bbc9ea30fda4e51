/*
 * Fills one list row per salesperson with the name, sales amount, sales count and customer count.
 * Unlike SalesManListAdapter, the items are already Data rows, so there is no nested lookup. The
 * view is inflated from salesman_statics_item only when no reused view is passed in.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.SalesManStaticsEntity;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.util.List;

/**
 * 业务员统计：每个业务员一行
 */
public class SalesManStatisticsAdapter extends BIDABaseAdapter<SalesManStaticsEntity.Data> {

    public SalesManStatisticsAdapter(Context context, int defaultImageId, List<SalesManStaticsEntity.Data> objects) {
        super(context, defaultImageId, objects);
    }

    @Override
    protected View getSpecifiedView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.salesman_statics_item, null);
        }

        // Each text is rewritten on every bind, so a recycled row never shows the previous
        // salesperson's figures.
        SalesManStaticsEntity.Data item = getItem(position);

        TextView tv_salesman_name = ViewHolder.get(convertView, R.id.tv_salesman_name);
        tv_salesman_name.setText(item.getSalesManName());

        TextView tv_sales_amount = ViewHolder.get(convertView, R.id.tv_sales_amount);
        tv_sales_amount.setText(item.getSalesAmount());

        TextView tv_sales_num = ViewHolder.get(convertView, R.id.tv_sales_num);
        tv_sales_num.setText(item.getSalesNum());

        TextView tv_customer_count = ViewHolder.get(convertView, R.id.tv_customer_count);
        tv_customer_count.setText(item.getCustomerCount());

        return convertView;
    }
}
