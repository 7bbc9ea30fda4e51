/*
 * Runs a loan application page inside a WebView and supplies it with camera images. onCreate asks
 * LoanModel for the page address using the logged-in user's id. handleMessage receives the reply,
 * and initView then loads the address with JavaScript enabled and this activity exposed to the
 * page as "app". The page calls javascriptInvoke to start a front, back or live capture, or to
 * close the screen. onActivityResult encodes the returned bytes as Base64 and passes them to the
 * page's showImg function, and it also completes any pending WebView file-chooser callback.
 * pageUrl is updated whenever a page starts loading and decides whether bridge calls are honoured.
 */
package com.mitano.bida.cliu.wallpaperstore.view.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.LoanEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.LoanModel;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 贷款申请
 * 主要是贷款流程  网页用webView承载  照片采集调用活体认证相关的方法，得到照片后传给前端
 *
 */
public class MainBeedaLoanActivity extends BaseActivity implements Handler.Callback {


    /**
     * Stays null until initView runs after the address arrives; onActivityResult calls loadUrl on
     * it to deliver images.
     */
    private WebView webView;
    public LoanModel loanModel;
    /**
     * Start address returned by the server; its host is the reference that javascriptInvoke
     * compares against.
     */
    private String url = "";
    // 网页当前所在的地址，只有与url同一host（贷款方自己的页面）才能调用客户端
    private volatile String pageUrl = "";

