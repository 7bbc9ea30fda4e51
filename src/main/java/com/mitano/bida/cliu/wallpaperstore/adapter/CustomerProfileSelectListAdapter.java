/*
 * Binds customer profile entries to rows of a selectable list, one row view per position. Each row
 * shows a check mark image when the entry reports itself checked, plus its short name and address.
 * The checked state is read from the entity on every bind, so the selection lives in the entities
 * and not in the views.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileEntity;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.util.List;

/**
 * <p>客户列表</p>
 * 1. implement the getSpecifiedView method in the abstract class BIDABaseAdapter
 */
public class CustomerProfileSelectListAdapter extends BIDABaseAdapter<CustomerProfileEntity> {


    public CustomerProfileSelectListAdapter(Context context, int defaultImageId, List<CustomerProfileEntity> objects) {
        super(context, defaultImageId, objects);
    }

    // implements the abstract getSpecifiedView method
    @Override
    public View getSpecifiedView(int position, View convertView, ViewGroup parent) {
        // Inflates the row layout only when no existing view is handed in for reuse.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.customer_profile_select_list_item, null);
        }

        CustomerProfileEntity customerProfileEntity = getItem(position);

        // With a null entry, the view is returned as it came in and keeps whatever it last showed.
        if (customerProfileEntity != null) {

            boolean isChecked = customerProfileEntity.isChecked();
            ImageButton cb_filter_check_status = ViewHolder.get(convertView, R.id.cb_filter_check_status);
            if (isChecked) {
                cb_filter_check_status.setImageResource(R.drawable.multi_select);
            } else {
                // Resource id 0 clears the image, so a reused row that was checked loses its mark.
                cb_filter_check_status.setImageResource(0);
            }

            String shor_name = customerProfileEntity.getShortName();
            TextView tv_short_name = ViewHolder.get(convertView, R.id.tv_short_name);
            tv_short_name.setText(shor_name);

            String address = customerProfileEntity.getAddress();
            TextView tv_address = ViewHolder.get(convertView, R.id.tv_address);
            tv_address.setText(address);
        }

        return convertView;
    }
}
