/*
 * Renders paper request rows showing store name, version, product number and address under Chinese
 * field labels. Each row also shows an accepted or not-accepted status in green or red and a
 * product image loaded with Glide. Status is the only decision made: exactly "Accepted" counts as
 * taken, and anything else, including null, shows as not taken.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.PaperRequestEntity;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.util.List;

public class MainPaperRequestAdapter extends BIDABaseAdapter<PaperRequestEntity.PaperRequest> {

    public MainPaperRequestAdapter(Context context,List<PaperRequestEntity.PaperRequest> objects) {
        super(context, objects);
    }

    @Override
    protected View getSpecifiedView(int position, View convertView,
                                    ViewGroup parent) {

        if (convertView == null) {

            convertView = View.inflate(context,
                    R.layout.main_paper_request_list_item, null);
        }

        PaperRequestEntity.PaperRequest paperRequest = getItem(position);

        // 初始化界面的元素

        TextView store_name = ViewHolder.get(convertView, R.id.store_name);
        TextView album_name = ViewHolder.get(convertView, R.id.album_name);

        TextView product_number = ViewHolder.get(convertView, R.id.product_number);
        TextView address = ViewHolder.get(convertView, R.id.address);
        TextView status = ViewHolder.get(convertView, R.id.status);

        ImageView paper_request_image = ViewHolder.get(convertView, R.id.paper_request_image);

        // A null field is concatenated as the text "null", giving for example "门店：null".
        store_name.setText("门店：" + paperRequest.getStoreName());
        album_name.setText("版本：" + paperRequest.getProductGroupName());
        product_number.setText("货号：" + paperRequest.getProductNumber());
        address.setText("地址：" + paperRequest.getStoreAddress());

        // Putting the literal first sends a null status to the else branch instead of throwing.
        if ("Accepted".equals(paperRequest.getStatus())) {
            status.setText("已接单");
            status.setTextColor(Color.parseColor("#006600"));

        } else {
            status.setText("未接单");
            status.setTextColor(Color.parseColor("#ff0000"));
        }


        // Glide first shows a copy at 10% of full size, then the full image cropped to fill the
        // view. Glide.with(context) ties the load to that context's lifecycle.
        Glide.with(context)
                .load(paperRequest.getImage())
                .thumbnail(0.1f)
                .centerCrop()
                .into(paper_request_image);


        return convertView;
    }
}
