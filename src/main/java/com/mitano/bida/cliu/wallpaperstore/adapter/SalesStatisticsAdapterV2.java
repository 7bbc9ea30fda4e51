/*
 * Binds each sales statistics entry to a row of the boss_statics layout. It copies five strings
 * from the entry's data object into their text views: sales amount, sales count, gross profit
 * rate, profit and head title. Every bound field is overwritten on each bind, so a reused row
 * shows nothing from an earlier entry.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.SalesStatisticsEntityV2;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.util.List;

/**
 * 销售统计列表
 */
public class SalesStatisticsAdapterV2 extends BIDABaseAdapter<SalesStatisticsEntityV2> {

    public SalesStatisticsAdapterV2(Context context, int defaultImageId, List<SalesStatisticsEntityV2> objects) {
        super(context, defaultImageId, objects);
    }

    @Override
    public View getSpecifiedView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means no row is free for reuse, so a fresh one is inflated; otherwise
        // the old row is refilled in place.
        View rowView = convertView;
        if (rowView == null) {
            rowView = View.inflate(context, R.layout.boss_statics, null);
        }
        // All values come from the entry's nested data object, which is read without a null check,
        // so every entry must carry one.
        SalesStatisticsEntityV2 item = getItem(position);
        final String todayAmount = item.getData().getSalesAmount();

        TextView tv_sales_account = (TextView) ViewHolder.get(rowView, R.id.tv_sales_account);
        tv_sales_account.setText(todayAmount);

        TextView tv_sales_num = (TextView) ViewHolder.get(rowView, R.id.tv_sales_num);
        tv_sales_num.setText(item.getData().getSalesNum());

        TextView tv_sale_gross_profit_rate = (TextView) ViewHolder.get(rowView, R.id.tv_sale_gross_profit_rate);
        tv_sale_gross_profit_rate.setText(item.getData().getGrossProfitRate());

        TextView tv_profit = (TextView) ViewHolder.get(rowView, R.id.tv_profit);
        tv_profit.setText(item.getData().getProfit());

        TextView tv_filter_title = (TextView) ViewHolder.get(rowView, R.id.tv_filter_title);
        tv_filter_title.setText(item.getData().getHeadTitle());
        return rowView;
    }
}
