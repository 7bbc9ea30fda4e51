/*
 * Shows one message that the launching intent carries as a serializable MessageEntity.MessageInfo
 * under "message". onCreate looks up the views, reads the message, puts its title in the header,
 * then picks a display. A non-empty URL is loaded into the WebView with a progress bar; otherwise
 * the message text goes into the TextView. Only one of the two views is made visible.
 */
package com.mitano.bida.cliu.wallpaperstore.view.individualcenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.MessageEntity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;

public class IndividualMessageDetailActivety extends BaseActivity implements Handler.Callback{
    private WebView wv_message;
    private MessageEntity.MessageInfo message;
    private TextView tv_message;
    private ProgressBar pb_message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = getLayoutInflater().inflate(R.layout.individual_message_detail,null);
        setContentView(rootView);
        showLeftButton(rootView);
        initView();
        // getData must come before setTitle and initGroupView, since both read the message field
        // it sets.
        getData();
        setTitle(message.getTitle());
        initGroupView();
    }

    public void getData(){
        message  = (MessageEntity.MessageInfo) getIntent().getSerializableExtra("message");
    }

    public void initGroupView(){
        // A null URL and an empty URL are treated alike; both fall back to plain text.
        if (message.getUrl() != null && !"".equals(message.getUrl())){
            initWebView();
            wv_message.setVisibility(View.VISIBLE);
        }else {
            tv_message.setText(message.getMessage());
            tv_message.setVisibility(View.VISIBLE);

        }
    }

    public void initWebView(){
        wv_message.loadUrl(message.getUrl());
        wv_message.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // keep navigation inside this WebView
                view.loadUrl(url);
                // Returning true tells the WebView the load was handled here, after it was started
                // in the same view.
                return true;
            }
        });
        wv_message.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Any lower value re-shows it if hidden and sets the
                // value. Example: page A reaches 100 and hides the bar; a link to page B reporting
                // 10 shows it again at 10.
                if (newProgress == 100){
                    pb_message.setVisibility(View.INVISIBLE);
                }else {
                    if (View.INVISIBLE== pb_message.getVisibility()){
                        pb_message.setVisibility(View.VISIBLE);
                    }
                    pb_message.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    public void setTitle(String title){
        configNavHeaderTitle(rootView,title);
    }

    public void initView(){
        wv_message = (WebView) rootView.findViewById(R.id.wv_message);
        tv_message = (TextView) rootView.findViewById(R.id.tv_message);
        pb_message = (ProgressBar) rootView.findViewById(R.id.pb_message);
    }

    @Override
    protected void bidaOnClick(View v) {

    }

    @Override
    public boolean handleMessage(Message msg) {
        // No messages are handled; false lets the Handler's default handling run.
        return false;
    }
}
