/*
 * Sends the ACTION_EDIT request as a POST through the inherited doSpecifiedRequest and parses a
 * successful reply into CommonEntity for the Handler.Callback.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.CommonEntity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 * 个人信息页修改个人信息
 *
 */
public class IndividualEditInfoModel extends BIDABaseModel {

    public IndividualEditInfoModel(Handler.Callback callback, Context context,
                                   RequestQueue requestQueue) {
        super(callback, context, requestQueue);
    }

    /**
     * On failure the callback gets FAILED in arg1 and, when the server supplied one, its msgstr
     * text in obj.
     */
    public static final int ACTION_EDIT = 1;

    @Override
    protected void doRealRequest(int action, Map<String, String> params, Map<String, String> headerExtends, Object... obj) {
        // Only ACTION_EDIT sends a request; any other code returns without sending or posting
        // anything.
        switch (action) {
            case ACTION_EDIT:
                doSpecifiedRequest(action, CommonEntity.class,
                        "http://portal.example/EmployeePortal/services/rest/user/amendUserInfo", Request.Method.POST, params, headerExtends);
                break;
            default:
                break;
        }
    }
}
