/*
 * Sends the ACTION_CHPWD request as a POST through the inherited doSpecifiedRequest, which parses
 * a successful reply into the generic CommonEntity and posts it to the callback with arg1 SUCCEED.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.CommonEntity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 * 个人信息页修改密码
 *
 */
public class IndividualChPwdModel extends BIDABaseModel {

    public IndividualChPwdModel(Handler.Callback callback, Context context,
                                RequestQueue requestQueue) {
        super(callback, context, requestQueue);
    }

    /**
     * Its parameters pass through doRequest first, so the logged-in user's expiration date and
     * role may be added.
     */
    public static final int ACTION_CHPWD = 1;

    @Override
    protected void doRealRequest(int action, Map<String, String> params, Map<String, String> headerExtends, Object... obj) {
        // Only ACTION_CHPWD sends a request; other codes fall through to default and are ignored.
        switch (action) {
            case ACTION_CHPWD:
                doSpecifiedRequest(action, CommonEntity.class,
                        "http://portal.example/EmployeePortal/services/rest/employee/modifyPassword", Request.Method.POST, params, headerExtends);
                break;
            default:
                break;
        }
    }
}
