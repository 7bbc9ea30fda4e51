/*
 * Shows the user's profile read-only. The user name comes from the value stored under
 * "username_saved"; real name, phones and address come from getLoginEntity. The edit button opens
 * IndividualEditInfoFragment. After a successful save, that fragment calls onRefreshPage here,
 * which reruns setValues so the labels show the new values without recreating the view.
 */
package com.mitano.bida.cliu.wallpaperstore.view.individualcenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

public class IndividualMyInfoFragment extends BaseFragment {
    private TextView userName;
    private TextView Name;
    private TextView mobilePhone;
    private TextView landLinePhone;
    private TextView Address;
    private Button btnEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.individual_my_info,null);
        configNavHeaderTitle(rootView,getString(R.string.individual_myinfo_my_info));
        showLeftButton(rootView);
        initView();
        // Must follow initView, since it writes into the TextViews found there.
        setValues();
        return rootView;
    }

    private void initView() {

        userName = (TextView) get(R.id.individual_myinfo_user_name);
        Name = (TextView) get(R.id.individual_myinfo_name);
        mobilePhone = (TextView) get(R.id.individual_myinfo_mobile_phone);
        landLinePhone = (TextView) get(R.id.individual_myinfo_landline_phone);
        Address = (TextView) get(R.id.individual_myinfo_ads);
        btnEdit = (Button) get(R.id.individual_myinfo_edit);
        btnEdit.setOnClickListener(this);


    }

    private void setValues() {
        LoginEntity loginEntity = getLoginEntity();
           // Unlike the other labels, the user name is read from stored user info rather than from
           // the login entity.
           String userNameStr = getUserInfor("username_saved");
        userName.setText(userNameStr);
        Name.setText(loginEntity.getUser().getRealName());
        mobilePhone.setText(loginEntity.getUser().getUserMobile());
        landLinePhone.setText(loginEntity.getUser().getUserPhone());
        Address.setText(loginEntity.getUser().getCompanyAddress());
    }

    @Override
    protected void bidaOnClick(View v) {
        switch (v.getId()){
            case R.id.individual_myinfo_edit:
                // No bundle is passed; the edit screen loads the login entity itself.
                startFragment(new IndividualEditInfoFragment(),null);
                break;
        }
    }

    @Override
    public void onRefreshPage() {
        // Called by IndividualEditInfoFragment after a successful save, before it pops back to
        // this fragment.
        setValues();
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
}
