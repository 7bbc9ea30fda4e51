/*
 * Routes visit-record, salesman, product-type, customer-sales and area lookups to the staff
 * portal. Each action code gets one POST, and the reply is parsed into the entity class chosen in
 * its case. Codes 1 to 5 clash with ShoppingCartModel, and 11 to 13 clash with the union account
 * models, so a code has meaning only with the model that dispatches it. The class keeps no state
 * between calls, so any chain such as province, then city, then county is driven only by what the
 * caller puts in reqMap.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.AreaListEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CommonEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileSalesRecordListEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileVisitListEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.ProductTypeListEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.VisitDetailDataEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.VisitDetailEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.VisitSalesManListEntity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 * 拜访Model
 *
 */
public class VisitModel extends BIDABaseModel {

    /**
     * The arguments pass unchanged to BIDABaseModel, and the class adds no fields.
     */
    public VisitModel(Handler.Callback pCallback, Context pContext,
                      RequestQueue pRequestQueue) {
        super(pCallback, pContext, pRequestQueue);
    }


    /**
     * 查询陪访录
     */
    public static final int ACTION_QUERY_VISIT = 1;

    /**
     * 查询图片
     */
    public static final int ACTION_GAIN_VISIT_PIC = 2;

    /**
     * 查询业务员
     */
    public static final int ACTION_QUERY_SALES_MAN = 3;

    /**
     * 添加陪访
     */
    public static final int ACTION_ADD_VISIT = 4;

    /**
     * 添加拜访专用
     */
    public static final int ACTION_ADD_VISIT_V2 = 5;

    /**
     * 获取拜访详情
     */
    public static final int ACTION_GAIN_VISIT_DETAIL = 9;

    /**
     * 编辑拜访记录
     */
    public static final int ACTION_EDIT_VISIT_V2 = 10;

    /**
     * 获取产品类型列表
     */
    public static final int ACTION_FIND_PRODUCT_TYPE = 11;

    /**
     * 获取客户销售信息
     */
    public static final int ACTION_FIND_CUSTOMER_SALES_RECORD = 12;


    /**
     * 添加拜访评论
     */
    public static final int ACTION_ADD_VISIT_COMMENT = 13;

    /**
     * 获取地区省份列表
     */
    public static final int ACTION_QUERY_PROVINCE = 116;

    /**
     * 获取地区城市列表
     */
    public static final int ACTION_QUERY_CITY = 117;

    /**
     * 获取地区县列表
     */
    public static final int ACTION_QUERY_COUNTY = 118;


