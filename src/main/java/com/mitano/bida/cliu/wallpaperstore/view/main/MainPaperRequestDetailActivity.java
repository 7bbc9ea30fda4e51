/*
 * Loads and shows one request named by the requestId extra, lets the user accept it, and dials its
 * contact once it is accepted. onCreate reads the three extras before wiring events and issuing
 * the detail request. The detail reply stores the request in data and fills the views, masking the
 * mobile number unless the status is Accepted. A successful accept reply updates the same views
 * and sets data's status to Accepted, which unlocks dialling. Each image URL in the detail becomes
 * a tappable thumbnail that opens a full image screen.
 */
package com.mitano.bida.cliu.wallpaperstore.view.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.PaperRequestDetailEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.PaperRequestEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.PaperRequestModel;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows one request. Request id PaperRequestModel.ACTION_REQUEST_DETAIL loads its detail and
 * ACTION_REQUEST_ACCEPTREQUEST accepts it, both through the same model and handleMessage.
 */
public class MainPaperRequestDetailActivity extends BaseActivity implements Handler.Callback {

    private PaperRequestModel model;
    private String requestId;
    private String employeeId;
    private String traderId;
    private TextView contact;
    private TextView mobile;
    private TextView address;
    private TextView request_no;
    private TextView album_name;
    private LinearLayout ll_images;
    private TextView product_number;
    private TextView qty;
    private TextView type;
    private TextView status;
    private TextView add_time;
    private TextView accept_time;
    private Button accept;
    private ImageButton btn_nav_header_left;
    private PaperRequestEntity.PaperRequest data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initLayout sets rootView, which initTitle and findViews rely on.
        initLayout();
        initTitle();
        findViews();
        initModel();
        // Extras are read before loadData, which sends requestId.
        getParameter();
        initEvent();

