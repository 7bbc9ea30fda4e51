/*
 * Shows the boss home page's daily sales figures. Each BossEntityV2 in the list becomes one
 * boss_list_item_v2 row, and the row's nine text views are filled from the entity's nested Data
 * object.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.BossEntityV2;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.util.List;

/**
 * 老板首页今日销售：整个返回作为一行
 */
public class BossListAdapterV2 extends BIDABaseAdapter<BossEntityV2> {

    public BossListAdapterV2(Context context, int defaultImageId, List<BossEntityV2> objects) {
        super(context, defaultImageId, objects);
    }

    @Override
    protected View getSpecifiedView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled row is offered. A reused row keeps the same view ids,
            // so the lookups below work on it too.
            convertView = View.inflate(context, R.layout.boss_list_item_v2, null);
        }

        BossEntityV2 item = getItem(position);
        // All nine values come from this nested Data, not from the entity itself, so the entity at
        // each position must carry one.
        BossEntityV2.Data data = item.getData();

        TextView tv_daily_sales_amount = ViewHolder.get(convertView, R.id.tv_daily_sales_amount);
        // After daily sales amount come received amount, daily sales count, order count and
        // percent, returns count and amount, and the two Pm values. Each is set exactly as
        // returned, with no formatting.
        tv_daily_sales_amount.setText(data.getDailySalesAmount());

        TextView tv_receive_amount = ViewHolder.get(convertView, R.id.tv_receive_amount);
        tv_receive_amount.setText(data.getReceiveAmount());

        TextView tv_daily_sales_count = ViewHolder.get(convertView, R.id.tv_daily_sales_count);
        tv_daily_sales_count.setText(data.getDailySalesCount());

        TextView tv_order_count = ViewHolder.get(convertView, R.id.tv_order_count);
        tv_order_count.setText(data.getOrderCount());

        TextView tv_orders_percent = ViewHolder.get(convertView, R.id.tv_orders_percent);
        tv_orders_percent.setText(data.getOrdersPercent());

        TextView tv_returns_count = ViewHolder.get(convertView, R.id.tv_returns_count);
        tv_returns_count.setText(data.getReturnsCount());

        TextView tv_returns_amount = ViewHolder.get(convertView, R.id.tv_returns_amount);
        tv_returns_amount.setText(data.getReturnsAmount());

        TextView tv_sales_pm = ViewHolder.get(convertView, R.id.tv_sales_pm);
        tv_sales_pm.setText(data.getSalesPm());

        TextView tv_sales_pm_percent = ViewHolder.get(convertView, R.id.tv_sales_pm_percent);
        tv_sales_pm_percent.setText(data.getSalesPmPercent());

        return convertView;
    }
}
