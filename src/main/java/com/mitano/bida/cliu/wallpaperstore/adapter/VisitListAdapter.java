/*
 * Binds each customer visit record to a row showing its visit date, customer name and short
 * content. Rows given back by the list are refilled rather than inflated again, and the three
 * views are found through ViewHolder.get on each bind.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileVisitEntity;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.util.List;

/**
 * 回访列表 adapter
 */
public class VisitListAdapter extends BIDABaseAdapter<CustomerProfileVisitEntity> {

    public VisitListAdapter(Context context, int defaultImageId, List<CustomerProfileVisitEntity> objects) {
        super(context, defaultImageId, objects);
    }

    @Override
    public View getSpecifiedView(int position, View convertView, ViewGroup parent) {
        // A null convertView means a fresh row is inflated; otherwise the previous row is
        // refilled.
        View rowView = convertView;
        if (rowView == null) {
            rowView = View.inflate(context, R.layout.visit_listt_item, null);
        }

        CustomerProfileVisitEntity item = getItem(position);
        // The text views are looked up and filled only for a non-null entry.
        if (item != null) {
            final String visitTime = item.getVisitDate();
            TextView tv_visit_time = (TextView) ViewHolder.get(rowView, R.id.tv_visit_time);
            tv_visit_time.setText(visitTime);

            final String customerName = item.getCustomerName();
            TextView tv_customer_name = (TextView) ViewHolder.get(rowView, R.id.tv_customer_name);
            tv_customer_name.setText(customerName);

            final String record = item.getShortContent();
            TextView tv_record = (TextView) ViewHolder.get(rowView, R.id.tv_record);
            tv_record.setText(record);
        }
        return rowView;
    }
}
