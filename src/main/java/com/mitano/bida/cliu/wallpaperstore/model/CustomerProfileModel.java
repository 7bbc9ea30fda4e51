/*
 * Dispatches customer-record actions to POST requests through the inherited doSpecifiedRequest,
 * each paired with its own reply entity class. The add and edit actions parse into the generic
 * CommonEntity, while the queries parse into list, detail, price, sales-record, sales-detail or
 * filter entities. Each reply comes back to the callback as a Message whose what is the action
 * code.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.CommonEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileDetailEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileFilterEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileListEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileSaleDataEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileSaleDetailListEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileVersionListEntity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 * 客户档案相关网络接口
 *
 */
public class CustomerProfileModel extends BIDABaseModel {

    /**
     * The codes are not contiguous: 2 and 9 to 111 are unassigned, and any unassigned code takes
     * the default branch and sends nothing.
     */
    public static final int ACTION_QUERY_CUSTOMER_INFO = 1;
    /**
     * Uses CommonEntity, so on success the callback gets only the shared result fields plus the
     * raw JSON reply.
     */
    public static final int ACTION_ADD_CUSTOMER_INFO = 3;
    public static final int ACTION_QUERY_CUS_PRICE = 4;
    public static final int ACTION_QUERY_CUS_SALES_RECORD = 5;
    public static final int ACTION_QUERY_CUS_SALES_DETAIL = 6;
    public static final int ACTION_FIND_CUSTOMER_INFO = 7;
    public static final int ACTION_EDIT_CUSTOMER_INFO = 8;
    /**
     * Its reply is parsed into CustomerProfileFilterEntity even though it is grouped with the
     * customer actions.
     */
    public static final int ACTION_GAIN_CUSTOMER_FILTERS = 112;

    public CustomerProfileModel(Handler.Callback callback, Context context,
                                RequestQueue requestQueue) {
        super(callback, context, requestQueue);
    }

    @Override
    protected void doRealRequest(int action, Map<String, String> params, Map<String, String> headerExtends, Object... obj) {
        // Case order does not matter, since every case ends in break; adding an action needs a new
        // constant and a new case here.
        switch (action) {
            case ACTION_ADD_CUSTOMER_INFO:
                doSpecifiedRequest(action, CommonEntity.class,
                        "http://portal.example/EmployeePortal/services/rest/customer/addCustomer", Request.Method.POST, params, headerExtends);
                break;
            case ACTION_QUERY_CUSTOMER_INFO:
                doSpecifiedRequest(action, CustomerProfileListEntity.class,
                        "http://portal.example/EmployeePortal/services/rest/customer/findCustomers", Request.Method.POST, params, headerExtends);
                break;
            // Shares CommonEntity with the add action, so the callback must use Message.what, not
            // the entity type, to tell the two apart.
            case ACTION_EDIT_CUSTOMER_INFO:
                doSpecifiedRequest(action, CommonEntity.class,
                        "http://portal.example/EmployeePortal/services/rest/customer/updateCustomerInfo", Request.Method.POST, params, headerExtends);
                break;
            // Parses into CustomerProfileDetailEntity, unlike ACTION_QUERY_CUSTOMER_INFO, which
            // yields the list entity.
            case ACTION_FIND_CUSTOMER_INFO:
                doSpecifiedRequest(action, CustomerProfileDetailEntity.class,
                        "http://portal.example/EmployeePortal/services/rest/customer/findCustomerInfo", Request.Method.POST, params, headerExtends);
                break;
            // Price results parse into CustomerProfileVersionListEntity.
            case ACTION_QUERY_CUS_PRICE:
                doSpecifiedRequest(action, CustomerProfileVersionListEntity.class,
                        "http://portal.example/EmployeePortal/services/rest/customer/queryCusPrice", Request.Method.POST, params, headerExtends);
                break;
            // Sales records and sales details use different entity classes, so the callback must
            // cast msg.obj by action.
            case ACTION_QUERY_CUS_SALES_RECORD:
                doSpecifiedRequest(action, CustomerProfileSaleDataEntity.class,
                        "http://portal.example/EmployeePortal/services/rest/customer/queryCusSalesRecord", Request.Method.POST, params, headerExtends);
                break;
            case ACTION_QUERY_CUS_SALES_DETAIL:
                doSpecifiedRequest(action, CustomerProfileSaleDetailListEntity.class,
                        "http://portal.example/EmployeePortal/services/rest/customer/queryCusSalesDetail", Request.Method.POST, params, headerExtends);
                break;
            // Dispatched like the other queries; its reply is parsed into
            // CustomerProfileFilterEntity.
            case ACTION_GAIN_CUSTOMER_FILTERS:
                doSpecifiedRequest(action, CustomerProfileFilterEntity.class,
                        "http://portal.example/EmployeePortal/services/rest/dict/findSaleTypes", Request.Method.POST, params, headerExtends);
                break;
            // Unmatched codes send nothing, and any progress dialog shown by doRequest stays up.
            default:
                break;
        }
    }
}
