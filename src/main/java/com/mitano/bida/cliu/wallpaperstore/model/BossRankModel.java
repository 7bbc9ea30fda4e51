/*
 * Sends the single ACTION_GAIN_SALES request as a POST through doSpecifiedRequest and parses a
 * successful reply into BossRankEntity for the callback.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.BossRankEntity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 * 老板首页团队排名
 *
 */
public class BossRankModel extends BIDABaseModel {

    public BossRankModel(Handler.Callback callback, Context context,
                         RequestQueue requestQueue) {
        super(callback, context, requestQueue);
    }

    /**
     * Same value as BossModel.ACTION_GAIN_SALES, but the two never clash because replies go to
     * each model's own callback.
     */
    public static final int ACTION_GAIN_SALES = 1;

    @Override
    protected void doRealRequest(int action, Map<String, String> params, Map<String, String> headerExtends, Object... obj) {
        // Unknown actions do nothing, so a caller that showed a progress dialog must dismiss it
        // itself.
        switch (action) {
            case ACTION_GAIN_SALES:
                doSpecifiedRequest(action, BossRankEntity.class,
                        "http://portal.example/EmployeePortal/services/rest/customer/queryCustomerRank", Request.Method.POST, params, headerExtends);
                break;
            default:
                break;
        }
    }

}
