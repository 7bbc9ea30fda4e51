/*
 * Turns ACTION_GAIN_SALES into a POST request through the inherited doSpecifiedRequest, parsing a
 * successful reply into GroupRankEntity for the Handler.Callback.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.GroupRankEntity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 * 组别排名
 *
 */
public class GroupRankModel extends BIDABaseModel {

    public GroupRankModel(Handler.Callback callback, Context context,
			RequestQueue requestQueue) {
		super(callback, context, requestQueue);
	}

	/**
	 * Shares the value 1 with other models' actions; replies stay separate because each model has
	 * its own callback.
	 */
	public static final int ACTION_GAIN_SALES = 1;

    @Override
    protected void doRealRequest(int action, Map<String, String> params, Map<String, String> headerExtends, Object... obj) {
        // Any code other than ACTION_GAIN_SALES leaves the switch without queuing a request.
        switch(action){
        case ACTION_GAIN_SALES:
            doSpecifiedRequest(action, GroupRankEntity.class,
                    "http://portal.example/EmployeePortal/services/rest/statistics/queryGroupRank", Request.Method.POST, params, headerExtends);
        default:
            break;
        }
    }

}
