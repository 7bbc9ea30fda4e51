/*
 * Shows the detail of one information item for a trader. The title and publish time from the
 * fragment arguments appear at once. A detail request for the item's infoId is then sent, and its
 * reply fills in the content and may replace the title and time. The request is only sent when
 * both "trader_info" and "trader_query_info" are present. Replies come back to handleMessage,
 * which closes the progress dialog and, on failure, shows the server's message.
 */
package com.mitano.bida.cliu.wallpaperstore.view.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderQureryInfoDetailEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderQureryInfoEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.MainTraderQueryInfoDetailModel;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯/通知详情：显示"trader_query_info"这一条的标题，再向服务端查询其内容
 */
public class MainQueryInfoDetailFragment extends BaseFragment implements Handler.Callback {

    /**
     * Gives the traderId for the request tokens. It is null when the arguments lack it.
     */
    private MainTraderEntity.TraderInfo traderInfo;
    /**
     * The item that was opened. It supplies the first title and time and the infoId that is sent.
     */
    private MainTraderQureryInfoEntity.TradeQueryInfo traderQueryInfo;
    /**
     * This fragment is passed to the model as its Handler.Callback, so replies arrive in
     * handleMessage.
     */
    private MainTraderQueryInfoDetailModel model;
    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_query_info_detail, null);
        Bundle bundle = getArguments();
        if (bundle != null) {
            traderInfo = (MainTraderEntity.TraderInfo) bundle.getSerializable("trader_info");
            traderQueryInfo = (MainTraderQureryInfoEntity.TradeQueryInfo) bundle.getSerializable("trader_query_info");
        } else {
            showPrompt(getActivity(), BaseActivity.TYPE_TOAST, getString(R.string.main_trader_detail_prompt_error_null_data), null);
            getActivity().onBackPressed();
        }
        initComponents();
        // The model is created after initComponents and before loadData, which calls doRequest on
        // it.
        model = new MainTraderQueryInfoDetailModel(this, getActivity(), getRequestQueue());
        loadData(MainTraderQueryInfoDetailModel.ACTION_QUERY_INFOMATION_DETAIL);
        return rootView;
    }

    private void initComponents() {
        configNavHeaderTitle(rootView, "详情");
        showLeftButton(rootView);
        tvTitle = (TextView) get(R.id.query_info_detail_title);
        tvTime = (TextView) get(R.id.query_info_detail_time);
        tvContent = (TextView) get(R.id.query_info_detail_content);
        if (traderQueryInfo != null) {
            tvTitle.setText(traderQueryInfo.getTitle());
            tvTime.setText(traderQueryInfo.getPublishTime());
        }
    }

    private void loadData(int requestId) {
        // Both entities are required: traderId goes inside tokens, and infoId is sent as its own
        // parameter.
        if (traderInfo != null && traderQueryInfo != null) {
            LoginEntity loginEntity = getLoginEntity();
            String userId = loginEntity.getUser().getUserId();
            String password = getUserInfor("md5_password");
            JSONObject tokens = new JSONObject();
            try {
                tokens.put("userId", userId);
                tokens.put("password", password);
                tokens.put("traderId", traderInfo.getTraderId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("tokens", tokens.toString());
            params.put("infoId", traderQueryInfo.getInfoId());
            // The second argument true shows the progress dialog, which handleMessage dismisses.
            model.doRequest(requestId, true, true, params, null);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The dialog is dismissed first, on success and on failure alike.
        model.dismissProgressDialog();
        if (msg.arg1 == BIDABaseModel.SUCCEED) {
            MainTraderQureryInfoDetailEntity entity = (MainTraderQureryInfoDetailEntity) msg.obj;
            MainTraderQureryInfoDetailEntity.InfoDetail detail = entity.getData();
            // A reply without data leaves the screen as the arguments set it.
            if (detail != null) {
                // Title and time are replaced only by non-empty values, so an empty field keeps
                // the list's value. The content is set as it arrives, even when empty.
                if (!TextUtils.isEmpty(detail.getTitle())) {
                    tvTitle.setText(detail.getTitle());
                }
                if (!TextUtils.isEmpty(detail.getPublishTime())) {
                    tvTime.setText(detail.getPublishTime());
                }
                tvContent.setText(detail.getContent());
            }
        } else {
            // On failure, obj is read as a String. A null or empty message shows no prompt.
            String message = (String) msg.obj;
            if (!TextUtils.isEmpty(message)) {
                showPrompt(getActivity(), BaseActivity.TYPE_TOAST, message, null);
            }
        }
        // Returning false lets the Handler's own handleMessage run after this one.
        return false;
    }

    @Override
    protected void bidaOnClick(View v) {

    }

    @Override
    protected void bidaonItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * The remaining base-class hooks have no work on this screen.
     */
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
