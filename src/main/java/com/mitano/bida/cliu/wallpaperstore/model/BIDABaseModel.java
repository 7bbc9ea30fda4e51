/*
 * Shared request pipeline for the model classes. A caller invokes doRequest, which may show a
 * progress dialog, adds JSON Content-Type and Accept headers, folds the logged-in user's
 * expiration date and role into the parameters, then hands off to the subclass's doRealRequest.
 * Subclasses pick a URL and entity class and call doSpecifiedRequest, which queues a form request
 * through Volley. The JSON reply becomes a Message whose what is the action code and whose arg1 is
 * SUCCEED or FAILED. The dialog is kept in pd and is not closed by the reply handling here, so
 * callers close it with dismissProgressDialog.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.common.Constants;
import com.mitano.bida.cliu.wallpaperstore.entity.BaseEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.service.BaseService;
import com.mitano.bida.cliu.wallpaperstore.ui.SimpleProgressDialog;
import com.mitano.bida.cliu.wallpaperstore.util.BIDALog;
import com.mitano.bida.cliu.wallpaperstore.util.JSONUtil;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mitano.bida.cliu.wallpaperstore.volley.toolbox.FormRequestWithJSONResult;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BIDABaseModel extends BaseModel implements Constants {

    /**
     * Taken from the runtime subclass, so log lines carry the concrete model's name, such as
     * BossModel.
     */
    protected final String TAG = getClass().getSimpleName();
    protected Context context;
    /**
     * Placed in Message.arg1 by the response and error listeners so the callback can branch on the
     * outcome.
     */
    public final static int SUCCEED = 1;
    public final static int FAILED = -1;

    /**
     * Null until the first showProgressDialog call, then reused for every later call on this
     * model.
     */
    protected SimpleProgressDialog pd;

    public BIDABaseModel(Handler.Callback callback, Context context,
            RequestQueue requestQueue) {
        super(callback, requestQueue);
        // Used to build the dialog, to read login info in doRequest and to load the error strings
        // sent on failure.
        this.context = context;
    }

    /**
     * Either map may be null and is then replaced by a fresh HashMap; otherwise the caller's own
     * maps are changed in place. args is forwarded untouched to doRealRequest.
     */
    public void doRequest(int action, boolean showProgressBar, boolean cancelAble, Map<String, String> params, Map<String, String> headersExpend, Object... args) {
        if (showProgressBar) {
            showProgressDialog(cancelAble);
        }
        if (headersExpend == null) {
            headersExpend = new HashMap<String, String>();
        }
        // Written after any caller-supplied headers, so these two values replace caller entries
        // under the same keys.
        headersExpend.put("Content-Type", "application/json");
        headersExpend.put("Accept", "application/json");
        if (params == null)
            params = new HashMap<String, String>();

        // Login info comes only from a BaseActivity or BaseService context; any other context
        // leaves entity null and skips every addition below.
        LoginEntity entity = null;
        if (context instanceof BaseActivity) {
            entity = ((BaseActivity) context).getLoginEntity();
        } else if (context instanceof BaseService) {
            entity = ((BaseService) context).getLoginEntity();
        }
        // Assumes getUser() is non-null whenever a login entity exists; expirationDate is added
        // only when the user has a non-empty one.
        if (entity != null && !TextUtils.isEmpty(entity.getUser().getExpirationDate())) {
            params.put("expirationDate", entity.getUser().getExpirationDate());
        }
        // A non-empty token parameter is used before tokens. Whichever is used must hold JSON
        // object text; empRole is inserted into it and the result is written back under the same
        // key. For example, token {"a":1} becomes {"a":1,"empRole":role}.
        if (entity != null) {
            boolean isToken = false;
            String jstr = params.get("token");
            if (TextUtils.isEmpty(jstr)) {
                jstr = params.get("tokens");
            } else {
                isToken = true;
            }
            try {
                if (!TextUtils.isEmpty(jstr)) {
                    JSONObject jobj = new JSONObject(jstr);
                    jobj.put("empRole", entity.getUser().getRoleNo());
                    if (isToken) {
                        params.put("token", jobj.toString());
                    } else {
                        params.put("tokens", jobj.toString());
                    }
                } else {
                    // With neither token key set, empRole is added as a plain parameter, but only
                    // when both userId and password are non-empty.
                    String userId = params.get("userId");
                    String password = params.get("password");
                    if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(password)) {
                        params.put("empRole", entity.getUser().getRoleNo());
                    }
                }
            } catch (JSONException e) {
                // A token that is not valid JSON ends up here, and the request still goes out
                // below with the parameters as they stand.
                e.printStackTrace();
            }
        }
        // The subclass maps the action to a URL and an entity class; an unknown action sends
        // nothing.
        doRealRequest(action, params, headersExpend, args);
    }

    /**
     * A dialog already showing is dismissed first, so repeated calls leave one dialog visible with
     * the latest cancelable setting.
     */
    public void showProgressDialog(boolean cancelAble) {
        if (pd == null)
            pd = new SimpleProgressDialog(context);
        if (pd.isShowing()) {
            pd.dismiss();
        }
        pd.setCancelable(cancelAble);
        pd.show();
    }

    public void dismissProgressDialog() {
        if (pd != null) {
            pd.dismiss();
        }
    }

    /**
     * Queues one FormRequestWithJSONResult built from the given method, URL, params and headers.
     * Its listeners report back through getMessage and sendMessage inherited from BaseModel,
     * always using the action as Message.what.
     */
    protected <T> void doSpecifiedRequest(final int action,
            final Class<T> classOfT, String url, int method,
            Map<String, String> params, Map<String, String> headersExpend) {
        printURLWithHeader(url, params, headersExpend);
        FormRequestWithJSONResult req = new FormRequestWithJSONResult(
                method, url, params, headersExpend,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject rtnObj) {
                        BIDALog.i(TAG, rtnObj.toString());
                        // A reply without a success field is only logged, and the caller receives
                        // no Message for it.
                        if (!rtnObj.has("success")) {
                            return;
                        }
                        try {
                            String success = rtnObj.getString("success");
                            // Either the text success or true counts as success; any other value
                            // goes to the FAILED branch.
                            if ("success".equals(success)
                                    || "true".equals(success)) {
                                // 空的 data 换成空数组再解析
                                if (rtnObj.has("data") && TextUtils.isEmpty(rtnObj.getString("data"))) {
                                    JSONArray array = new JSONArray();
                                    rtnObj.put("data", array);
                                }
                                // The whole reply, not just data, is mapped onto classOfT. That
                                // class must extend BaseEntity, or the cast below throws
                                // ClassCastException, which the JSONException handler does not
                                // catch.
                                Object tobj = JSONUtil.json2Object(rtnObj
                                        .toString(), classOfT);
                                BaseEntity entity = (BaseEntity) tobj;
                                // Keeps the raw reply on the entity so callers can read fields
                                // that the entity class does not map.
                                entity.setOriginalJSONObject(rtnObj);
                                Message msg = getMessage();
                                msg.what = action;
                                msg.arg1 = SUCCEED;
                                msg.obj = entity;
                                sendMessage(msg);
                            } else {
                                // On a failure flag, obj carries the server's msgstr text when
                                // present and otherwise stays null.
                                Message msg = getMessage();
                                msg.what = action;
                                msg.arg1 = FAILED;
                                if (rtnObj.has("msgstr")) {
                                    String str = rtnObj.getString("msgstr");
                                    msg.obj = str;
                                }
                                sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            // A reply whose fields cannot be read as expected becomes a FAILED
                            // message carrying the localized server_error string.
                            Message msg = getMessage();
                            msg.what = action;
                            msg.arg1 = FAILED;
                            msg.obj = context.getString(R.string.server_error);
                            sendMessage(msg);
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport or HTTP failures reported by Volley become a FAILED message
                        // carrying the localized network_error string.
                        Message msg = getMessage();
                        msg.what = action;
                        msg.arg1 = FAILED;
                        msg.obj = context.getString(R.string.network_error);
                        sendMessage(msg);
                    }
                });
        sendRequest(req);
    }

    /**
     * Null maps are skipped rather than failing. Entries are joined as key=value with a trailing
     * comma in HashMap order, e.g. "Accept=application/json,Content-Type=application/json,".
     */
    public static void printURLWithHeader(String url, Map<String, String> params, Map<String, String> headers) {
        StringBuffer sb = new StringBuffer();
        if (params != null) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                String value = params.get(key);
                sb.append(key).append("=").append(value).append(",");
            }
        }
        StringBuffer sbheader = new StringBuffer();
        if (headers != null) {
            Set<String> keys = headers.keySet();
            for (String key : keys) {
                String value = headers.get(key);
                sbheader.append(key).append("=").append(value).append(",");
            }
        }
        // Both lines use the fixed tag EW rather than TAG, since this method is static.
        Log.d("EW", "http url--> " + url);
        Log.d("EW", "http headers--> " + sbheader.toString());
    }
}
