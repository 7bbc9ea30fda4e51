/*
 * Registers one union account: action 11 becomes a POST to the user registerOneAcc endpoint, and
 * the reply is parsed into CommonEntity.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.CommonEntity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 * 联合账户注册
 *
 */
public class UnionAccountCreateModel extends BIDABaseModel {

    /**
     * The arguments pass unchanged to BIDABaseModel.
     */
    public UnionAccountCreateModel(Handler.Callback pCallback, Context pContext,
                                   RequestQueue pRequestQueue) {
        super(pCallback, pContext, pRequestQueue);
    }


    /**
     * 注册一个联合帐号
     */
    public static final int ACTION_REGISTER_ONE_ACCOUNT = 11;


    @SuppressWarnings("unused")
    @Override
    protected void doRealRequest(int action, Map<String, String> reqMap,
                                 Map<String, String> headParams, Object... pParam) {
        // Only code 11 is handled. Any other code, including ShoppingCartModel's 1 to 6, falls to
        // default and sends nothing. The pParam varargs are not read.
        switch (action) {
            case ACTION_REGISTER_ONE_ACCOUNT:
                doSpecifiedRequest(
                        action,
                        CommonEntity.class,
                        "http://staff-portal.example/EmployeePortal/services/rest/user/registerOneAcc",
                        Request.Method.POST, reqMap, headParams);
                break;
            default:
                break;
        }

    }

}
