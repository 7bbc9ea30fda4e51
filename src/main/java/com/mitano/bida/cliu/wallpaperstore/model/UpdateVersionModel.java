/*
 * Checks for the latest app version and fetches pushed messages, each with one POST whose reply is
 * parsed into its own entity. It also overrides the inherited progress dialog so the dialog is
 * shown as a system alert window. A single dialog instance is reused, held in the base class field
 * pd.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;
import android.view.WindowManager;

import com.mitano.bida.cliu.wallpaperstore.entity.LastestVersionEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.ShowMessageEntity;
import com.mitano.bida.cliu.wallpaperstore.ui.SimpleProgressDialog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 * 版本更新与消息Model
 *
 */
public class UpdateVersionModel extends BIDABaseModel {

    /**
     * The arguments pass unchanged to BIDABaseModel.
     */
    public UpdateVersionModel(Handler.Callback pCallback, Context pContext,
                              RequestQueue pRequestQueue) {
        super(pCallback, pContext, pRequestQueue);
    }


    /**
     * 更新版本
     */
    public static final int ACTION_UPDATE_VERSION = 111;

    /**
     * 获取消息
     */
    public static final int ACTION_SHOW_MESSAGE = 222;


    @SuppressWarnings("unused")
    @Override
    protected void doRealRequest(int action, Map<String, String> reqMap,
                                 Map<String, String> headParams, Object... pParam) {
        // Codes 111 and 222 are the only ones handled; any other code sends nothing, and pParam is
        // not read.
        switch (action) {
            case ACTION_UPDATE_VERSION:
                doSpecifiedRequest(
                        action,
                        LastestVersionEntity.class,
                        "http://staff-portal.example/EmployeePortal/services/rest/resource/getAppLastestVersion",
                        Request.Method.POST, reqMap, headParams);
                break;
            case ACTION_SHOW_MESSAGE:
                doSpecifiedRequest(
                        action,
                        ShowMessageEntity.class,
                        "http://staff-portal.example/EmployeePortal/services/rest/pushMessage/showMessage",
                        Request.Method.POST, reqMap, headParams);
                break;
            default:
                break;
        }

    }

    // Shown as a system alert window so it can appear outside an activity
    @Override
    public void showProgressDialog(boolean pCancelable) {
        // The dialog is built once from the model's context and kept in pd, so later calls reuse
        // the same instance.
        if (pd == null) {
            pd = new SimpleProgressDialog(context);
        }
        // The window type has to be set before show() adds the window, and a window of this type
        // needs the system-alert-window permission.
        pd.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        // Because the dialog is reused, this is applied again on every call, so the latest
        // pCancelable value wins.
        pd.setCancelable(pCancelable);
        pd.show();
    }
}
