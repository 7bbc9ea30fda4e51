/*
 * Shows an about page with a version label and two tappable rows. The version label is built from
 * a label string followed by the app's own versionName. One row asks the hosting BaseActivity to
 * open its contact window. The other starts UpdateVersionService with the user's id, the value
 * stored under "md5_password" and a flag asking for progress to be shown.
 */
package com.mitano.bida.cliu.wallpaperstore.view.contactus;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.service.UpdateVersionService;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

/**
 * 联系我们
 *
 */
public class ContactUsFragment extends BaseFragment {
    private RelativeLayout rl_contact_us_contact_us;
    private RelativeLayout rl_contact_us_update;
    private TextView tv_contact_us_version;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent, and rootView must be set before initComponent
        // runs, because it is passed to configNavHeaderTitle.
        rootView = inflater.inflate(R.layout.contact_us, null);
        initComponent();
        return rootView;
    }

    private void initComponent() {
        configNavHeaderTitle(rootView, getString(R.string.main_activity_label_abount));
        rl_contact_us_contact_us = (RelativeLayout) get(R.id.rl_contact_us_contact_us);
        // Both rows use this fragment as their click listener, and bidaOnClick picks the branch by
        // view id.
        rl_contact_us_contact_us.setOnClickListener(this);
        rl_contact_us_update = (RelativeLayout) get(R.id.rl_contact_us_update);
        rl_contact_us_update.setOnClickListener(this);
        tv_contact_us_version = (TextView) get(R.id.tv_contact_us_version);
        // If getVersionName returns null, string concatenation turns it into the text "null" at
        // the end of the label.
        tv_contact_us_version.setText(getString(R.string.contact_us_label_version)+getVersionName());
    }

    /**
     * 获取版本号
     * @return 当前应用的版本号
     */
    public String getVersionName() {
        PackageManager pm = getActivity().getPackageManager();
        PackageInfo pi = null;
        try {
            // Flag 0 asks for no optional package details, since versionName is part of the basic
            // PackageInfo.
            pi = pm.getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns null only when the app's own package name cannot be found.
            return null;
        }
        return pi.versionName;
    }

    @Override
    protected void bidaOnClick(View v) {
        switch (v.getId()){
            case R.id.rl_contact_us_contact_us:
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                BaseActivity parent = (BaseActivity) getActivity();
                // Without a hosting activity the tap is ignored and no window opens.
                if (parent!=null){
                    parent.contactSettingWindow(inflater);
                }
                break;
            case R.id.rl_contact_us_update:
                Intent intent = new Intent();
                intent.putExtra("is_show_progress", true);
                // The credentials are read at tap time, so the service gets the current login's
                // user id and stored password value.
                String password = getUserInfor("md5_password");
                LoginEntity loginEntity = getLoginEntity();
                String userId = loginEntity.getUser().getUserId();
                intent.putExtra("password",password);
                intent.putExtra("userId",userId);
                // The service is started explicitly by class, with the three extras set above.
                intent.setClass(getActivity(), UpdateVersionService.class);
                getActivity().startService(intent);
                break;
        }
    }

    /**
     * The remaining BaseFragment hooks have empty bodies, because this page has no list, item
     * clicks or paging.
     */
    @Override
    protected void bidaonItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRefreshPage() {

    }

    @Override
    protected void refreshData() {

    }
    @Override
    protected void LoadMoreData() {

    }


}