        loadData();

    }

    public void initEvent() {

        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the three ids taken from the launching intent; the reply arrives in
                // handleMessage under the accept request id.
                Map<String, String> paramas = new HashMap<>();
                paramas.put("requestId", requestId);
                paramas.put("employeeId", employeeId);
                paramas.put("traderId", traderId);
                model.doRequest(PaperRequestModel.ACTION_REQUEST_ACCEPTREQUEST, true, true, paramas, null);
            }
        });

        btn_nav_header_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts a new list screen, whose onCreate loads the pending tab, and closes this
                // one.
                Intent intent = new Intent(getApplicationContext(), MainPaperRequestActivity.class);
                startActivity(intent);
                finish();
            }
        });

        mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialling works only once the request is Accepted. Before that, the shown number
                // is masked; before the detail has loaded there is no number.
                if (data != null && "Accepted".equals(data.getStatus())) {
                    // ACTION_DIAL opens the dialer with the number filled in; it does not place
                    // the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+data.getMobile()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
    }


    public void findViews() {

        contact = (TextView) get(R.id.contact);
        mobile = (TextView) get(R.id.mobile);
        address = (TextView) get(R.id.address);
        request_no = (TextView) get(R.id.request_no);
        album_name = (TextView) get(R.id.album_name);
        product_number = (TextView) get(R.id.product_number);
        qty = (TextView) get(R.id.qty);
        status = (TextView) get(R.id.status);
        add_time = (TextView) get(R.id.add_time);
        accept_time = (TextView) get(R.id.accept_time);
        ll_images = (LinearLayout) get(R.id.ll_images);
        accept = (Button) get(R.id.accept);
        type = (TextView) get(R.id.type);
        btn_nav_header_left = (ImageButton) get(R.id.btn_nav_header_left);
    }

    @Override
    protected void bidaOnClick(View v) {

    }

    private void loadData() {
        Map<String, String> paramas = new HashMap<String, String>();
        paramas.put("requestId", requestId);
        model.doRequest(PaperRequestModel.ACTION_REQUEST_DETAIL, true, true, paramas, null);
    }

    private void getParameter() {
        Intent intent = getIntent();
        requestId = intent.getStringExtra("requestId");
        employeeId = intent.getStringExtra("employeeId");
        traderId = intent.getStringExtra("traderId");
    }


    /**
     * 描述：初始化Model<br>
     */
    private void initModel() {
        model = new PaperRequestModel(this, this, getRequestQueue());
    }

    /**
     * 描述：初始化Layout<br>
     */
    private void initLayout() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.main_paper_request_detail, null);
        setContentView(rootView);
    }

    /**
     * 描述：初始化标题栏<br>
     */
    private void initTitle() {
        configNavHeaderTitle(rootView, "请求详情");
        showLeftButton(rootView);
    }

    @Override
    public boolean handleMessage(Message msg) {
        int success = msg.arg1;
        model.dismissProgressDialog();
        switch (msg.what) {
            case PaperRequestModel.ACTION_REQUEST_DETAIL:
                if (success == BIDABaseModel.SUCCEED) {
                    PaperRequestDetailEntity respond = (PaperRequestDetailEntity) msg.obj;
                    // Kept in data so the accept reply and the mobile click can read the full,
                    // unmasked number.
                    data = respond.getData();
                    showData(data);

                } else {
                    String message = (String) msg.obj;
                    if (!TextUtils.isEmpty(message)) {

                        showPrompt(this, TYPE_TOAST, message, null);
                    }
                }
                break;
            case PaperRequestModel.ACTION_REQUEST_ACCEPTREQUEST:
                if (success == BIDABaseModel.SUCCEED) {

                    showPrompt(this, TYPE_TOAST, "接单成功", null);
                    // Mirrors the Accepted branch of showData: the button hides, the full number
                    // replaces the masked one, and the status label turns green.
                    accept.setVisibility(View.GONE);
                    mobile.setText(data.getMobile());
                    status.setText("已接单");
                    status.setTextColor(Color.parseColor("#006600"));
                    // Updating the stored status lets the mobile click start dialling without a
                    // reload.
                    data.setStatus("Accepted");

                } else {
                    String message = (String) msg.obj;
                    if (!TextUtils.isEmpty(message)) {

                        showPrompt(this, TYPE_TOAST, message, null);
                    }
                }


        }
        return false;
    }

    private void showData(PaperRequestEntity.PaperRequest data) {

        // Every field is filled from the reply. Only the status label, its colour, the accept
        // button and the masking of the mobile number depend on the status.
        address.setText(data.getStoreAddress());
        request_no.setText(String.valueOf(data.getId()));
        album_name.setText(data.getProductGroupName());
        product_number.setText(data.getProductNumber());
        qty.setText(data.getQty());
        add_time.setText(data.getAddTime());
        accept_time.setText(data.getExpiredDate());
        type.setText(data.getType());
        if ("Accepted".equals(data.getStatus())) {
            status.setText("已接单");
            status.setTextColor(Color.parseColor("#006600"));
            accept.setVisibility(View.GONE);
            contact.setText(data.getContacts());
            mobile.setText(data.getMobile());
        } else {
            status.setText("未接单");
            status.setTextColor(Color.parseColor("#ff0000"));
            accept.setVisibility(View.VISIBLE);
            contact.setText(data.getContacts());
            // Not yet accepted, so the number is shown masked.
            mobile.setText(mobileFormat(data.getMobile()));
        }

        initImages(data.getImages());

    }

    /**
     * Replaces the characters at indices 3 to 6 with asterisks and keeps the length. For example,
     * 13812345678 becomes 138****5678 and 12345 becomes 123**; three characters or fewer come back
     * unchanged.
     */
    private String mobileFormat(String mobile) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < mobile.length(); i++) {
            char c = mobile.charAt(i);
            if ((i >= 3) && (i <= 6))
                stringBuilder.append('*');
            else
                stringBuilder.append(c);
        }
        return stringBuilder.toString();
    }

    private void initImages(List<String> images) {

        // Each URL adds one view to ll_images, in list order.
        for (int i = 0; i < images.size(); ++i) {
            ImageView iv = new ImageView(this);
            // Layout params are in pixels: a 300 by 300 box, with 30 pixels of right padding
            // spacing the images apart.
            iv.setLayoutParams(new LinearLayout.LayoutParams
                    (300, 300));
            iv.setPadding(0, 0, 30, 0);

            // Final so the click listener below can capture it.
            final String url = images.get(i);


            // Glide first shows a thumbnail at one tenth of the target size, then the full image,
            // centre-cropped to the square.
            Glide.with(this)
                    .load(url)
                    .thumbnail(0.1f)
                    .centerCrop()
                    .into(iv);

            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getApplicationContext(), MainPaperRequestDetailImageActivity.class);
                    // The image screen receives the same URL under the url extra.
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            });

            ll_images.addView(iv);
        }

    }
}
