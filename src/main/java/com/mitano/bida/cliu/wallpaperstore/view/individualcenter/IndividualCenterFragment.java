/*
 * Shows the personal center screen with four rows (messages, my info, change password, log out),
 * each dispatched by view id in bidaOnClick. onCreateView inflates the layout, sets the header
 * title and wires the rows in initView. onResume then reloads the login entity and writes the
 * user's real name into the name label, so the label is refreshed every time the screen comes back
 * to the foreground. The cached loginEntity loaded there is what the my-info row hands on under
 * the key "loginkey".
 */
package com.mitano.bida.cliu.wallpaperstore.view.individualcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.BIDAMainActivity;
import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;
import com.mitano.bida.cliu.wallpaperstore.view.login.LoginActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 个人中心
 */

public class IndividualCenterFragment extends BaseFragment {
    private RelativeLayout rlLoginOut;//退出登录
    private RelativeLayout rlMyPwd;//修改密码
    private RelativeLayout rlMyInfo;//我的信息
    private RelativeLayout myMessage;//消息
    private TextView myInfoName;
    /**
     * Refreshed in onResume; kept from the previous resume when the host activity is finishing,
     * and stays null until the first successful load.
     */
    private LoginEntity loginEntity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.individual_center,null);
        configNavHeaderTitle(rootView,getString(R.string.indiviual_center));
        initView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        BIDAMainActivity bidaMainActivity = (BIDAMainActivity) getActivity();
        // Skips reloading while the activity is finishing. A null entity leaves the name label
        // untouched.
        if (!bidaMainActivity.isFinishing()){
            loginEntity = getLoginEntity();
        }
        if (loginEntity != null) {
            myInfoName.setText(loginEntity.getUser().getRealName());
        }
    }

    private void initView(View view) {
        rlMyInfo = (RelativeLayout) view.findViewById(R.id.my_info);
        rlMyPwd = (RelativeLayout)view.findViewById(R.id.my_pwd);
        rlLoginOut = (RelativeLayout)view.findViewById(R.id.login_out);
        myMessage = (RelativeLayout) view.findViewById(R.id.my_message);
        myInfoName = (TextView) get(R.id.my_info_name);
        // The fragment itself is passed as the listener; the four row ids are then told apart in
        // bidaOnClick.
        rlMyPwd.setOnClickListener(this);
        rlMyInfo.setOnClickListener(this);
        rlLoginOut.setOnClickListener(this);
        myMessage.setOnClickListener(this);
    }

    @Override
    protected void bidaOnClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.my_message:
                startFragment(new IndividualMessageFragment(), null);
                break;
            case R.id.my_info:
                // Passes whatever onResume last cached, so this can be null if no entity was ever
                // loaded.
                bundle.putSerializable("loginkey", loginEntity);
                startFragment(new IndividualMyInfoFragment(), bundle);
                break;
            case R.id.my_pwd :
                startFragment(new IndividualChangePwdFragment(),null);
                break;
            // Logout order: stored user info is cleared first, then the login screen is started.
            // The host activity is finished so it leaves the back stack, and the sign-off is
            // reported to Umeng analytics last.
            case R.id.login_out:
                clearUserInfo();
                Intent intent = new Intent(getActivity(),LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
                MobclickAgent.onProfileSignOff();

                break;
        }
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
