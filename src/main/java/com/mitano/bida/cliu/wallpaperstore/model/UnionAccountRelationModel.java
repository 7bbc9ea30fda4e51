/*
 * Lists, adds and removes links between union accounts through three user endpoints, each called
 * with one POST. Its codes 13 to 15 continue after the other union account models' 11 and 12, so
 * these three models never share a code. The query reply is parsed into
 * UnionAccountRelationEntity, while add and remove only yield CommonEntity.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.CommonEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.UnionAccountRelationEntity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 * 联合账户操作Model
 *
 */
public class UnionAccountRelationModel extends BIDABaseModel {

    /**
     * The arguments pass unchanged to BIDABaseModel.
     */
    public UnionAccountRelationModel(Handler.Callback pCallback, Context pContext,
                                     RequestQueue pRequestQueue) {
        super(pCallback, pContext, pRequestQueue);
    }


    /**
     * 获取账户已关联的列表
     */
    public static final int ACTION_QUERY_RELATIONS = 13;

    /**
     * 关联账户
     */
    public static final int ACTION_ADD_RELATION = 14;

    /**
     * 取消账户关联
     */
    public static final int ACTION_REMOVE_RELATION = 15;


    @SuppressWarnings("unused")
    @Override
    protected void doRealRequest(int action, Map<String, String> reqMap,
                                 Map<String, String> headParams, Object... pParam) {
        // Add and remove differ only in URL. Every case takes the caller's reqMap and headParams
        // as they are, and the pParam varargs are not read.
        switch (action) {
            case ACTION_QUERY_RELATIONS:
                doSpecifiedRequest(
                        action,
                        UnionAccountRelationEntity.class,
                        "http://staff-portal.example/EmployeePortal/services/rest/user/queryRelations",
                        Request.Method.POST, reqMap, headParams);
                break;
            case ACTION_ADD_RELATION:
                doSpecifiedRequest(
                        action,
                        CommonEntity.class,
                        "http://staff-portal.example/EmployeePortal/services/rest/user/addRelation",
                        Request.Method.POST, reqMap, headParams);
                break;
            case ACTION_REMOVE_RELATION:
                doSpecifiedRequest(
                        action,
                        CommonEntity.class,
                        "http://staff-portal.example/EmployeePortal/services/rest/user/removeRelation",
                        Request.Method.POST, reqMap, headParams);
                break;
            // Any code outside 13 to 15 sends no request from here.
            default:
                break;
        }

    }

}
