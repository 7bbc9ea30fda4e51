/*
 * Binds each AlbumQueryEntity to an album_query_item row showing its code, name and quantity. It
 * relies on BIDABaseAdapter for the item list and count.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.AlbumQueryEntity;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.util.List;

/**
 * 样册列表：每本样册一行
 */
public class AlbumQueryAdapter extends BIDABaseAdapter<AlbumQueryEntity> {

    public AlbumQueryAdapter(Context context, List<AlbumQueryEntity> objects) {
        super(context, objects);
    }

    @Override
    protected View getSpecifiedView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when the list has no recycled view to reuse. A reused row is
            // simply overwritten by the three setText calls below.
            convertView = View.inflate(context, R.layout.album_query_item, null);
        }

        // getItem returns null only for a position outside the list.
        AlbumQueryEntity item = getItem(position);

        TextView tv_album_code = ViewHolder.get(convertView, R.id.tv_album_code);
        tv_album_code.setText(item.getAlbumCode());

        TextView tv_album_name = ViewHolder.get(convertView, R.id.tv_album_name);
        tv_album_name.setText(item.getAlbumName());

        TextView tv_album_qty = ViewHolder.get(convertView, R.id.tv_album_qty);
        tv_album_qty.setText(item.getQty());

        return convertView;
    }
}
