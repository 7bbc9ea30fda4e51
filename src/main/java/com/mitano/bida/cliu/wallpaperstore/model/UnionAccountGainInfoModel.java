/*
 * Fetches union account information: action 12 is mapped to a POST to the user gainOneAccInfo
 * endpoint, and the reply is parsed into UnionAccountGainInfoEntity.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.UnionAccountGainInfoEntity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 * 联合账户获取Model
 *
 */
public class UnionAccountGainInfoModel extends BIDABaseModel {

    /**
     * The arguments pass unchanged to BIDABaseModel, and the class keeps no state of its own.
     */
    public UnionAccountGainInfoModel(Handler.Callback pCallback, Context pContext,
                                     RequestQueue pRequestQueue) {
        super(pCallback, pContext, pRequestQueue);
    }


    /**
     * 获取联合帐号信息
     */
    public static final int ACTION_GAIN_ONE_ACCOUNT_INFO = 12;


    @SuppressWarnings("unused")
    @Override
    protected void doRealRequest(int action, Map<String, String> reqMap,
                                 Map<String, String> headParams, Object... pParam) {
        // reqMap and headParams are forwarded exactly as the caller built them, so every request
        // parameter must already be in reqMap. pParam is not read, and any code other than 12
        // sends no request.
        switch (action) {
            case ACTION_GAIN_ONE_ACCOUNT_INFO:
                doSpecifiedRequest(
                        action,
                        UnionAccountGainInfoEntity.class,
                        "http://staff-portal.example/EmployeePortal/services/rest/user/gainOneAccInfo",
                        Request.Method.POST, reqMap, headParams);
                break;
            default:
                break;
        }

    }

}