    /**
     * 系统图片选择返回码
     */
    public final static int FILECHOOSER_RESULTCODE = 1;
    /**
     * Request codes 1 and 2 identify file-chooser results in onActivityResult, and they differ
     * from the code 100 used for captures.
     */
    public final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    /**
     * Pending single-Uri callback from openFileChooser; it is kept until onActivityResult answers
     * it and is then cleared, so it is completed once.
     */
    public ValueCallback<Uri> mUploadMessage;
    /**
     * Pending array callback from onShowFileChooser; it must always receive a value, an empty
     * array on cancel, before it is cleared.
     */
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_beeda_loan);
        // The model is given this activity as its Handler.Callback, so its reply arrives in
        // handleMessage with msg.what set to the action id.
        loanModel = new LoanModel(this, this, getRequestQueue());
        LoginEntity loginEntity = getLoginEntity();
        String userId = loginEntity.getUser().getUserId();
        Map<String, String> mapParam = new HashMap<String, String>();
        mapParam.put("userId", userId);
        // The request carries only the current user's id and asks for the page address used by
        // initView.
        loanModel.doRequest(LoanModel.ACTION_GETURL, true, true, mapParam, null);
    }

    @Override
    protected void bidaOnClick(View v) {

    }

    @Override
    public boolean handleMessage(Message msg) {
        int actionId = msg.what;
        // Only ACTION_GETURL is handled; any other id is ignored, and false is returned in every
        // case.
        switch (actionId) {
            case LoanModel.ACTION_GETURL:
                int resultCode = msg.arg1;
                // The progress dialog is dismissed on both success and failure.
                loanModel.dismissProgressDialog();
                if (resultCode == BIDABaseModel.SUCCEED) {
                    LoanEntity loanEntity = (LoanEntity) msg.obj;
                    url = loanEntity.getData();
                    // The WebView is set up only after a successful reply, so on failure nothing
                    // is loaded and only the error toast appears.
                    initView();
                } else {
                    String errorMsg = (String) msg.obj;
                    if (!TextUtils.isEmpty(errorMsg)) {
                        // An empty or null error message shows nothing.
                        showPrompt(this, TYPE_TOAST, errorMsg, null);
                    }
                }
                break;
        }
        return false;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initView() {
        // webView 一些相关设置
        webView = (WebView) findViewById(R.id.loanWebView);
        webView.getSettings().setJavaScriptEnabled(true); // 设置能够解析Javascript
        webView.getSettings().setAppCacheEnabled(false); // 关闭应用缓存
        // Exposes this activity's @JavascriptInterface methods, here javascriptInvoke, to page
        // scripts as window.app.
        webView.addJavascriptInterface(this, "app");// 添加js监听 这样html就能调用客户端
        webView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE); // 关闭webview中缓存
        webView.getSettings().setTextZoom(100); // 百分比显示网页
        // Seeded before the first load so that bridge calls from the first page already pass the
        // host check.
        pageUrl = url;
        webView.loadUrl(url);
        // 覆盖shouldOverrideUrlLoading 方法/
        webView.setWebViewClient(new WebViewClient() {

            // Every link is loaded in this same WebView instead of being handed to another app;
            // returning true marks the navigation as handled here.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Records each new page so that javascriptInvoke can tell when the WebView has
                // moved to a different host.
                pageUrl = url;
            }
        });

        // 处理各种通知 请求
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            // Each openFileChooser overload goes to the same single-Uri path, whichever signature
            // the WebView calls.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooserImpl(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooserImpl(uploadMsg);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooserImpl(uploadMsg);
            }

            // Returning true tells the WebView that uploadMsg will be answered later, in
            // onActivityResult.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                openFileChooserImplForAndroid5(uploadMsg);
                return true;
            }
        });
    }

    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        // The chooser accepts only openable image content, and its result returns with request
        // code 1.
        startActivityForResult(Intent.createChooser(i, "图片选择"), MainBeedaLoanActivity.FILECHOOSER_RESULTCODE);
    }

    @SuppressLint("NewApi")
    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        mUploadMessageForAndroid5 = uploadMsg;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "图片选择");

        startActivityForResult(chooserIntent, MainBeedaLoanActivity.FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 返回的数据 intent 内部包含图片的byte[] 数据
        byte[] idcardImg = null;// 图片的 数据比特流
        byte[] liveImg = null;// 图片的 数据比特流
        // Capture results are recognised by their "side" extra rather than by request code; a
        // chooser result has no side, so it only logs here and falls through to the request-code
        // checks.
        if (intent != null && null != intent.getStringExtra("side") && !"".equals(intent.getStringExtra("side").trim())) {
            if (intent.getStringExtra("side").equals("front") || intent.getStringExtra("side").equals("back")) {
                idcardImg = intent.getByteArrayExtra("idcardImg");
            } else if (intent.getStringExtra("side").equals("live")) {
                // For a live capture, any state other than "over" (case-insensitive) sends
                // 'live-failed' to the page and returns before any upload handling.
                if (!"over".equalsIgnoreCase(intent.getStringExtra("state"))) {
                    Log.i(this.getClass().getName(), "活体认证失败，" + intent.getStringExtra("result"));
                    webView.loadUrl("javascript:showImg('live-failed','live-failed')");
                    return;
                }
                liveImg = intent.getByteArrayExtra("portraitImg");
            }

        } else {
            Log.i(this.getClass().getName(), "不做任何事情");
        }

        // For example, side "back" sends idcardImg as showImg('back','<base64>'), while "live"
        // sends portraitImg under 'live'.
        if (intent != null && null != intent.getStringExtra("side") && "front".equalsIgnoreCase(intent.getStringExtra("side"))) {
            // 将intent传回的byte[] 变为 string
            String str64 = base64encode(idcardImg);
            Log.i(this.getClass().getName(), "页面上调用alert方法--活体人像");
            webView.loadUrl("javascript:showImg('front','" + str64 + "')");
        } else if (intent != null && null != intent.getStringExtra("side") && "back".equalsIgnoreCase(intent.getStringExtra("side"))) {
            // 将intent传回的byte[] 变为 string
            String str64 = base64encode(idcardImg);
            Log.i(this.getClass().getName(), "页面上调用alert方法--活体人像");
            webView.loadUrl("javascript:showImg('back','" + str64 + "')");
        } else if (intent != null && null != intent.getStringExtra("side") && "live".equalsIgnoreCase(intent.getStringExtra("side"))) {
            // 将intent传回的byte[] 变为 string
            String str64 = base64encode(liveImg);
            Log.i(this.getClass().getName(), "页面上调用alert方法--活体人像");
            webView.loadUrl("javascript:showImg('live','" + str64 + "')");
        }

        // 系统图片选择返回
        if (requestCode == MainBeedaLoanActivity.FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) {
                return;
            }
            Uri result = null;
            // A cancel or a null intent leaves result null, and null is still delivered so the
            // page's pending file input is released.
            if (intent != null && resultCode == RESULT_OK) {
                result = intent.getData();
            }
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        } else if (requestCode == MainBeedaLoanActivity.FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (null == mUploadMessageForAndroid5) {
                return;
            }
            Uri result = null;
            if (intent != null && resultCode == RESULT_OK) {
                result = intent.getData();
            }
            // The array callback receives a one-element array for a picked image, or an empty
            // array when nothing was picked.
            if (result != null) {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
            } else {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
            }
            mUploadMessageForAndroid5 = null;
        }
    }

    // 客户端提供给js调用的方法
    @JavascriptInterface
    public void javascriptInvoke(String mark) {
        /**
         * 分三给 case
         * front 身份证正 显示在对应图框上
         * back 身份证背 显示在对应图框上
         * live 拍照图片 显示在对应图框上
         * goback 关闭页面
         */
        if (!String.valueOf(Uri.parse(url).getHost()).equalsIgnoreCase(Uri.parse(pageUrl).getHost())) {
            return;
        }
        if ("front".equalsIgnoreCase(mark)) {
            // Each capture starts XMLoadingActivity with request code 100, and its reply is read
            // in onActivityResult by its "side" extra.
            Intent intent = new Intent(MainBeedaLoanActivity.this, XMLoadingActivity.class);
            intent.putExtra("side", "front");
            startActivityForResult(intent, 100);
        } else if ("back".equalsIgnoreCase(mark)) {
            Intent intent = new Intent(MainBeedaLoanActivity.this, XMLoadingActivity.class);
            intent.putExtra("side", "back");
            startActivityForResult(intent, 100);
        } else if ("live".equalsIgnoreCase(mark)) {
            Intent intent = new Intent(MainBeedaLoanActivity.this, XMLoadingActivity.class);
            intent.putExtra("side", "live");
            startActivityForResult(intent, 100);
        } else if ("goback".equalsIgnoreCase(mark)) {
            // "goback" closes this activity; unknown marks do nothing.
            finish();
        }
    }

    // 将Byte[] 转为base64的String 以满足 js端 所需要String
    private String base64encode(byte[] arr) {
        // NO_WRAP keeps the output on one line, so it can sit inside the single-quoted JavaScript
        // string; for example, the bytes {1,2,3} encode to "AQID".
        byte[] base64Arr = Base64.encode(arr, Base64.NO_WRAP);
        Base64.encodeToString(arr, Base64.DEFAULT);
        return new String(base64Arr);
    }
}
