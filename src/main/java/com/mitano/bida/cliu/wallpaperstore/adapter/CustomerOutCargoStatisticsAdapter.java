/*
 * Binds each CustomerOutCargo record to a customer_out_cargo_statistics_item row. It shows
 * customer name, album quantity, quantity and amount, each as the entity returns it.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerOutCargoEntity;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.util.List;

/**
 * 客户出货统计：每个客户一行
 */
public class CustomerOutCargoStatisticsAdapter extends BIDABaseAdapter<CustomerOutCargoEntity.CustomerOutCargo> {

    public CustomerOutCargoStatisticsAdapter(Context context, List<CustomerOutCargoEntity.CustomerOutCargo> objects) {
        super(context, objects);
    }

    @Override
    protected View getSpecifiedView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when there is no recycled row. A reused row is overwritten field by
            // field below.
            convertView = View.inflate(context, R.layout.customer_out_cargo_statistics_item, null);
        }

        // getItem returns null only for a position at or beyond getCount, and list views ask only
        // for positions below it.
        CustomerOutCargoEntity.CustomerOutCargo item = getItem(position);

        TextView tv_customer_name = ViewHolder.get(convertView, R.id.tv_customer_name);
        tv_customer_name.setText(item.getCustomerName());

        TextView tv_album_qty = ViewHolder.get(convertView, R.id.tv_album_qty);
        tv_album_qty.setText(item.getAlbumQty());

        TextView tv_qty = ViewHolder.get(convertView, R.id.tv_qty);
        tv_qty.setText(item.getQty());

        TextView tv_amount = ViewHolder.get(convertView, R.id.tv_amount);
        tv_amount.setText(item.getAmount());

        return convertView;
    }
}
