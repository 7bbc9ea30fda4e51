/*
 * Lists the messages for the logged-in user's trader. onCreateView creates the model first, then
 * finds the list view, attaches an empty adapter and sends the query. This order matters because
 * getData needs the model and the reply needs the adapter. The query is keyed by the user's
 * traderId, and the reply in handleMessage replaces the adapter's data. Tapping a row opens
 * IndividualMessageDetailActivety with the tapped MessageInfo as the "message" extra, which that
 * activity reads back with getSerializableExtra.
 */
package com.mitano.bida.cliu.wallpaperstore.view.individualcenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.MessageAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MessageEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.IndividualMessageModel;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

import java.util.HashMap;
import java.util.Map;

public class IndividualMessageFragment extends BaseFragment implements Handler.Callback{
    private ListView lv_message;
    private MessageAdapter adapter;
    private IndividualMessageModel model;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.individual_message,null);
        configNavHeaderTitle(rootView,getString(R.string.individual_message_center));
        showLeftButton(rootView);
        // Must be created before getData, which sends the request through it.
        model = new IndividualMessageModel(this,getActivity(),getRequestQueue());
        initView();
        initAdapter();
        getData();
        return rootView;
    }

    public void initAdapter(){
        // Starts with no data; rows appear only after handleMessage receives a successful reply.
        adapter = new MessageAdapter(getActivity(),null);
        lv_message.setAdapter(adapter);
        // The fragment is the item listener; taps are handled in bidaonItemClick.
        lv_message.setOnItemClickListener(this);
    }

    public void getData(){
        LoginEntity loginEntity = getLoginEntity();
        Map<String,String> params = new HashMap<>();
        // Messages are queried per trader, using the trader id of the current login.
        params.put("traderId",loginEntity.getUser().getTraderId());
        model.doRequest(IndividualMessageModel.ACTION_QUERY_MESSAGE,true,false,params,null);
    }

    public void initView(){
        lv_message = (ListView) rootView.findViewById(R.id.lv_message);
    }

    @Override
    protected void bidaOnClick(View v) {

    }

    @Override
    protected void bidaonItemClick(AdapterView<?> parent, View view, int position, long id) {
        MessageEntity.MessageInfo item = adapter.getItem(position);
        Intent intent = new Intent(getActivity(), IndividualMessageDetailActivety.class);
        // Passed as a Serializable extra under "message", the key the detail activity reads.
        intent.putExtra("message",item);
        startActivity(intent);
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
        switch (msg.what){
            case IndividualMessageModel.ACTION_QUERY_MESSAGE:
                model.dismissProgressDialog();
                if (msg.arg1 == BIDABaseModel.SUCCEED){
                    MessageEntity message = (MessageEntity) msg.obj;
                    // Replaces the list contents, then notifyDataSetChanged makes the ListView
                    // redraw them.
                    adapter.updateData(message.getData());
                    adapter.notifyDataSetChanged();
                }else {
                    // On failure msg.obj is a String; null or empty messages are not shown.
                    String message = (String) msg.obj;
                    if (!TextUtils.isEmpty(message)) {
                        showPrompt(getActivity(), BaseActivity.TYPE_TOAST, message, null);
                    }
                }
                break;
        }
        return false;
    }
}
