/*
 * Shows photos in a ViewPager that opens at a chosen page. The adapter, title and start position
 * are passed in by setters and applied once in onCreateView, so they must be set before it runs.
 * When the fragment is destroyed, the adapter's OnDeleteListner, if set, is told to refresh its
 * page.
 */
package com.mitano.bida.cliu.wallpaperstore.function;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.PhotoPagerAdapter;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

public class ViewPhotoPagerFragment extends BaseFragment {
    private ViewPager vp_photos;
    private String title;
    private int position;
    private PhotoPagerAdapter adapter;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.photo_view_pager, null);

        showLeftButton(rootView);
        vp_photos = (ViewPager) get(R.id.vp_photos);
        // The adapter must be attached before setCurrentItem, or the start page has no pages to
        // choose from.
        vp_photos.setAdapter(adapter);
        configNavHeaderTitle(rootView, title);
        // position is a page index into the adapter. ViewPager clamps it to 0..count-1; for
        // example, 5 with three photos opens the last page.
        vp_photos.setCurrentItem(position);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setPhotoPagerAdapter(PhotoPagerAdapter adapter) {
        this.adapter = adapter;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Read only in onCreateView, so changing it later does not move the pager.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void bidaOnClick(View v) {

    }

    @Override
    protected void bidaonItemClick(AdapterView<?> parent, View view, int position,
                                   long id) {

    }

    @Override
    protected void refreshData() {

    }

    @Override
    protected void LoadMoreData() {

    }

    @Override
    public void onDestroy() {
        // Notifies the adapter's listener, when both exist, before the base teardown.
        if (adapter != null) {
            OnDeleteListner listner = adapter.getOnDeleteListner();
            if (listner != null) {
                listner.refreshPage();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onRefreshPage() {

    }
}
