/*
 * Turns a shopping-cart action code into one POST request to the staff portal, picking both the
 * endpoint and the entity class the reply is parsed into. A caller builds the model with a
 * callback, a context and a Volley queue. Requests then go through doRealRequest, which is
 * overridden from BIDABaseModel and hands the action code on to doSpecifiedRequest unchanged. The
 * codes 1 to 6 belong to this model only: VisitModel reuses 1 to 5 for other requests, so a code
 * means something only together with the model that dispatches it.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.CommonEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.OrderSubmitRepEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.PayURLEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.ShippingFreightEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.ShoppingCartCheckOrderEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.ShoppingCartTrackTypeEntity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 * 购物车Model
 *
 */
public class ShoppingCartModel extends BIDABaseModel {

    /**
     * All three arguments go straight to BIDABaseModel, and this class adds no fields beyond its
     * action constants.
     */
    public ShoppingCartModel(Handler.Callback pCallback, Context pContext,
                             RequestQueue pRequestQueue) {
        super(pCallback, pContext, pRequestQueue);
    }


    /**
     * 校验客户订单
     */
    public static final int ACTION_CHECK_ORDERS = 1;

    /**
     * 提交订单
     */
    public static final int ACTION_SUBMIT_ORDERS = 2;

    /**
     * 获取轨迹类型列表
     */
    public static final int ACTION_TRACK_TYPE = 3;

    /**
     * 试算运费
     */
    public static final int ACTION_CALL_FREIGHT = 4;

    /**
     * 获取支付地址
     */
    public static final int ACTION_GET_PAYURL = 5;

    /**
     * 取消订单
     */
    public static final int ACTION_CANCEL = 6;


    @SuppressWarnings("unused")
    @Override
    protected void doRealRequest(int action, Map<String, String> reqMap,
                                 Map<String, String> headParams, Object... pParam) {
        // Every case sends a POST with the caller's reqMap and headParams as given and differs
        // only in response class and URL, so a new action needs just a constant and a case; the
        // varargs pParam is never read.
        switch (action) {
            // Order checking and cancelling use the test/mobileService path, while the other four
            // actions use the rest path.
            case ACTION_CHECK_ORDERS:
                doSpecifiedRequest(
                        action,
                        ShoppingCartCheckOrderEntity.class,
                        "http://staff-portal.example/EmployeePortal/services/test/mobileService/checkOrder",
                        Request.Method.POST, reqMap, headParams);
                break;
            // Nothing here checks that ACTION_CHECK_ORDERS or ACTION_CALL_FREIGHT ran first, so
            // the caller decides the order of check, freight, submit and pay.
            case ACTION_SUBMIT_ORDERS:
                doSpecifiedRequest(
                        action,
                        OrderSubmitRepEntity.class,
                        "http://staff-portal.example/EmployeePortal/services/rest/bdorder/order",
                        Request.Method.POST, reqMap, headParams);
                break;
            case ACTION_TRACK_TYPE:
                doSpecifiedRequest(
                        action,
                        ShoppingCartTrackTypeEntity.class,
                        "http://staff-portal.example/EmployeePortal/services/rest/dict/trackType",
                        Request.Method.POST, reqMap, headParams);
                break;
            case ACTION_CALL_FREIGHT:
                doSpecifiedRequest(
                        action,
                        ShippingFreightEntity.class,
                        "http://staff-portal.example/EmployeePortal/services/rest/freight/callFreight",
                        Request.Method.POST, reqMap, headParams);
                break;
            case ACTION_GET_PAYURL:
                doSpecifiedRequest(
                        action,
                        PayURLEntity.class,
                        "http://staff-portal.example/EmployeePortal/services/rest/mpay/getPayUrl",
                        Request.Method.POST, reqMap, headParams);
                break;
            // The cancel reply is parsed into the generic CommonEntity rather than an
            // order-specific type.
            case ACTION_CANCEL:
                doSpecifiedRequest(
                        action,
                        CommonEntity.class,
                        "http://staff-portal.example/EmployeePortal/services/test/mobileService/cancelSalesOrder",
                        Request.Method.POST, reqMap, headParams);
                break;
            // An unknown code, such as 0 or VisitModel's 9, sends no request from this method.
            default:
                break;
        }

    }

}
