/*
 * Shows the accounts linked to the signed-in account. The user can link another account by name
 * and password, or unlink one from the list. All requests go through one model, and replies come
 * back to handleMessage. A query reply fills the list. After a successful link or unlink,
 * handleMessage shows the server's message and queries the list again without a progress dialog.
 * Querying and unlinking identify the user by a JSON tokens string of user id and stored password.
 * Linking sends user names and passwords as separate fields instead.
 */
package com.mitano.bida.cliu.wallpaperstore.view.unionaccount;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.UnionAccountRelationListAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.CommonEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.UnionAccountRelationEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.UnionAccountRelationModel;
import com.mitano.bida.cliu.wallpaperstore.ui.UnionAccountAddRelationlDialog;
import com.mitano.bida.cliu.wallpaperstore.util.Encryption;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联合账户：列出当前账户已关联的账户，可绑定新的账户或解除绑定，操作后重新加载列表
 */
public class UnionAccountFragment extends BaseFragment implements Handler.Callback {

    private UnionAccountRelationModel model;
    private UnionAccountRelationListAdapter adapter;
    private ListView lv_union_account;
    private Button btn_union_account_bind;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.union_account, null);
        initComponents();
        model = new UnionAccountRelationModel(this, getActivity(), getRequestQueue());
        loadData(true);
        return rootView;
    }

    private void initComponents() {
        configNavHeaderTitle(rootView, getString(R.string.main_activity_label_union_account));
        lv_union_account = (ListView) get(R.id.lv_union_account);
        lv_union_account.setEmptyView(get(R.id.tv_union_account_empty));
        btn_union_account_bind = (Button) get(R.id.btn_union_account_bind);
        btn_union_account_bind.setOnClickListener(this);
        adapter = new UnionAccountRelationListAdapter(getActivity(), Collections.<UnionAccountRelationEntity.Relation>emptyList());
        // Rows reach unbind through this fragment reference.
        adapter.setFragment(this);
        lv_union_account.setAdapter(adapter);
    }

    /**
     * 当前账户的token：用户id和MD5密码
     */
    private String getTokens() {
        // Built fresh on each call from the current login entity and the value stored under
        // "md5_password".
        LoginEntity loginEntity = getLoginEntity();
        JSONObject tokens = new JSONObject();
        try {
            tokens.put("userId", loginEntity.getUser().getUserId());
            tokens.put("password", getUserInfor("md5_password"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tokens.toString();
    }

    private void loadData(boolean showLoading) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tokens", getTokens());
        // Only the first load shows the progress dialog. Reloads after linking, unlinking or
        // onRefreshPage pass false.
        model.doRequest(UnionAccountRelationModel.ACTION_QUERY_RELATIONS, showLoading, true, params, null);
    }

    @Override
    protected void bidaOnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_union_account_bind:
                showBindDialog();
                break;
        }
    }

    /**
     * 输入要绑定的账号和密码
     */
    private void showBindDialog() {
        final UnionAccountAddRelationlDialog dialog = new UnionAccountAddRelationlDialog(getActivity());
        dialog.setCustomTitle("绑定账户");
        // The dialog is dismissed only after both fields are filled. On an empty field, it is not
        // dismissed here and a prompt is shown.
        dialog.getPostiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = dialog.getUserNameEt().getText().toString().trim();
                // The user name is trimmed, but the password is used as typed, so spaces in it
                // count.
                String password = dialog.getPasswordEt().getText().toString();
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    showPrompt(getActivity(), BaseActivity.TYPE_TOAST, "请输入要绑定的账号和密码", null);
                    return;
                }
                dialog.dismiss();
                bind(username, password);
            }
        });
        dialog.show();
    }

    /**
     * 绑定：当前账户（source）与输入的账户（target）建立联合关系
     */
    private void bind(String username, String password) {
        LoginEntity loginEntity = getLoginEntity();
        Map<String, String> params = new HashMap<String, String>();
        params.put("sourceuser", loginEntity.getUser().getUserName());
        params.put("sourcepassword", getUserInfor("md5_password"));
        params.put("targetuser", username);
        // The typed password goes through Encryption.md5 before sending. The source password is
        // the stored "md5_password" value.
        params.put("targetpassword", Encryption.md5(password));
        // Linking and unlinking send the same relation value.
        params.put("relation", ACCOUNT_TYPE_LINKED);
        model.doRequest(UnionAccountRelationModel.ACTION_ADD_RELATION, true, true, params, null);
    }

    /**
     * 解除绑定（由列表的“解除绑定”调用）
     */
    public void unbind(UnionAccountRelationEntity.Relation relation) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tokens", getTokens());
        // The account to remove is identified by the user id of the row that was pressed.
        params.put("removeId", relation.getUserId());
        params.put("relation", ACCOUNT_TYPE_LINKED);
        model.doRequest(UnionAccountRelationModel.ACTION_REMOVE_RELATION, true, true, params, null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The dialog is dismissed for every reply, of any kind and either result.
        model.dismissProgressDialog();
        if (msg.arg1 == BIDABaseModel.SUCCEED) {
            switch (msg.what) {
                case UnionAccountRelationModel.ACTION_QUERY_RELATIONS:
                    UnionAccountRelationEntity entity = (UnionAccountRelationEntity) msg.obj;
                    // All rows are replaced by the reply's rows.
                    adapter.updateData(entity.getRows());
                    adapter.notifyDataSetChanged();
                    break;
                case UnionAccountRelationModel.ACTION_ADD_RELATION:
                case UnionAccountRelationModel.ACTION_REMOVE_RELATION:
                    // Link and unlink replies are read as CommonEntity. Any message is shown, then
                    // the list is reloaded to reflect the change.
                    String message = ((CommonEntity) msg.obj).getMsgstr();
                    if (!TextUtils.isEmpty(message)) {
                        showPrompt(getActivity(), BaseActivity.TYPE_TOAST, message, null);
                    }
                    loadData(false);
                    break;
            }
        } else {
            // On failure, obj is read as a String. A null or empty message shows no prompt.
            String message = (String) msg.obj;
            if (!TextUtils.isEmpty(message)) {
                showPrompt(getActivity(), BaseActivity.TYPE_TOAST, message, null);
            }
        }
        return false;
    }

    @Override
    public void onRefreshPage() {
        // Reloads the list without the progress dialog.
        loadData(false);
    }

    @Override
    protected void bidaonItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * The remaining base-class hooks have no work on this screen.
     */
    @Override
    protected void refreshData() {

    }

    @Override
    protected void LoadMoreData() {

    }
}
