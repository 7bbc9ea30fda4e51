/*
 * Binds each GroupSalesDetails record, nested in GroupSalesDetailsEntity, to a
 * customer_profile_sales_record_list_detail_item row. The row shows bill date, version name,
 * quantity and amount.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.GroupSalesDetailsEntity;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.util.List;

/**
 * <p>客户某个产品组的销售明细</p>
 * 1. implement the getSpecifiedView method in the abstract class BIDABaseAdapter
 */
public class CustomerProfileSalesRecordListDetailAdapter extends BIDABaseAdapter<GroupSalesDetailsEntity.GroupSalesDetails> {

    /**
     * Uses the constructor without defaultImageId, so that base field keeps its int default of 0.
     */
    public CustomerProfileSalesRecordListDetailAdapter(Context context, List<GroupSalesDetailsEntity.GroupSalesDetails> objects) {
        super(context, objects);
    }

    // implements the abstract getSpecifiedView method
    @Override
    public View getSpecifiedView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled row is offered. A reused row is overwritten field by
            // field below.
            convertView = View.inflate(context, R.layout.customer_profile_sales_record_list_detail_item, null);
        }

        GroupSalesDetailsEntity.GroupSalesDetails details = getItem(position);

        // A null item, which getItem gives only outside the list range, leaves every text view of
        // the row unchanged.
        if (details != null) {
            TextView tv_date = ViewHolder.get(convertView, R.id.tv_date);
            tv_date.setText(details.getBillDate());

            TextView tv_version = ViewHolder.get(convertView, R.id.tv_version);
            tv_version.setText(details.getVersionName());

            TextView tv_qty = ViewHolder.get(convertView, R.id.tv_qty);
            tv_qty.setText(details.getQty());

            TextView tv_amount = ViewHolder.get(convertView, R.id.tv_amount);
            tv_amount.setText(details.getAmount());
        }

        return convertView;
    }
}
