/*
 * Edits the logged-in user's real name, mobile phone, landline and company address. setValues
 * fills the form from getLoginEntity and keeps that entity in loginEntity. Save builds a tokens
 * object (user id plus stored md5_password) and a full userInfo object that mixes the four edited
 * fields with the entity's other fields unchanged. Both are sent through IndividualEditInfoModel.
 * On success handleMessage writes the four values into loginEntity's user, asks
 * IndividualMyInfoFragment to redraw, and pops back to it.
 */
package com.mitano.bida.cliu.wallpaperstore.view.individualcenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.CommonEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.IndividualEditInfoModel;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler.Callback receives the model's reply for ACTION_EDIT, since the model is constructed with
 * this fragment.
 */
public class IndividualEditInfoFragment extends BaseFragment implements Handler.Callback{
    private EditText Name;
    private EditText mobilePhone;
    private EditText landLinePhone;
    private EditText address;
    private Button btnSave;
    private IndividualEditInfoModel model;

    /**
     * Assigned in setValues and read again by both the save click and the success handler.
     */
    private LoginEntity loginEntity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.individual_edit_info,null);
        configNavHeaderTitle(rootView,getString(R.string.individual_edit_info_title));
        showLeftButton(rootView);
        initView();
        // Must follow initView, because it writes into the EditTexts that initView looks up.
        setValues();
        model = new IndividualEditInfoModel(this,getActivity(),getRequestQueue());
        return rootView;
    }

    private void initView() {
        Name = (EditText) get(R.id.individual_editinfo_name);
        mobilePhone = (EditText) get(R.id.individual_editinfo_mobile_phone);
        landLinePhone = (EditText) get(R.id.individual_editinfo_landline_phone);
        address = (EditText) get(R.id.individual_editinfo_ads);
        btnSave = (Button) get(R.id.individual_editinfo_save);
        btnSave.setOnClickListener(this);
    }
    private void setValues() {
        loginEntity = getLoginEntity();
        Name.setText(loginEntity.getUser().getRealName());
        mobilePhone.setText(loginEntity.getUser().getUserMobile());
        landLinePhone.setText(loginEntity.getUser().getUserPhone());
        address.setText(loginEntity.getUser().getCompanyAddress());
    }

    @Override
    protected void bidaOnClick(View v) {
        switch (v.getId()){
            case R.id.individual_editinfo_save:
                // All four fields are trimmed before they are sent, so surrounding spaces never
                // reach the server.
                String addresss = address.getText().toString().trim();
                String landLinePhones = landLinePhone.getText().toString().trim();
                String mobilePhones = mobilePhone.getText().toString().trim();
                String realName = Name.getText().toString().trim();

                if (validuate()){
                    Map<String, String> params = new HashMap<>();
                    JSONObject json1 = new JSONObject();
                    JSONObject json2 = new JSONObject();
                    // The user id is read once and used in both the tokens object and the userInfo
                    // object.
                    String userId = loginEntity.getUser().getUserId();
                    try {
                        json1.put("userId", userId);
                        json1.put("password", getUserInfor("md5_password")) ;
                        // userInfo carries the complete record. userName, companyName, email,
                        // roleNo and contact are copied from the entity unchanged; only address,
                        // landline, mobile and real name come from the form.
                        json2.put("userId",userId);
                        json2.put("userName",loginEntity.getUser().getUserName());
                        json2.put("companyName",loginEntity.getUser().getCompanyName());
                        json2.put("companyAddress", addresss);
                        json2.put("userPhone", landLinePhones);
                        json2.put("userMobile", mobilePhones);
                        json2.put("email",loginEntity.getUser().getEmail());
                        json2.put("realName", realName);
                        json2.put("roleNo",loginEntity.getUser().getRoleNo());
                        json2.put("contact", loginEntity.getUser().getContact());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    params.put("tokens", json1.toString());
                    // Both objects are sent as string form parameters under "tokens" and
                    // "userInfo".
                    params.put("userInfo", json2.toString());
                    // The result is delivered to handleMessage with what equal to ACTION_EDIT.
                    model.doRequest(IndividualEditInfoModel.ACTION_EDIT,true,false,params,null);
                }

                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case IndividualEditInfoModel.ACTION_EDIT:
                model.dismissProgressDialog();
                if (msg.arg1 == BIDABaseModel.SUCCEED){
                    // Values are re-read from the fields on success; they match what was submitted
                    // unless edited while the request was in flight.
                    String addresss = address.getText().toString().trim();
                    String landLinePhones = landLinePhone.getText().toString().trim();
                    String mobilePhones = mobilePhone.getText().toString().trim();
                    String realName = Name.getText().toString().trim();

                    model.dismissProgressDialog();
                    showPrompt(getActivity(),promptType,((CommonEntity)msg.obj).getMsgstr(),null);
                    // Only the four edited fields are updated locally, since the rest were sent
                    // unchanged.
                    loginEntity.getUser().setRealName(realName);
                    loginEntity.getUser().setCompanyAddress(addresss);
                    loginEntity.getUser().setUserPhone(landLinePhones);
                    loginEntity.getUser().setUserMobile(mobilePhones);
                    // Finds the info screen by a tag equal to its class name, the same name passed
                    // to backToFragment below. onRefreshPage runs before popping so the labels
                    // already show the new values.
                    IndividualMyInfoFragment myInfoFragment = (IndividualMyInfoFragment) getFragmentManager().findFragmentByTag(IndividualMyInfoFragment.class.getName());
                    myInfoFragment.onRefreshPage();
                    backToFragment(IndividualMyInfoFragment.class.getName());
                }else {
                    // On failure msg.obj is a String; null or empty messages are not shown.
                    String message = (String) msg.obj;
                    if (!TextUtils.isEmpty(message)) {
                        showPrompt(getActivity(), BaseActivity.TYPE_TOAST, message, null);
                    }
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage also run.
        return false;
    }

    private boolean validuate() {
        return true;
    }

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
