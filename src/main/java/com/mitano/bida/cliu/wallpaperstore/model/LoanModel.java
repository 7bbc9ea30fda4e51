/*
 * Sends the ACTION_GETURL request as a POST through the inherited doSpecifiedRequest and parses a
 * successful reply into LoanEntity, which reaches the callback in msg.obj.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.LoanEntity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 * 获取贷款页面地址
 *
 */
public class LoanModel extends BIDABaseModel {

    public LoanModel(Handler.Callback callback, Context context,
                     RequestQueue requestQueue) {
        super(callback, context, requestQueue);
    }

    /**
     * Callers pass this to doRequest and receive it back as Message.what.
     */
    public static final int ACTION_GETURL = 1;

    @Override
    protected void doRealRequest(int action, Map<String, String> params, Map<String, String> headerExtends, Object... obj) {
        // Any code other than ACTION_GETURL sends no request and posts no Message.
        switch (action) {
            case ACTION_GETURL:
                doSpecifiedRequest(action, LoanEntity.class,
                        "http://portal.example/EmployeePortal/services/rest/ximu/getUrl", Request.Method.POST, params, headerExtends);
                break;
            default:
                break;
        }
    }
}
