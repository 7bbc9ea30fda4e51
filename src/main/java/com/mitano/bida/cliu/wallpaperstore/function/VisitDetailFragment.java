/*
 * Shows one visit record: it reads the list entry from the arguments, requests its detail through
 * VisitModel, and fills a header of text and photo cells above a comment list. handleMessage
 * receives the reply, keeps the entity for the comment button and hands its data to showDetail.
 * The write-comment button opens VisitDetailCommentAddFragment with the kept entity and a
 * reference to this fragment, and loadData or onRefreshPage fetch the detail again so the page
 * shows current data.
 */
package com.mitano.bida.cliu.wallpaperstore.function;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.PhotoPagerAdapter;
import com.mitano.bida.cliu.wallpaperstore.adapter.VisitDetailCommentAdapter;
import com.mitano.bida.cliu.wallpaperstore.adapter.VisitGridViewAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileVisitEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.ImageEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.VisitDetailCommentEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.VisitDetailDataEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.VisitDetailEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.VisitModel;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拜访详情：记录内容、图片和评论。参数里 "customer_profile_visit_entity" 是列表中的那条记录。
 */
public class VisitDetailFragment extends BaseFragment implements Handler.Callback {

    private VisitModel visitModel;
    /**
     * Record passed in by the list; only its visit id is used, for every request.
     */
    private CustomerProfileVisitEntity visitEntity;
    /**
     * Last successful reply; it stays null until the first one, and the comment button does
     * nothing until then.
     */
    private VisitDetailEntity visitDetailEntity;

