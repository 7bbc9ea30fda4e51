/*
 * Binds each CustomerProfileEntity to a customer_profile_list_itemv5 row. The row shows short
 * name, number, contact, contact phone and address. The defaultImageId passed to the constructor
 * is stored by the base class.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileEntity;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.util.List;

/**
 * <p>客户资料列表</p>
 * 1. implement the getSpecifiedView method in the abstract class BIDABaseAdapter
 */
public class CustomerProfileListAdapterV5 extends BIDABaseAdapter<CustomerProfileEntity> {

    public CustomerProfileListAdapterV5(Context context, int defaultImageId, List<CustomerProfileEntity> objects) {
        super(context, defaultImageId, objects);
    }

    // implements the abstract getSpecifiedView method
    @Override
    public View getSpecifiedView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when the list offers no view to recycle.
            convertView = View.inflate(context, R.layout.customer_profile_list_itemv5, null);
        }

        CustomerProfileEntity customerProfileEntity = getItem(position);

        // getItem gives null for a position outside the list. In that case no text view is
        // touched, and the row is returned with whatever text it already had.
        if (customerProfileEntity != null) {
            TextView tv_short_name = ViewHolder.get(convertView, R.id.tv_short_name);
            tv_short_name.setText(customerProfileEntity.getShortName());

            TextView tv_number = ViewHolder.get(convertView, R.id.tv_number);
            tv_number.setText(customerProfileEntity.getNumber());

            TextView tv_contact = ViewHolder.get(convertView, R.id.tv_contact);
            tv_contact.setText(customerProfileEntity.getContact());

            TextView tv_contact_phone = ViewHolder.get(convertView, R.id.tv_contact_phone);
            // Each field is set as the entity returns it, with no formatting of the phone number
            // or the address.
            tv_contact_phone.setText(customerProfileEntity.getContactPhone());

            TextView tv_address = ViewHolder.get(convertView, R.id.tv_address);
            tv_address.setText(customerProfileEntity.getAddress());
        }

        return convertView;
    }
}
