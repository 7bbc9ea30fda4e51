/*
 * Binds each CustomerProfileSaleDetailEntity to a customer_profile_sale_detail_list_item row with
 * bill date, the getPgName value, quantity and amount.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileSaleDetailEntity;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.util.List;

/**
 * <p>客户销量明细</p>
 * 1. implement the getSpecifiedView method in the abstract class BIDABaseAdapter
 */
public class CustomerProfileSaleDetailListAdapter extends BIDABaseAdapter<CustomerProfileSaleDetailEntity> {

    public CustomerProfileSaleDetailListAdapter(Context context, int defaultImageId, List<CustomerProfileSaleDetailEntity> objects) {
        super(context, defaultImageId, objects);
    }

    // implements the abstract getSpecifiedView method
    @Override
    public View getSpecifiedView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when the list offers no recycled row. A reused row is overwritten by
            // the setText calls below.
            convertView = View.inflate(context, R.layout.customer_profile_sale_detail_list_item, null);
        }

        CustomerProfileSaleDetailEntity detailEntity = getItem(position);

        // getItem yields null only outside the list range. A null item leaves every text view of
        // the row as it was.
        if (detailEntity != null) {
            TextView tv_date = ViewHolder.get(convertView, R.id.tv_date);
            tv_date.setText(detailEntity.getBillDate());

            TextView tv_version = ViewHolder.get(convertView, R.id.tv_version);
            // tv_version is filled from getPgName, not from a field with a version name.
            tv_version.setText(detailEntity.getPgName());

            TextView tv_qty = ViewHolder.get(convertView, R.id.tv_qty);
            tv_qty.setText(detailEntity.getQty());

            TextView tv_amount = ViewHolder.get(convertView, R.id.tv_amount);
            tv_amount.setText(detailEntity.getAmount());
        }

        return convertView;
    }
}
