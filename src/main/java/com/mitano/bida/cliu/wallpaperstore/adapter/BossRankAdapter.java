/*
 * Binds each BossRankEntity.Data to a group_rank_item row with customer name, sales count and
 * sales amount. The row shows the rank either as a trophy image or as text.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.BossRankEntity;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.util.List;

/**
 * 客户排行列表：名次（前三名显示奖杯）、客户、数量、金额，与版本排行共用一行的布局
 */
public class BossRankAdapter extends BIDABaseAdapter<BossRankEntity.Data> {

    public BossRankAdapter(Context context, int defaultImageId, List<BossRankEntity.Data> objects) {
        super(context, defaultImageId, objects);
    }

    @Override
    protected View getSpecifiedView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.group_rank_item, null);
        }

        BossRankEntity.Data data = getItem(position);

        TextView tv_trophy = ViewHolder.get(convertView, R.id.tv_trophy);
        ImageView iv_trophy = ViewHolder.get(convertView, R.id.iv_trophy);
        TextView tv_customer_line1 = ViewHolder.get(convertView, R.id.tv_customer_line1);
        tv_customer_line1.setText(data.getCustomerName());
        // The sales count goes into the view with id boss_sales_rank_line2_, and the amount goes
        // into tv_sales_account_line1.
        TextView boss_sales_rank_line2_ = ViewHolder.get(convertView, R.id.boss_sales_rank_line2_);
        boss_sales_rank_line2_.setText(data.getSalesNum());
        TextView tv_sales_account_line1 = ViewHolder.get(convertView, R.id.tv_sales_account_line1);
        tv_sales_account_line1.setText(data.getSalesAmount());

        // The rank is compared as a string. Exactly "1", "2" or "3" picks the first, second or
        // third trophy drawable. Anything else, for example "4", hides the image and shows the raw
        // text.
        String rank = data.getRank();
        if ("1".equals(rank)) {
            // Each branch sets both views' visibility because rows are recycled. A row that last
            // showed a trophy must hide it again when reused for rank 4, and the reverse.
            iv_trophy.setVisibility(View.VISIBLE);
            iv_trophy.setImageResource(R.drawable.first);
            tv_trophy.setVisibility(View.GONE);
        } else if ("2".equals(rank)) {
            iv_trophy.setVisibility(View.VISIBLE);
            iv_trophy.setImageResource(R.drawable.second);
            tv_trophy.setVisibility(View.GONE);
        } else if ("3".equals(rank)) {
            iv_trophy.setVisibility(View.VISIBLE);
            iv_trophy.setImageResource(R.drawable.third);
            tv_trophy.setVisibility(View.GONE);
        } else {
            iv_trophy.setVisibility(View.GONE);
            tv_trophy.setVisibility(View.VISIBLE);
            tv_trophy.setText(rank);
        }

        return convertView;
    }
}
