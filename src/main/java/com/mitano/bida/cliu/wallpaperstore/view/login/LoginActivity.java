/*
 * Drives the sign-in screen. Checked credentials go out through LoginModel, and each reply comes
 * back to handleMessage keyed by msg.what. After a successful login the activity saves the
 * username, MD5 password, user id and mobile through saveUserInfor. It hands the entity to the
 * application object and UserSpUtils and binds the push channel. It then opens BIDAMainActivity at
 * once, or first asks for linked-account data, whose reply also lands in handleMessage. Accounts
 * kept by LoginDao feed a drop-down under the username field that refills both fields.
 */
package com.mitano.bida.cliu.wallpaperstore.view.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.mitano.bida.cliu.wallpaperstore.BIDAApplication;
import com.mitano.bida.cliu.wallpaperstore.BIDAMainActivity;
import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.db.dao.LoginDao;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.UnionAccountGainInfoEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.LoginModel;
import com.mitano.bida.cliu.wallpaperstore.model.UnionAccountGainInfoModel;
import com.mitano.bida.cliu.wallpaperstore.ui.SpinerPopWindow;
import com.mitano.bida.cliu.wallpaperstore.ui.UserNameEditText;
import com.mitano.bida.cliu.wallpaperstore.util.Encryption;
import com.mitano.bida.cliu.wallpaperstore.util.UserSpUtils;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity implements Handler.Callback, UserNameEditText.DrawableRightListener {
    /**
     * Request code matched in onActivityResult; a RESULT_OK reply under it makes this screen
     * finish as well.
     */
    private static final int START_REGISTER = 0x0b;

    private LoginModel loginModel;
    private UserNameEditText etUserName;
    private EditText etPassword;
    private CheckBox cbStorePassword;
    private TextView tvForgetPassword;
    private Button btnLogin;
    private TextView tvQQLogin;
    private TextView tvRegister;
    /**
     * Built anew on each right-drawable tap; itemClickListener dismisses it after a pick.
     */
    private SpinerPopWindow<LoginEntity.UserInfo> mSpinerPopWindow;
    private List<String> list;
    /**
     * Rows last read from LoginDao by initData; the same list backs the pop-up and
     * itemClickListener, so a clicked index maps back to the row that was shown.
     */
    private List<LoginEntity.UserInfo> loginUserAll;
    private LoginDao loginDao;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        rootView = getLayoutInflater().inflate(R.layout.login, null);

        setContentView(rootView);

        initComponents();


        // The activity, which implements Handler.Callback, is passed in; login replies are handled
        // in handleMessage under LoginModel.ACTION_LOGIN.
        loginModel = new LoginModel(LoginActivity.this, this, getRequestQueue());
        //未捕获的异常信息，系统会自动提交到服务器
        MobclickAgent.setCatchUncaughtExceptions(true);

        etUserNameEvent();
        // Created last: it is read only on a drawable tap and written only after a successful
        // login, both after onCreate returns.
        loginDao = new LoginDao(this);
    }


    public void etUserNameEvent() {

        // Registers this activity so that a tap on the field's right drawable calls
        // onDrawableRightClick and opens the saved-accounts drop-down.
        etUserName.setDrawableRightListener(this);
    }

    /**
     * msg.what selects the request, and msg.arg1 compared with BIDABaseModel.SUCCEED tells success
     * or failure. On success msg.obj holds the reply entity; on failure it holds an error string.
     */
    @Override
    public boolean handleMessage(Message msg) {
        String userId;
        int actionId = msg.what;
        String userMoblie;
        switch (actionId) {
            case LoginModel.ACTION_LOGIN:
                // j记录是否登录成功，肯定不能记录登录失败流程
                if (msg.arg1 == BIDABaseModel.SUCCEED) {
                    LoginEntity le = (LoginEntity) msg.obj;
                    // A success reply without a user id is treated as a server error: the dialog
                    // closes and break skips all saving and navigation.
                    if (le != null && le.getUser().getUserId() != null) {
                        //login back with data
                    } else {
                        //no data.
                        loginModel.dismissProgressDialog();
                        showPrompt(this, TYPE_TOAST, getString(R.string.server_error), null);
                        break;
                    }
                    //登录成功保存用户信息
                    //用户名
                    String username = etUserName.getText().toString();
                    saveUserInfor("username_saved", username);
                    //密码
                    String password = etPassword.getText().toString();
                    // 密码使用统一的MD5加密的字符串
                    if (password.length() < 32) {
                        // Text of 32 or more characters is taken as already hashed, matching the
                        // length of an MD5 hex digest. An 8-character password becomes its
                        // 32-character digest, while a 32-character value is stored unchanged.
                        password = Encryption.md5(password);
                    }
                    // Must be saved before loadOneAccountInfo runs, because that method reads
                    // md5_password back for its request.
                    saveUserInfor("md5_password", password);
                    //用户Id
                    userId = le.getUser().getUserId();
                    saveUserInfor("user_id", userId);
                    //用户手机号
                    userMoblie = le.getUser().getUserMobile();
                    saveUserInfor("user_mobile", userMoblie);
                    //存储到Application中
                    BIDAApplication app = (BIDAApplication) getApplication();
                    // The same reply entity is kept both in the application object and in
                    // UserSpUtils for use beyond this screen.
                    app.setLoginEntity(le);
                    UserSpUtils.putUserBean(LoginActivity.this, le.getUser());

                    MobclickAgent.onProfileSignIn(userId);

                    // Binds push to the trader id; isRegisterTag decides whether the binding is
                    // reported back to the server.
                    initCloudChannel(getApplication(), le.getUser().getTraderId(), le.getUser().isRegisterTag());
                    // 判断该账户的角色是否支持
                    if (-1 == getRoleId()) {
                        loginModel.dismissProgressDialog();
                        showPrompt(this, TYPE_TOAST, getString(R.string.login_prompt_error_account_unsupport), null);
                    } else {
                        // 判断是不是联动账户
                        if (!loadOneAccountInfo(le)){//满足普通的账户登录的
                            //保存用户的信息到本地数据库

                            loginDao.addLogin(le.getUser());
                            //关闭动画
                            loginModel.dismissProgressDialog();

                            // 启动主页
                            Intent intent = new Intent(this, BIDAMainActivity.class);
                            // Reached only when loadOneAccountInfo returned false, meaning no
                            // linked-account request was sent; this is also the only path that
                            // adds the account to LoginDao. Otherwise the dialog stays up and
                            // navigation waits for ACTION_GAIN_ONE_ACCOUNT_INFO.
                            startActivity(intent);
                            // Finishing removes the login screen, so Back from the main screen
                            // does not return here.
                            finish();
                        }
                    }
                } else {
                    // 登录失败
                    loginModel.dismissProgressDialog();
                    // On failure msg.obj is read as a String; an empty or null message shows
                    // nothing beyond the closed dialog.
                    String message = (String) msg.obj;
                    if (!TextUtils.isEmpty(message)) {
                        showPrompt(this, TYPE_TOAST, message, null);
                    }
                }

                break;
            // Second step for linked accounts, sent from loadOneAccountInfo; the login dialog left
            // showing on that path is closed here.
            case UnionAccountGainInfoModel.ACTION_GAIN_ONE_ACCOUNT_INFO:
                // 获取联动账户的信息
                loginModel.dismissProgressDialog();
                if (msg.arg1 == BIDABaseModel.SUCCEED) {
                    UnionAccountGainInfoEntity gainInfoEntity = (UnionAccountGainInfoEntity) msg.obj;
                    // The main screen opens on any success, even if the entity or its user id is
                    // missing; only the store into the application object is skipped.
                    if (gainInfoEntity != null && gainInfoEntity.getUser().getUserId() != null) {
                        //存储到Application中
                        BIDAApplication app = (BIDAApplication) getApplication();
                        app.setGainInfoEntity(gainInfoEntity);
                    }
                    // 启动主页
                    Intent intent = new Intent(this, BIDAMainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // 获取失败
                    String message = (String) msg.obj;
                    // Unlike the login failure path, the message is shown without an empty check.
                    showPrompt(this, TYPE_TOAST, message, null);
                }
                break;
            default:
                break;
        }
        // Returning false lets the owning Handler also run its own handleMessage for the message.
        return false;

    }

    /**
     * 联动账户的判断
     *
     * @param loginEntity
     * @return true: 已发起获取联动账户信息的请求
     */
    private boolean loadOneAccountInfo(LoginEntity loginEntity) {
        // isOneAccount is true when no linked-account fetch is needed, and the method returns its
        // inverse. "common" sets it true and "linked" sets it false; any other value or null keeps
        // the initial false and is fetched like a linked account. Example: accType "linked" with a
        // role other than ROLE_TRADER or ROLE_OPERATOR sends the request and returns true.
        boolean isOneAccount = false;
        String accountType = loginEntity.getUser().getAccType();
        if ("common".equals(accountType)) {
            // 普通账户
            isOneAccount = true;
        } else if ("linked".equals(accountType)) {
            // 联动账户
            isOneAccount = false;
        }
        // These two roles override the account type, so the request is never sent for them.
        if (ROLE_TRADER == getRoleId() || ROLE_OPERATOR == getRoleId()) {
            // 直采员和直采组长不取联动账户信息，无论账户的标记
            isOneAccount = true;
        }
        if (!isOneAccount) {
            // 需要调接口，获取登录联动账户的信息
            UnionAccountGainInfoModel unionAccountGainInfoModel = new UnionAccountGainInfoModel(this, this, getRequestQueue());
            String userId = loginEntity.getUser().getUserId();
            // Reads the digest that handleMessage saved just before calling this method.
            String password = getUserInfor("md5_password");
            Map<String, String> params = new HashMap<>();
            params.put("userId", userId);
            params.put("password", password);
            // The reply arrives in handleMessage under ACTION_GAIN_ONE_ACCOUNT_INFO, which then
            // opens the main screen.
            unionAccountGainInfoModel.doRequest(UnionAccountGainInfoModel.ACTION_GAIN_ONE_ACCOUNT_INFO, false, true, params, null);
        }
        return !isOneAccount;
    }


    @Override
    protected void bidaOnClick(View v) {
        // Receives clicks for the views registered in initComponents.
        switch (v.getId()) {

            case R.id.btn_login_login:
                if (validate()) {
                    String username = etUserName.getText().toString();
                    String password = etPassword.getText().toString();
                    if (password.length() < 32) {
                        // Applies the same 32-character rule used when saving, so the value sent
                        // matches the digest later stored as md5_password.
                        password = Encryption.md5(etPassword.getText().toString());
                    }
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("username", username);
                    params.put("password", password);
                    params.put("appVersion", getVersionName());
                    params.put("platform", "android");
                    if (loginModel != null) {
                        // The reply returns to handleMessage as ACTION_LOGIN, where the progress
                        // dialog is closed on every outcome path.
                        loginModel.doRequest(LoginModel.ACTION_LOGIN, true, true, params, null);
                    }
                }
                break;
            case R.id.tv_login_forget_password:
                //弹框
                LayoutInflater inflater = LayoutInflater.from(this);
                // Shows a contact pop-up built from this inflater instead of a reset flow.
                contactSettingWindow(inflater);
                break;

            case R.id.tv_login_register:
                // Registration is not started from here; only a prompt is shown.
                showPrompt(this, TYPE_TOAST, getString(R.string.login_prompt_msg_register), null);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only START_REGISTER is handled; other request codes are ignored.
        switch (requestCode) {
            case START_REGISTER:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
        }
    }

    /**
     * At most one toast appears, and the username is checked before the password.
     * TextUtils.isEmpty only rejects null or zero length, so whitespace-only input passes.
     */
    private boolean validate() {
        String userName = etUserName.getText().toString();
        String pwd = etPassword.getText().toString();
        String msg;
        boolean result = true;

        if (TextUtils.isEmpty(userName)) {
            result = false;
            msg = getString(R.string.login_prompt_error_null_username);
            showPrompt(this, TYPE_TOAST, msg, null);
        } else if (TextUtils.isEmpty(pwd)) {
            result = false;
            msg = getString(R.string.login_prompt_error_null_password);
            showPrompt(this, TYPE_TOAST, msg, null);
        }

        return result;
    }

    private void initComponents() {

        hideButtons(rootView);
        configNavHeaderTitle(rootView, getString(R.string.login_title));

        etUserName = (UserNameEditText) findViewById(R.id.et_login_username);
        etPassword = (EditText) findViewById(R.id.et_login_password);
        cbStorePassword = (CheckBox) findViewById(R.id.cb_login_store_password);
        tvForgetPassword = (TextView) findViewById(R.id.tv_login_forget_password);
        btnLogin = (Button) findViewById(R.id.btn_login_login);
        tvQQLogin = (TextView) findViewById(R.id.tv_login_qq_login);
        tvRegister = (TextView) findViewById(R.id.tv_login_register);

        // The checkbox is set before its listener is attached, so restoring the saved state does
        // not write the preference again.
        boolean isSavedPassword = isSavedPassword();
        cbStorePassword.setChecked(isSavedPassword);
        cbStorePassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setSavedPassword(isChecked);
            }
        });

        // Only the username is restored here; the password field starts empty unless an account is
        // picked from the drop-down.
        String username = getUserInfor("username_saved");
        if (!TextUtils.isEmpty(username)) {
            etUserName.setText(username);
        }

        tvForgetPassword.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvQQLogin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
    }

    /**
     * Writes the flag synchronously with commit to the same private preferences file that holds
     * the remember-password choice.
     */
    private void setSavedPassword(boolean isSavedPassword) {
        // 获取Preferences
        SharedPreferences pre = getSharedPreferences("bi_da_user_preference", MODE_PRIVATE);
        // 写入是否保存密码
        pre.edit().putBoolean("is_saved_password", isSavedPassword).commit();
    }

    @Override
    public void onDrawableRightClick(View view) {
        // Reloads from the database on every tap, so accounts added since the last tap appear.
        initData();

        // A fresh pop-up is created each time over the newly loaded list.
        mSpinerPopWindow = new SpinerPopWindow<LoginEntity.UserInfo>(this, loginUserAll, itemClickListener);
        mSpinerPopWindow.setWidth(etUserName.getWidth()); // 设置下拉框的宽度
        //将下拉框定位到当前EditText之下
        mSpinerPopWindow.showAsDropDown(etUserName);
    }

    private void initData() {
        loginUserAll = loginDao.findAll();

    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
            mSpinerPopWindow.dismiss();
            // The index refers to loginUserAll, the same list handed to the pop-up in
            // onDrawableRightClick.
            LoginEntity.UserInfo userInfo = loginUserAll.get(index);
            etUserName.setText(userInfo.getUserName());
            // Whatever LoginDao stored as the password is placed in the field, and bidaOnClick
            // hashes it only if it is shorter than 32 characters.
            etPassword.setText(userInfo.getPassword());
        }
    };


    private void initCloudChannel(Context applicationContext, final String traderId, final boolean isRegisterTag) {

        // The factory must be initialised before getCloudPushService can return the service.
        PushServiceFactory.init(applicationContext);
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // Binding and registering both run asynchronously, with their callbacks firing later.
        // After a successful bind, a non-registered tag sends ACTION_REGISTER_TAG_SUCCESS, whose
        // reply reaches handleMessage and falls into the default case.
        Log.i(TAG, pushService.getDeviceId());
        // 用来做别名管理的，因为服务端推送需要使用它,传入这个账户唯一的表示
        pushService.bindAccount(traderId, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                // 用来上传阿里账户信息到后台
                if (!isRegisterTag) { // 非新注册或未注册的用户
                    Map<String, String> params = new HashMap<>();
                    params.put("traderId", traderId);
                    loginModel.doRequest(LoginModel.ACTION_REGISTER_TAG_SUCCESS, false, true, params, null);
                }
            }

            @Override
            public void onFailed(String s, String s1) {

            }
        });

        // The registration outcome is only logged and does not affect login or navigation.
        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                Log.d(TAG, "init cloudchannel success");
            }

            @Override
            public void onFailed(String s, String s1) {
                Log.d(TAG, "init cloudchannel failed -- errorcode:" + s + " -- errorMessage:" + s1);
            }
        });
    }

}
