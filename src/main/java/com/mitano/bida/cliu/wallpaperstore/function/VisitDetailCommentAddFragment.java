/*
 * Lets the user write a comment on a visit and submit it. The visit comes from the arguments as a
 * serialized VisitDetailEntity, and the header's right button submits the comment. On success the
 * page pops itself off the back stack and asks the VisitDetailFragment passed to
 * setVisitDetailFragment, if any, to reload.
 */
package com.mitano.bida.cliu.wallpaperstore.function;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.VisitDetailEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.VisitModel;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitDetailCommentAddFragment extends BaseFragment implements Handler.Callback{

    private Button btn_nav_header_right;
    private EditText visit_detail_comment_content;
    private VisitModel visitModel;
    private VisitDetailEntity visitDetailEntity;
    /**
     * Optional. When set, it is reloaded after a successful comment.
     */
    private VisitDetailFragment visitDetailFragment;
    public void setVisitDetailFragment(VisitDetailFragment visitDetailFragment) {
        this.visitDetailFragment = visitDetailFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.visit_detail_comment_add, null);
        visitModel = new VisitModel(this, getActivity(), getRequestQueue());
        // initData reads the visit, then findViews binds the views that initView configures.
        // initView needs the button from findViews, so their order cannot be swapped.
        initData();
        findViews();
        initView();
        return rootView;

    }
    public void initData(){
        Bundle bundle = getArguments();
        // The arguments must hold the entity under its class name as the key. Without it,
        // visitDetailEntity stays null.
        visitDetailEntity = (VisitDetailEntity) bundle.getSerializable(VisitDetailEntity.class.getName());
    }
    public void initView(){
        showLeftButton(rootView);
        configNavHeaderTitle(rootView,"写评论");
        btn_nav_header_right.setText("提交");
        btn_nav_header_right.setOnClickListener(this);
        btn_nav_header_right.setVisibility(View.VISIBLE);
    }
    public void findViews(){
        btn_nav_header_right = (Button) get(R.id.btn_nav_header_right);
        visit_detail_comment_content = (EditText) get(R.id.visit_detail_comment_content);
    }
    @Override
    protected void bidaOnClick(View v) {
        LoginEntity loginEntity = getLoginEntity();
        String userId = loginEntity.getUser().getUserId();
        String password = getUserInfor("md5_password");
        JSONObject tokens = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            tokens.put("userId", userId);
            tokens.put("password", password);

            data = new JSONObject();
            // The commenter is the user's real name. The comment text is sent as typed, with no
            // trimming and no empty check.
            data.put("commentator", loginEntity.getUser().getRealName());
            data.put("commentContent",visit_detail_comment_content.getText().toString());
            data.put("visitId",visitDetailEntity.getData().getVistitId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("tokens", tokens.toString());
        params.put("data", data.toString());
        // handleMessage does not check msg.what, so any message is treated as this
        // reply.
        visitModel.doRequest(VisitModel.ACTION_ADD_VISIT_COMMENT, true, true, params,
                null);
    }

    @Override
    protected void bidaonItemClick(AdapterView<?> adapterView, View view, int i, long l) {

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

    @Override
    public boolean handleMessage(Message msg) {
        // The progress dialog is closed first, whatever the result.
        visitModel.dismissProgressDialog();
        if(msg.arg1 == BIDABaseModel.SUCCEED){
            showPrompt(getActivity(), BaseActivity.TYPE_TOAST, "添加评论成功", null);
            // Pops this page first, then calls loadData on the detail page if one was given.
            getActivity().getSupportFragmentManager().popBackStack();
            if(visitDetailFragment != null){
                visitDetailFragment.loadData();
            }

        }else{
            // On failure the page stays open with the typed text. A null or empty message shows no
            // toast.
            String errorMsg = (String) msg.obj;
            if (!TextUtils.isEmpty(errorMsg)) {
                showPrompt(getActivity(), BaseActivity.TYPE_TOAST, errorMsg, null);
            }
        }
        return false;
    }
}
