/*
 * Shows visit photos in a grid, loading each from its local file or, failing that, from its remote
 * address. When a delete listener is set, the last cell is an add-picture tile with no delete
 * button. Every other cell then gets a delete button that hands its entity to the listener and
 * redraws from the adapter's list.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.ImageEntity;
import com.mitano.bida.cliu.wallpaperstore.function.OnDeleteListner;
import com.mitano.bida.cliu.wallpaperstore.util.StringUtil;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.io.File;
import java.util.List;

public class VisitGridViewAdapter extends BIDABaseAdapter<ImageEntity> {

    private OnDeleteListner onDeleteListner;

    public VisitGridViewAdapter(Context context, int defaultImageId, List<ImageEntity> objects) {
        super(context, defaultImageId, objects);
    }

    public OnDeleteListner getOnDeleteListner() {
        return onDeleteListner;
    }

    public void setOnDeleteListner(OnDeleteListner onDeleteListner) {
        this.onDeleteListner = onDeleteListner;
    }

    @Override
    protected View getSpecifiedView(final int position, View cotaintView, ViewGroup arg2) {
        // A new row is inflated on every call; the recycled view is not used.
        View view = View.inflate(context, R.layout.visit_grid_item, null);
        final ImageEntity entity = getItem(position);
        String imageUrl = entity.getImage_local_path();
        if (!TextUtils.isEmpty(imageUrl)) {
            Uri uri = Uri.fromFile(new File(imageUrl));
            imageUrl = uri.toString();
        } else {
            imageUrl = StringUtil.getTrueUrl(entity.getImage_url());
        }

        ImageView gridImg = (ImageView) ViewHolder.get(view, R.id.grid_item_mage);
        gridImg.setImageResource(-1);
        // With a listener set, the last cell shows the add-picture drawable instead of its photo;
        // e.g. with four entries, position 3 becomes the add tile. Without a listener every cell,
        // the last one included, shows its photo.
        if (position == getCount() - 1 && onDeleteListner != null) {
            gridImg.setImageResource(R.drawable.visit_add_pic);
            gridImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else {
            Glide.with(context).load(imageUrl).thumbnail(0.1f).into(gridImg);
        }
        TextView gridClean = (TextView) ViewHolder.get(view, R.id.grid_item_clean);
        if (onDeleteListner == null || position == getCount() - 1) {
            gridClean.setVisibility(View.GONE);
        }
        gridClean.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onDeleteListner != null) {
                    // This adapter does not remove the entity itself; the grid is redrawn from
                    // items as they stand after the listener returns.
                    onDeleteListner.onDelete(entity);
                }
                updateData(items);
            }
        });
        return view;
    }

}
