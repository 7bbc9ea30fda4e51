/*
 * Binds each GroupShipment record, nested in GroupShipmentEntity, to a
 * customer_profile_sales_record_list_new_item row. The row shows product group name, album
 * quantity, quantity and amount.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.GroupShipmentEntity;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.util.List;

/**
 * <p>客户按产品组的销售记录</p>
 * 1. implement the getSpecifiedView method in the abstract class BIDABaseAdapter
 */
public class CustomerProfileSalesRecordListNewAdapter extends BIDABaseAdapter<GroupShipmentEntity.GroupShipment> {

    public CustomerProfileSalesRecordListNewAdapter(Context context, List<GroupShipmentEntity.GroupShipment> objects) {
        // Uses the constructor without defaultImageId, so that base field stays 0.
        super(context, objects);
    }

    // implements the abstract getSpecifiedView method
    @Override
    public View getSpecifiedView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled row is offered. A reused row is overwritten by the
            // four setText calls below.
            convertView = View.inflate(context, R.layout.customer_profile_sales_record_list_new_item, null);
        }

        GroupShipmentEntity.GroupShipment groupShipment = getItem(position);

        // getItem gives null only outside the list range. Then the row is returned with the text
        // it already had.
        if (groupShipment != null) {
            TextView tv_product_group = ViewHolder.get(convertView, R.id.tv_product_group);
            tv_product_group.setText(groupShipment.getProductGroupName());

            TextView tv_album_qty = ViewHolder.get(convertView, R.id.tv_album_qty);
            tv_album_qty.setText(groupShipment.getAlbumQty());

            TextView tv_qty = ViewHolder.get(convertView, R.id.tv_qty);
            tv_qty.setText(groupShipment.getQty());

            TextView tv_amount = ViewHolder.get(convertView, R.id.tv_amount);
            tv_amount.setText(groupShipment.getAmount());
        }

        return convertView;
    }
}
