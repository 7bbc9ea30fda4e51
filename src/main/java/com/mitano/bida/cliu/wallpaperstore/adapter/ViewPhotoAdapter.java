/*
 * Shows a grid of images, each loaded from its local file if it has one and otherwise from its
 * remote address, with an optional delete button. Deleting tells the delete listener about server
 * images only, then removes the entry from the adapter's list and redraws.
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

/**
 * 查看图片
 */
public class ViewPhotoAdapter extends BIDABaseAdapter<ImageEntity> {

    /**
     * When null, every delete button is hidden.
     */
    private OnDeleteListner onDeleteListner;

    public ViewPhotoAdapter(Context context, int defaultImageId, List<ImageEntity> objects) {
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
        // A new row is inflated on every call and the recycled view is not used, so no state from
        // an earlier image carries over.
        View view = View.inflate(context, R.layout.view_photo_item, null);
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
        // Glide first shows a thumbnail at a tenth of full size while the full image loads.
        Glide.with(context).load(imageUrl).thumbnail(0.1f).into(gridImg);
        TextView gridClean = (TextView) ViewHolder.get(view, R.id.grid_item_clean);
        if (onDeleteListner == null) {
            gridClean.setVisibility(View.GONE);
        }
        gridClean.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Images not from the server are only dropped from the list, with no listener
                // call.
                if (onDeleteListner != null && entity.isFromServer()) {
                    onDeleteListner.onDelete(entity);
                }
                items.remove(position);
                updateData(items);
            }
        });
        return view;
    }

}
