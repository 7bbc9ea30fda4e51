/*
 * Shows visit records as three-column list rows built from the v5 item layout: visit date, the
 * name from getBizManName, and short content. It differs from the customer-name visit list only in
 * that middle column and in the layout. A row is inflated only when no view is offered for reuse,
 * and a null record returns the offered view untouched.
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

public class CustomerProfileVisitListAdapterV5 extends BIDABaseAdapter<CustomerProfileVisitEntity> {

    public CustomerProfileVisitListAdapterV5(Context context, int defaultImageId, List<CustomerProfileVisitEntity> objects) {
        super(context, defaultImageId, objects);
    }

    @Override
    public View getSpecifiedView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.customer_profile_visit_list_itemv5, null);
        }

        CustomerProfileVisitEntity customerProfileVisitEntity = getItem(position);

        // All three texts are overwritten on each non-null bind, so a reused row keeps nothing
        // from its previous record in these views.
        if (customerProfileVisitEntity != null) {
            String visitTime = customerProfileVisitEntity.getVisitDate();
            TextView tv_visit_time = ViewHolder.get(convertView, R.id.tv_visit_time);
            tv_visit_time.setText(visitTime);

            String salesName = customerProfileVisitEntity.getBizManName();
            TextView tv_sales_name = ViewHolder.get(convertView, R.id.tv_sales_name);
            tv_sales_name.setText(salesName);

            String record = customerProfileVisitEntity.getShortContent();
            TextView tv_record = ViewHolder.get(convertView, R.id.tv_record);
            tv_record.setText(record);
        }

        return convertView;
    }
}
