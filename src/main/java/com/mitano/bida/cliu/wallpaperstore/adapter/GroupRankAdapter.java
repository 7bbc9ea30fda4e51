/*
 * Renders group ranking rows with the group name, sales count and sales amount as text, plus a
 * rank marker. The marker is a trophy image for ranks "1" to "3" and the rank as plain text for
 * any other value. Rank is compared as a string, so only the exact values "1", "2" and "3" get
 * images; "01" would show as text.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.GroupRankEntity;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.util.List;

/**
 * <p>小组排名列表</p>
 * 1. implement the getSpecifiedView method in the abstract class BIDABaseAdapter
 */
public class GroupRankAdapter extends BIDABaseAdapter<GroupRankEntity.Data> {


    public GroupRankAdapter(Context context, int defaultImageId, List<GroupRankEntity.Data> objects) {
        super(context, defaultImageId, objects);
    }

    // implements the abstract getSpecifiedView method
    @Override
    public View getSpecifiedView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.group_rank_item, null);
        }

        // Every field is read from the item right away, so each position must hold an entry.
        GroupRankEntity.Data data = getItem(position);

        TextView tv_trophy = ViewHolder.get(convertView, R.id.tv_trophy);
        ImageView iv_trophy = ViewHolder.get(convertView, R.id.iv_trophy);
        String rank = data.getRank();
        String groupName = data.getGroupName();
        TextView tv_customer_line1 = ViewHolder.get(convertView, R.id.tv_customer_line1);
        tv_customer_line1.setText(groupName);
        String salesNum = data.getSalesNum();
        TextView boss_sales_rank_line2_ = ViewHolder.get(convertView, R.id.boss_sales_rank_line2_);
        boss_sales_rank_line2_.setText(salesNum);
        String salesAmount = data.getSalesAmount();
        TextView tv_sales_account_line1 = ViewHolder.get(convertView, R.id.tv_sales_account_line1);
        tv_sales_account_line1.setText(salesAmount);

        if(data!=null) {
            // Every branch sets the visibility of both the image and the text view, which resets a
            // reused row whichever kind of marker it showed before.
            if (data.getRank().equals("1")) {
                iv_trophy.setVisibility(View.VISIBLE);
                iv_trophy.setImageResource(R.drawable.first);
                tv_trophy.setVisibility(View.GONE);

            } else if (data.getRank().equals("2")) {
                iv_trophy.setVisibility(View.VISIBLE);
                iv_trophy.setImageResource(R.drawable.second);
                tv_trophy.setVisibility(View.GONE);

            } else if (data.getRank().equals("3")) {
                iv_trophy.setVisibility(View.VISIBLE);
                iv_trophy.setImageResource(R.drawable.third);
                tv_trophy.setVisibility(View.GONE);

            } else {
                // For rank "7", the image is hidden and the text shows "7". The text is set only
                // here, since the other branches hide it.
                iv_trophy.setVisibility(View.GONE);
                tv_trophy.setVisibility(View.VISIBLE);
                tv_trophy.setText(rank);
            }
        }

        return convertView;
    }
}
