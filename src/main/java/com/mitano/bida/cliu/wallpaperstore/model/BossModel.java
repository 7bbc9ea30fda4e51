/*
 * Routes two dashboard actions to POST requests through the inherited doSpecifiedRequest.
 * ACTION_GAIN_SALES parses its reply into BossEntityV2, and ACTION_QUERY_SALES_STATISTICS parses
 * into SalesStatisticsEntityV2; each reply reaches the callback as a Message with the action as
 * what.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.BossEntityV2;
import com.mitano.bida.cliu.wallpaperstore.entity.SalesStatisticsEntityV2;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 * 老板首页网络请求
 *
 */
public class BossModel extends BIDABaseModel {

    public BossModel(Handler.Callback callback, Context context,
                     RequestQueue requestQueue) {
        super(callback, context, requestQueue);
    }

    /**
     * These codes only need to be unique within this model, since each model instance has its own
     * callback; GroupRankModel also uses 1.
     */
    public static final int ACTION_GAIN_SALES = 1;
    public static final int ACTION_QUERY_SALES_STATISTICS = 2;

    @Override
    protected void doRealRequest(int action, Map<String, String> params, Map<String, String> headerExtends, Object... obj) {
        // Any other action falls to default, so no request is queued and the callback gets no
        // Message.
        switch (action) {
            case ACTION_GAIN_SALES:
                doSpecifiedRequest(action, BossEntityV2.class,
                        "http://portal.example/EmployeePortal/services/rest/statistics/queryTodaySale", Request.Method.POST, params, headerExtends);
                break;
            case ACTION_QUERY_SALES_STATISTICS:
                doSpecifiedRequest(action, SalesStatisticsEntityV2.class,
                        "http://portal.example/EmployeePortal/services/rest/statistics/querySalesStatistics", Request.Method.POST, params, headerExtends);
                break;
            default:
                break;
        }
    }
}
