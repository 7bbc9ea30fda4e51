/*
 * Binds each TraderInfo to a main_trader_list_item row showing the company name beside a logo. The
 * logo is always the adapter's defaultImageId.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderEntity;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.util.List;

/**
 * <p>商户列表</p>
 * 1. implement the getSpecifiedView method in the abstract class BIDABaseAdapter
 */
public class MainTraderListAdapter extends BIDABaseAdapter<MainTraderEntity.TraderInfo> {

    public MainTraderListAdapter(Context context, int defaultImageId, List<MainTraderEntity.TraderInfo> objects) {
        super(context, defaultImageId, objects);
    }

    // implements the abstract getSpecifiedView method
    @Override
    public View getSpecifiedView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled row is offered. A reused row gets both views reset
            // below.
            convertView = View.inflate(context, R.layout.main_trader_list_item, null);
        }

        // getItem is null only for a position outside the list.
        MainTraderEntity.TraderInfo traderInfo = getItem(position);

        // 商户logo用默认图片
        ImageView traderLogo = ViewHolder.get(convertView, R.id.main_trader_list_item_logo);
        // Set on every bind, so a recycled row never keeps another image. The id comes from the
        // three-argument constructor.
        traderLogo.setImageResource(defaultImageId);

        TextView traderName = ViewHolder.get(convertView, R.id.main_trader_list_item_name);
        traderName.setText(traderInfo.getCompanyName());

        return convertView;
    }
}
