/*
 * Binds each TradeQueryInfo from MainTraderQureryInfoEntity to a main_query_info_list_item row.
 * The row shows the fixed default image, the title and the publish time as the entity returns it.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderQureryInfoEntity;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.util.List;

/**
 * <p>品牌资讯/通知列表</p>
 * 1. implement the getSpecifiedView method in the abstract class BIDABaseAdapter
 */
public class MainTraderQueryInofAdapter extends BIDABaseAdapter<MainTraderQureryInfoEntity.TradeQueryInfo> {

    public MainTraderQueryInofAdapter(Context context, int defaultImageId, List<MainTraderQureryInfoEntity.TradeQueryInfo> objects) {
        super(context, defaultImageId, objects);
    }

    // implements the abstract getSpecifiedView method
    @Override
    public View getSpecifiedView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled row is offered. A reused row is overwritten by the
            // three calls below.
            convertView = View.inflate(context, R.layout.main_query_info_list_item, null);
        }

        MainTraderQureryInfoEntity.TradeQueryInfo queryInfo = getItem(position);

        ImageView infoLogo = ViewHolder.get(convertView, R.id.query_info_list_item_logo);
        // Every row shows the same defaultImageId given to the constructor. It is reset on each
        // bind, so reused rows match.
        infoLogo.setImageResource(defaultImageId);

        TextView infoTitle = ViewHolder.get(convertView, R.id.query_info_list_item_title);
        infoTitle.setText(queryInfo.getTitle());

        TextView infoTime = ViewHolder.get(convertView, R.id.query_info_list_item_time);
        // The publish time is shown exactly as returned, without reformatting.
        infoTime.setText(queryInfo.getPublishTime());

        return convertView;
    }
}
