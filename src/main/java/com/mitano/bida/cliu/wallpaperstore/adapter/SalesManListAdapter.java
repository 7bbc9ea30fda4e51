/*
 * Fills list rows with a salesperson's daily figures. Each item is a whole SalesManEntity, and its
 * nested data becomes one row: sales amount, sales count, order count, customer count and visit
 * count. getSpecifiedView is the row builder for the BIDABaseAdapter base. It inflates
 * salesman_list_item only when no view is passed in for reuse.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.SalesManEntity;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.util.List;

/**
 * 业务员首页今日业务：整个返回作为一行
 */
public class SalesManListAdapter extends BIDABaseAdapter<SalesManEntity> {

    public SalesManListAdapter(Context context, int defaultImageId, List<SalesManEntity> objects) {
        super(context, defaultImageId, objects);
    }

    @Override
    protected View getSpecifiedView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so root layout attributes that need a parent are ignored.
            convertView = View.inflate(context, R.layout.salesman_list_item, null);
        }

        SalesManEntity item = getItem(position);
        // Requires data to be non-null, since every field below is read from it.
        SalesManEntity.Data data = item.getData();

        // Every text is set on each call, so a reused row never keeps figures from an earlier
        // position.
        TextView tv_sales_amount = ViewHolder.get(convertView, R.id.tv_sales_amount);
        tv_sales_amount.setText(data.getSalesAmount());

        TextView tv_sales_num = ViewHolder.get(convertView, R.id.tv_sales_num);
        tv_sales_num.setText(data.getSalesNum());

        TextView tv_order_count = ViewHolder.get(convertView, R.id.tv_order_count);
        tv_order_count.setText(data.getOrderCount());

        TextView tv_customer_count = ViewHolder.get(convertView, R.id.tv_customer_count);
        tv_customer_count.setText(data.getCustomerCount());

        TextView tv_visit_count = ViewHolder.get(convertView, R.id.tv_visit_count);
        tv_visit_count.setText(data.getVisitCount());

        return convertView;
    }
}
