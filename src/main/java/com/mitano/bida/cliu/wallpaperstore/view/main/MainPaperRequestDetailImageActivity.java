/*
 * Shows one whole image in a screen with a header and a back button. The image address comes from
 * the "url" extra of the launching intent, and clicks do nothing.
 */
package com.mitano.bida.cliu.wallpaperstore.view.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;

/**
 * 批单图片大图：显示详情页传来的 "url" 的整张图片
 */
public class MainPaperRequestDetailImageActivity extends BaseActivity {

    private ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.main_paper_request_detail_image, null);
        // rootView is assigned before setContentView so the header helpers below receive the same
        // inflated view.
        setContentView(rootView);
        configNavHeaderTitle(rootView, "查看图片");
        showLeftButton(rootView);

        image = (ImageView) get(R.id.paper_request_full_image);
        // If the intent has no "url" extra, this is null and still goes to Glide unchanged.
        String url = getIntent().getStringExtra("url");
        // 整图按比例缩放到屏幕内显示
        Glide.with(this)
                .load(url)
                .fitCenter()
                .into(image);
    }

    @Override
    protected void bidaOnClick(View v) {

    }
}
