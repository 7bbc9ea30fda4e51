/*
 * Sends the ACTION_QUERY_MESSAGE request as a POST through the inherited doSpecifiedRequest, which
 * parses a successful reply into MessageEntity and delivers it to the callback.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.MessageEntity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 * 个人信息页系统消息
 *
 */
public class IndividualMessageModel extends BIDABaseModel {

    public IndividualMessageModel(Handler.Callback callback, Context context,
                                  RequestQueue requestQueue) {
        super(callback, context, requestQueue);
    }

    /**
     * Echoed back as Message.what, whether the reply succeeded or failed.
     */
    public static final int ACTION_QUERY_MESSAGE = 1;

    @Override
    protected void doRealRequest(int action, Map<String, String> params, Map<String, String> headerExtends, Object... obj) {
        // Only ACTION_QUERY_MESSAGE is handled; other codes do nothing, and the callback never
        // hears about them.
        switch (action) {
            case ACTION_QUERY_MESSAGE:
                doSpecifiedRequest(action, MessageEntity.class,
                        "http://portal.example/EmployeePortal/services/rest/pushMessage/queryMessage", Request.Method.POST, params, headerExtends);
                break;
            default:
                break;
        }
    }
}
