/*
 * Shows sales for three periods. The row position picks the period label and which pair of
 * quantity and amount getters to read.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileSaleEntity;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.util.List;

/**
 * <p>客户销量汇总</p>
 * 行0、1、2分别显示同一条记录的今日、本月、上月销量
 */
public class CustomerProfileSaleListAdapter extends BIDABaseAdapter<CustomerProfileSaleEntity> {

    public CustomerProfileSaleListAdapter(Context context, int defaultImageId, List<CustomerProfileSaleEntity> objects) {
        super(context, defaultImageId, objects);
    }

    // implements the abstract getSpecifiedView method
    @Override
    public View getSpecifiedView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.customer_profile_sale_list_item, null);
        }

        // Each row reads the entity at its own position. To show one record's three periods, the
        // list must hold that record at positions 0, 1 and 2.
        CustomerProfileSaleEntity saleEntity = getItem(position);

        if (saleEntity != null) {
            String period = "";
            String qty = "";
            String amount = "";
            // Example: position 1 gives the label 本月 with getThisMonthQty and getThisMonthAmount.
            // Position 3 or beyond keeps all three strings empty, so a recycled row is cleared
            // rather than left with old text.
            switch (position) {
                case 0:
                    period = "今日";
                    qty = saleEntity.getTodayQty();
                    amount = saleEntity.getTodayAmount();
                    break;
                case 1:
                    period = "本月";
                    qty = saleEntity.getThisMonthQty();
                    amount = saleEntity.getThisMonthAmount();
                    break;
                case 2:
                    period = "上月";
                    qty = saleEntity.getLastMonthQty();
                    amount = saleEntity.getLastMonthAmount();
                    break;
                default:
                    break;
            }
            // These setText calls run for every non-null item, including the default case, and
            // that is what blanks the row.
            TextView tv_period = ViewHolder.get(convertView, R.id.tv_period);
            tv_period.setText(period);

            TextView tv_qty = ViewHolder.get(convertView, R.id.tv_qty);
            tv_qty.setText(qty);

            TextView tv_amount = ViewHolder.get(convertView, R.id.tv_amount);
            tv_amount.setText(amount);
        }

        return convertView;
    }
}
