/*
 * Lets the user change their password. The confirm button runs validation on the three trimmed
 * fields and hashes the old and new passwords with Encryption.md5. It then sends them through
 * IndividualChPwdModel together with a token object holding the user id and the stored
 * md5_password. The model's reply arrives in handleMessage under ACTION_CHPWD. On success the new
 * hash replaces md5_password (and the plain saved password when password saving is on), the server
 * message is shown, and the stack returns to IndividualCenterFragment. On failure a non-empty
 * message is shown as a toast.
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
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.IndividualChPwdModel;
import com.mitano.bida.cliu.wallpaperstore.util.CommonUtil;
import com.mitano.bida.cliu.wallpaperstore.util.Encryption;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback because the model is built with this fragment as its first argument,
 * and its results are handled in handleMessage.
 */
public class IndividualChangePwdFragment extends BaseFragment implements Handler.Callback {
    private EditText oldPwd;

    private EditText newPwd;

    private EditText repetPwd;

    private Button chPwdConfirm;
    private IndividualChPwdModel individualChPwdModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.individual_change_pwd,null);
        configNavHeaderTitle(rootView,getString(R.string.indiviual_chpwd));
        showLeftButton(rootView);
        initView();
        // Created after initView and only here; bidaOnClick and handleMessage both rely on it
        // being set.
        individualChPwdModel = new IndividualChPwdModel(this,getActivity(),getRequestQueue());
        return rootView;
    }

    private void initView() {
        chPwdConfirm = (Button) get(R.id.individual_chpwd_confirm);
        oldPwd = (EditText) get(R.id.individual_chpwd_old);
        newPwd = (EditText) get(R.id.individual_chpwd_new);
        repetPwd = (EditText) get(R.id.individual_chpwd_repeat);
        chPwdConfirm.setOnClickListener(this);
    }

    /**
     * Checks the old and new passwords independently, showing a prompt for every failure, so one
     * click can raise two prompts. Example: both empty gives "old mandatory" and "new mandatory"
     * and returns false. Returns true only when every check passes.
     */
    private boolean validation(String oldPwd, String newPwd, String newPwdConfirm) {
        boolean valid = true;
        if (TextUtils.isEmpty(oldPwd)) {
            valid = false;
          String msg = getString(R.string.msg_pwd_old_mandatory);
            showPrompt(getActivity(),promptType,msg,null);
        } else if (!CommonUtil.isValidatePassword(oldPwd)) {
            valid = false;
            String msg = getString(R.string.msg_pwd_valid);
            showPrompt(getActivity(),promptType,msg,null);
        }
        if (TextUtils.isEmpty(newPwd)) {
            valid = false;
            String msg = getString(R.string.msg_pwd_new_mandatory);
            showPrompt(getActivity(),promptType,msg,null);
        } else if (!CommonUtil.isValidatePassword(newPwd)) {
            valid = false;
            String msg = getString(R.string.msg_pwd_valid);
            showPrompt(getActivity(),promptType,msg,null);
        }else if(!newPwd.equals(newPwdConfirm)){
            valid = false;
            String msg = getString(R.string.msg_pwd_not_the_same);
            showPrompt(getActivity(),promptType,msg,null);
        }

        return valid;
    }

    @Override
    protected void bidaOnClick(View v) {
        switch (v.getId()){
            case R.id.individual_chpwd_confirm:
                // Values are trimmed before validation and hashing, so " abc " and "abc" produce
                // the same hash.
                String oldPwdS = oldPwd.getText().toString().trim();
                String newPwdS = newPwd.getText().toString().trim();
                String repetPwdS = repetPwd.getText().toString().trim();

                if (validation(oldPwdS,newPwdS,repetPwdS)) {
                    // Hashing happens only after validation, because the rules in
                    // CommonUtil.isValidatePassword apply to the plain text.
                    newPwdS = Encryption.md5(newPwdS);
                    oldPwdS = Encryption.md5(oldPwdS);

                    Map<String, String> params = new HashMap<>();
                    JSONObject json1 = new JSONObject();
                    JSONObject json2 = new JSONObject();
                    try {

                        // The tokens object authenticates the request with the user id and the
                        // current password hash as stored under md5_password.
                        json1.put("userId", getLoginEntity().getUser().getUserId());
                        json1.put("password", getUserInfor("md5_password")) ;
                        json2.put("newpassword", newPwdS);
                        json2.put("oldpassword", oldPwdS);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Each JSON object travels as a string form parameter. "passwords" carries the
                    // new and old hashes; "tokens" carries the credentials.
                    params.put("passwords", json2.toString());
                    params.put("tokens", json1.toString());
                    // The reply comes back through handleMessage with what set to ACTION_CHPWD.
                    individualChPwdModel.doRequest(IndividualChPwdModel.ACTION_CHPWD,true,false,params,null);
                }
                break;
        }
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

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case IndividualChPwdModel.ACTION_CHPWD:
                // The progress dialog is dismissed before branching, so it closes on both success
                // and failure.
                individualChPwdModel.dismissProgressDialog();
                if (msg.arg1 == BIDABaseModel.SUCCEED){
                    // The new hash is recomputed from the field's trimmed text the same way
                    // bidaOnClick did. The stored md5_password therefore matches the newpassword
                    // that was sent, as long as the field was not edited during the request.
                    saveUserInfor("md5_password", Encryption.md5(newPwd.getText().toString().trim()));
                    if(isSavedPassword()){
                        saveUserInfor("password_saved",newPwd.getText().toString().trim());
                    }
                    // On success msg.obj is a CommonEntity whose message string is shown; on
                    // failure it is a String (see below).
                    showPrompt(getActivity(),promptType,((CommonEntity)msg.obj).getMsgstr(),null);
                    backToFragment(IndividualCenterFragment.class.getName());
                }else {
                    String message = (String) msg.obj;
                    if (!TextUtils.isEmpty(message)) {
                        showPrompt(getActivity(), BaseActivity.TYPE_TOAST, message, null);
                    }
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run too, per the Handler.Callback
        // contract.
        return false;
    }



}
