/*
 * Sends the ACTION_FINDCUSTOMERWARNING request as a POST through the inherited doSpecifiedRequest,
 * which maps a successful reply to WarningEntity and delivers it to the callback.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.WarningEntity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 * 客户预警信息
 *
 */
public class CustomerWarningModel extends BIDABaseModel {

    public CustomerWarningModel(Handler.Callback callback, Context context,
                                RequestQueue requestQueue) {
        super(callback, context, requestQueue);
    }

    /**
     * Returned as Message.what on both success and failure, so the callback can match the reply to
     * this request.
     */
    public static final int ACTION_FINDCUSTOMERWARNING = 1;

    @Override
    protected void doRealRequest(int action, Map<String, String> params, Map<String, String> headerExtends, Object... obj) {
        // Other codes hit default and produce neither a request nor a callback Message.
        switch (action) {
            case ACTION_FINDCUSTOMERWARNING:
                doSpecifiedRequest(action, WarningEntity.class,
                        "http://portal.example/EmployeePortal/services/rest/customer/findCustomerWarning", Request.Method.POST, params, headerExtends);
                break;
            default:
                break;
        }
    }
}