    private TextView tv_visit_customer, tv_visit_salesman, tv_visit_date,
            tv_visit_address, tv_visit_content;
    private LinearLayout ll_visit_photos;
    private ListView lv_visit_comments;
    private VisitDetailCommentAdapter commentAdapter;
    /**
     * Photos of the current detail, rebuilt on each load and shared with every photo pager opened
     * from it.
     */
    private List<ImageEntity> images = new ArrayList<ImageEntity>();

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.visit_detail, null);
        configNavHeaderTitle(rootView, "拜访详情");
        showLeftButton(rootView);
        // The right header button becomes the write-comment action.
        Button btn_nav_header_right2 = (Button) get(R.id.btn_nav_header_right2);
        btn_nav_header_right2.setVisibility(View.VISIBLE);
        btn_nav_header_right2.setText("写评论");
        btn_nav_header_right2.setTextSize(16);
        btn_nav_header_right2.setOnClickListener(this);

        // 记录内容和图片放在评论列表的表头
        View header = inflater.inflate(R.layout.visit_detail_header, null);
        tv_visit_customer = (TextView) header.findViewById(R.id.tv_visit_customer);
        tv_visit_salesman = (TextView) header.findViewById(R.id.tv_visit_salesman);
        tv_visit_date = (TextView) header.findViewById(R.id.tv_visit_date);
        tv_visit_address = (TextView) header.findViewById(R.id.tv_visit_address);
        tv_visit_content = (TextView) header.findViewById(R.id.tv_visit_content);
        ll_visit_photos = (LinearLayout) header.findViewById(R.id.ll_visit_photos);
        lv_visit_comments = (ListView) get(R.id.lv_visit_comments);
        // The header is added before setAdapter, as older Android versions require; false makes it
        // unselectable.
        lv_visit_comments.addHeaderView(header, null, false);
        // Starts empty; showDetail supplies the comments.
        commentAdapter = new VisitDetailCommentAdapter(getActivity(),
                new ArrayList<VisitDetailCommentEntity>());
        lv_visit_comments.setAdapter(commentAdapter);

        // Must be present in the arguments, because loadData reads its visit id.
        visitEntity = (CustomerProfileVisitEntity) getArguments()
                .getSerializable("customer_profile_visit_entity");
        visitModel = new VisitModel(this, getActivity(), getRequestQueue());
        loadData();
        return rootView;
    }

    /**
     * 请求拜访详情（写评论成功后也会调用）
     */
    public void loadData() {
        // Request form: tokens with the user id and stored MD5 password, data with the visit id.
        LoginEntity loginEntity = getLoginEntity();
        JSONObject tokens = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            tokens.put("userId", loginEntity.getUser().getUserId());
            tokens.put("password", getUserInfor("md5_password"));
            data.put("visitId", visitEntity.getVisitId());
        } catch (JSONException e) {
            // A JSON failure is only printed, and the request still goes out.
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("tokens", tokens.toString());
        params.put("data", data.toString());
        // The reply comes to handleMessage.
        visitModel.doRequest(VisitModel.ACTION_GAIN_VISIT_DETAIL, true, true, params, null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only one kind of request is made here, so msg.what is not checked.
        visitModel.dismissProgressDialog();
        if (msg.arg1 == BIDABaseModel.SUCCEED) {
            // Kept for the comment button even if its data turns out null.
            visitDetailEntity = (VisitDetailEntity) msg.obj;
            showDetail(visitDetailEntity.getData());
        } else {
            // On failure msg.obj holds the error text, and the earlier content stays on screen.
            String errorMsg = (String) msg.obj;
            if (!TextUtils.isEmpty(errorMsg)) {
                showPrompt(getActivity(), BaseActivity.TYPE_TOAST, errorMsg, null);
            }
        }
        return false;
    }

    private void showDetail(VisitDetailDataEntity detail) {
        // A reply without data leaves the screen unchanged.
        if (detail == null) {
            return;
        }
        tv_visit_customer.setText(detail.getCustomerName());
        tv_visit_salesman.setText(detail.getBizManName());
        tv_visit_date.setText(detail.getVisitDate());
        tv_visit_address.setText(detail.getVisitAddress());
        tv_visit_content.setText(detail.getVisitContent());

        // 图片：每张一格，点击后翻页查看
        images.clear();
        // Each attachment URL becomes an ImageEntity marked as coming from the server; no
        // attachments leave the photo row empty.
        if (detail.getAttachments() != null) {
            for (String url : detail.getAttachments()) {
                ImageEntity image = new ImageEntity();
                image.setImage_url(url);
                image.setFromServer(true);
                images.add(image);
            }
        }
        // Old cells are removed so a reload does not duplicate photos.
        ll_visit_photos.removeAllViews();
        // The adapter only builds cells; each one is added to the LinearLayout directly.
        VisitGridViewAdapter photoAdapter = new VisitGridViewAdapter(getActivity(),
                R.drawable.main_trader_logo, images);
        for (int i = 0; i < photoAdapter.getCount(); i++) {
            View cell = photoAdapter.getView(i, null, ll_visit_photos);
            // Copied into a final local so each click opens the pager at its own photo.
            final int position = i;
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewPhotoPagerFragment fragment = new ViewPhotoPagerFragment();
                    // Each click wraps the shared images list in a new pager adapter.
                    fragment.setPhotoPagerAdapter(new PhotoPagerAdapter(getActivity(), images));
                    fragment.setTitle("查看图片");
                    fragment.setPosition(position);
                    startFragment(fragment, null);
                }
            });
            ll_visit_photos.addView(cell);
        }

        // The comments replace the adapter's data, and the list is redrawn.
        List<VisitDetailCommentEntity> comments = detail.getComments();
        commentAdapter.updateData(comments);
        commentAdapter.notifyDataSetChanged();
    }

    @Override
    protected void bidaOnClick(View v) {
        switch (v.getId()) {
            // 写评论
            case R.id.btn_nav_header_right2:
                // Ignored until a detail has loaded, because the comment page needs the entity.
                if (visitDetailEntity == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                // The entity is stored under its class name as the key.
                bundle.putSerializable(VisitDetailEntity.class.getName(), visitDetailEntity);
                VisitDetailCommentAddFragment fragment = new VisitDetailCommentAddFragment();
                // The comment page keeps a reference back to this fragment.
                fragment.setVisitDetailFragment(this);
                startFragment(fragment, bundle);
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
        // A page refresh reloads the whole detail.
        loadData();
    }
}