    @Override
    protected void doRealRequest(int action, Map<String, String> reqMap,
                                 Map<String, String> headParams, Object... pParam) {
        // Codes with no case, such as 6 to 8 and 14 to 115, reach default. Every case forwards
        // reqMap and headParams as given, and pParam is never read.
        switch (action) {
            // Lists visits as CustomerProfileVisitListEntity. One record's detail is fetched with
            // ACTION_GAIN_VISIT_DETAIL, and its pictures separately with ACTION_GAIN_VISIT_PIC.
            case ACTION_QUERY_VISIT:
                doSpecifiedRequest(
                        action,
                        CustomerProfileVisitListEntity.class,
                        "http://staff-portal.example/EmployeePortal/services/rest/salesMan/findVisitRecords",
                        Request.Method.POST, reqMap, headParams);
                break;
            // Pictures come from their own endpoint and are parsed into VisitDetailDataEntity,
            // apart from the detail reply.
            case ACTION_GAIN_VISIT_PIC:
                doSpecifiedRequest(
                        action,
                        VisitDetailDataEntity.class,
                        "http://staff-portal.example/EmployeePortal/services/rest/salesMan/gainVisitPic",
                        Request.Method.POST, reqMap, headParams);
                break;
            case ACTION_QUERY_SALES_MAN:
                doSpecifiedRequest(
                        action,
                        VisitSalesManListEntity.class,
                        "http://staff-portal.example/EmployeePortal/services/rest/salesMan/findBizMans",
                        Request.Method.POST, reqMap, headParams);
                break;
            // ACTION_ADD_VISIT and ACTION_ADD_VISIT_V2 call different endpoints, addVisit and
            // addVisitRecord, though both return CommonEntity, so the chosen code decides which
            // endpoint stores the visit.
            case ACTION_ADD_VISIT:
                doSpecifiedRequest(
                        action,
                        CommonEntity.class,
                        "http://staff-portal.example/EmployeePortal/services/rest/salesMan/addVisit",
                        Request.Method.POST, reqMap, headParams);
                break;
            case ACTION_ADD_VISIT_V2:
                doSpecifiedRequest(
                        action,
                        CommonEntity.class,
                        "http://staff-portal.example/EmployeePortal/services/rest/salesMan/addVisitRecord",
                        Request.Method.POST, reqMap, headParams);
                break;
            case ACTION_GAIN_VISIT_DETAIL:
                doSpecifiedRequest(
                        action,
                        VisitDetailEntity.class,
                        "http://staff-portal.example/EmployeePortal/services/rest/salesMan/findVisitRecordDetail",
                        Request.Method.POST, reqMap, headParams);
                break;
            // Editing calls updateVisitRecord, the same record family as the V2 add and the detail
            // lookup.
            case ACTION_EDIT_VISIT_V2:
                doSpecifiedRequest(
                        action,
                        CommonEntity.class,
                        "http://staff-portal.example/EmployeePortal/services/rest/salesMan/updateVisitRecord",
                        Request.Method.POST, reqMap, headParams);
                break;
            // Product types come from the dict service, as the area lists below do, not from the
            // salesMan service.
            case ACTION_FIND_PRODUCT_TYPE:
                doSpecifiedRequest(
                        action,
                        ProductTypeListEntity.class,
                        "http://staff-portal.example/EmployeePortal/services/rest/dict/findProductTypes",
                        Request.Method.POST, reqMap, headParams);
                break;
            // This is the only call on the customer service path, and its reply is
            // CustomerProfileSalesRecordListEntity.
            case ACTION_FIND_CUSTOMER_SALES_RECORD:
                doSpecifiedRequest(
                        action,
                        CustomerProfileSalesRecordListEntity.class,
                        "http://staff-portal.example/EmployeePortal/services/rest/customer/findCustomerSalesInfo",
                        Request.Method.POST, reqMap, headParams);
                break;
            // Comments go to addVisitRecordComment and, like the other writes here, return only
            // CommonEntity.
            case ACTION_ADD_VISIT_COMMENT:
                doSpecifiedRequest(
                        action,
                        CommonEntity.class,
                        "http://staff-portal.example/EmployeePortal/services/rest/salesMan/addVisitRecordComment",
                        Request.Method.POST, reqMap, headParams);
                break;
            // Province, city and county all parse into AreaListEntity, and only the URL decides
            // the level. Since reqMap and headParams are all that is sent, any filter for the city
            // or county list has to be in reqMap.
            case ACTION_QUERY_PROVINCE:
                doSpecifiedRequest(
                        action,
                        AreaListEntity.class,
                        "http://staff-portal.example/EmployeePortal/services/rest/dict/findProvinces",
                        Request.Method.POST, reqMap, headParams);
                break;
            case ACTION_QUERY_CITY:
                doSpecifiedRequest(
                        action,
                        AreaListEntity.class,
                        "http://staff-portal.example/EmployeePortal/services/rest/dict/findCities",
                        Request.Method.POST, reqMap, headParams);
                break;
            // The county level uses the findTowns endpoint.
            case ACTION_QUERY_COUNTY:
                doSpecifiedRequest(
                        action,
                        AreaListEntity.class,
                        "http://staff-portal.example/EmployeePortal/services/rest/dict/findTowns",
                        Request.Method.POST, reqMap, headParams);
                break;
            // Unmatched codes, such as 6, send no request from this method.
            default:
                break;
        }

    }
}
