/*
 * Maps ACTION_FIND_CUSTOMER_SHIPMENT_BY_GROUP to a POST request through the inherited
 * doSpecifiedRequest, which parses a successful reply into CustomerOutCargoEntity and posts it to
 * the callback with arg1 set to SUCCEED.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.CustomerOutCargoEntity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 * 客户出货统计
 *
 */
public class CustomerOutCargoStatisticsModel extends BIDABaseModel {

    public CustomerOutCargoStatisticsModel(Handler.Callback callback, Context context,
                                           RequestQueue requestQueue) {
        super(callback, context, requestQueue);
    }

    /**
     * The only action this model handles; callers pass it to doRequest along with their query
     * parameters.
     */
    public static final int ACTION_FIND_CUSTOMER_SHIPMENT_BY_GROUP = 1;

    @Override
    protected void doRealRequest(int action, Map<String, String> params, Map<String, String> headerExtends, Object... obj) {
        // Any other code matches nothing, so no request is sent and no Message reaches the
        // callback.
        switch (action) {
            case ACTION_FIND_CUSTOMER_SHIPMENT_BY_GROUP:
                doSpecifiedRequest(action, CustomerOutCargoEntity.class,
                        "http://portal.example/EmployeePortal/services/rest/customer/findCustomerShipmentByGroup", Request.Method.POST, params, headerExtends);
                break;
            default:
                break;
        }
    }

}
