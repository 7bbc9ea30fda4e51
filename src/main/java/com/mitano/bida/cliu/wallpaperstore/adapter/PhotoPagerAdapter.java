/*
 * Shows a list of images as swipeable pages, one image per page. The constructor copies the given
 * entries into a private list, and getCount reports that list's size. instantiateItem builds a
 * fresh ImageView for a position, adds it to the pager container and returns that view as the page
 * key. isViewFromObject and destroyItem both rely on the key being the view itself.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mitano.bida.cliu.wallpaperstore.entity.ImageEntity;
import com.mitano.bida.cliu.wallpaperstore.function.OnDeleteListner;
import com.mitano.bida.cliu.wallpaperstore.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 翻页查看图片，每页一张
 */
public class PhotoPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * A private list, so later changes to the caller's list never change the page count; a null
     * argument leaves it empty.
     */
    private List<ImageEntity> items = new ArrayList<ImageEntity>();
    private OnDeleteListner onDeleteListner;

    public PhotoPagerAdapter(Context context, List<ImageEntity> objects) {
        this.context = context;
        if (objects != null) {
            items.addAll(objects);
        }
    }

    public OnDeleteListner getOnDeleteListner() {
        return onDeleteListner;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity check works because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageEntity entity = items.get(position);
        // 本地图片优先，否则取服务端地址
        String imageUrl = entity.getImage_local_path();
        if (!TextUtils.isEmpty(imageUrl)) {
            imageUrl = Uri.fromFile(new File(imageUrl)).toString();
        } else {
            imageUrl = StringUtil.getTrueUrl(entity.getImage_url());
        }
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Glide loads asynchronously, so the page shows at once and the image fills in later.
        Glide.with(context).load(imageUrl).into(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast holds because every key came from instantiateItem as an ImageView.
        container.removeView((View) object);
    }
}
