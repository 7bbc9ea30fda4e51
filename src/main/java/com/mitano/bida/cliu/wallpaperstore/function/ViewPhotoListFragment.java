/*
 * Shows photos in a ListView, using an adapter and a title passed in by setters. Both must be set
 * before onCreateView, the only place they are applied. When the fragment is destroyed, the
 * adapter's OnDeleteListner, if there is one, is asked to refresh its page.
 */
package com.mitano.bida.cliu.wallpaperstore.function;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.ViewPhotoAdapter;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

/**
 * 以列表的方式查看图片。
 */
public class ViewPhotoListFragment extends BaseFragment {
    private ListView lv_view_photo;
    private String title;
    private int position;
    private ViewPhotoAdapter adapter;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.photo_view_list, null);

        showLeftButton(rootView);
        lv_view_photo = (ListView) get(R.id.lv_view_photo);
        // With a null adapter the list stays empty. Calling setPhotoListAdapter after the view
        // exists does not reach this ListView.
        lv_view_photo.setAdapter(adapter);
        // The title is read once here, so setTitle has no effect after the view is created.
        configNavHeaderTitle(rootView, title);
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    public void setPhotoListAdapter(ViewPhotoAdapter adapter) {
        this.adapter = adapter;
    }

    public void setTitle(String title) {
        this.title = title;
    }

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
        // Checks both the adapter and its listener for null before calling refreshPage, and does
        // this before the base onDestroy runs.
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
