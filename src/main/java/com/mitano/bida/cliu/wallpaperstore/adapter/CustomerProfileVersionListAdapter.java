/*
 * Fills the rows of a version list from version entries, writing each entry's name and price into
 * the row's two text views. A row view is inflated only when none is passed in for reuse, and a
 * null entry leaves the passed-in view unchanged.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileVersionEntity;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.util.List;

/**
 * <p>版本列表</p>
 * 1. implement the getSpecifiedView method in the abstract class BIDABaseAdapter
 */
public class CustomerProfileVersionListAdapter extends BIDABaseAdapter<CustomerProfileVersionEntity> {


    public CustomerProfileVersionListAdapter(Context context, int defaultImageId, List<CustomerProfileVersionEntity> objects) {
        super(context, defaultImageId, objects);
    }

    // implements the abstract getSpecifiedView method
    @Override
    public View getSpecifiedView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.customer_profile_version_list_item, null);
        }

        CustomerProfileVersionEntity versionEntity = getItem(position);

        // Both texts are overwritten on every non-null bind, so neither keeps a value from the
        // entry the reused row showed before.
        if (versionEntity != null) {

            String pgName = versionEntity.getPgName();
            TextView tv_version = ViewHolder.get(convertView, R.id.tv_version);
            tv_version.setText(pgName);

            // The price arrives as a string and is shown as given, with no number formatting here.
            String price = versionEntity.getPrice();
            TextView tv_price = ViewHolder.get(convertView, R.id.tv_price);
            tv_price.setText(price);
        }

        return convertView;
    }
}
