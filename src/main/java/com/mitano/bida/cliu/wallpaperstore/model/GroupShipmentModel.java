/*
 * Routes two group statistics actions to POST requests through the inherited doSpecifiedRequest.
 * ACTION_FIND_GROUP_SHIPMENT_BY_CUSTOMER parses into GroupShipmentEntity, and
 * ACTION_FIND_GROUP_SALES_DETAILS parses into GroupSalesDetailsEntity; results reach the callback
 * keyed by action.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.GroupSalesDetailsEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.GroupShipmentEntity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 * 分组出货统计
 *
 */
public class GroupShipmentModel extends BIDABaseModel {

    public GroupShipmentModel(Handler.Callback callback, Context context,
                              RequestQueue requestQueue) {
        super(callback, context, requestQueue);
    }

    /**
     * The callback gets GroupShipmentEntity in msg.obj for this action.
     */
    public static final int ACTION_FIND_GROUP_SHIPMENT_BY_CUSTOMER = 1;
    /**
     * The callback gets GroupSalesDetailsEntity in msg.obj for this action, so it must check
     * Message.what before casting.
     */
    public static final int ACTION_FIND_GROUP_SALES_DETAILS = 2;

    @Override
    protected void doRealRequest(int action, Map<String, String> params, Map<String, String> headerExtends, Object... obj) {
        // Unknown actions fall to default, queuing nothing and posting no Message.
        switch (action) {
            case ACTION_FIND_GROUP_SHIPMENT_BY_CUSTOMER:
                doSpecifiedRequest(action, GroupShipmentEntity.class,
                        "http://portal.example/EmployeePortal/services/rest/statistics/findGroupShipmentByCustomer", Request.Method.POST, params, headerExtends);
                break;
            case ACTION_FIND_GROUP_SALES_DETAILS:
                doSpecifiedRequest(action, GroupSalesDetailsEntity.class,
                        "http://portal.example/EmployeePortal/services/rest/customer/findGroupSalesDetails", Request.Method.POST, params, headerExtends);
                break;
            default:
                break;
        }
    }

}
