/*
 * Full-screen QR scanner whose decoded text opens StoreInfoFragment as a store id; the camera runs
 * only while the page is resumed and not hidden.
 */
package com.mitano.bida.cliu.wallpaperstore.function;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.zxing.Result;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * 扫描门店二维码，二维码内容即门店id，扫到后打开门店信息
 */
public class RichScanFragment extends BaseFragment implements ZXingScannerView.ResultHandler {

    private ZXingScannerView mScannerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 扫描界面铺满整个页面
        mScannerView = new ZXingScannerView(getActivity());
        // The scanner view itself is the page root, so no layout is inflated.
        rootView = mScannerView;
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is set again before each start so results reach this fragment after the
        // camera restarts.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    /**
     * 门店信息盖在上面时关掉相机，回到本页时重新打开
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged fires on hide and show without a pause, so the camera is switched here
        // as well.
        if (hidden) {
            mScannerView.stopCamera();
        } else {
            mScannerView.setResultHandler(this);
            mScannerView.startCamera();
        }
    }

    @Override
    public void handleResult(Result result) {
        Bundle bundle = new Bundle();
        // The decoded text is passed on unchanged as the store id.
        bundle.putString("storeId", result.getText());
        startFragment(new StoreInfoFragment(), bundle);
    }

    @Override
    protected void bidaOnClick(View v) {

    }

    @Override
    protected void bidaonItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void refreshData() {

    }

    @Override
    protected void LoadMoreData() {

    }

    @Override
    public void onRefreshPage() {

    }
}
