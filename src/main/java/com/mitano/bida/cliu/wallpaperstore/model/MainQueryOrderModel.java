/*
 * Handles order queries. The list, detail and first tracking action POST to the staff portal
 * through doSpecifiedRequest. The newer tracking action instead builds a GET query to an external
 * parcel-tracking service and parses the reply itself in getOrderTrackInfo. That method reads the
 * reply's status field and converts a good reply to the requested entity type. It reports the
 * outcome as a Message whose what is the action code and whose arg1 is SUCCEED or FAILED.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.BaseEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainQueryOrderDetailEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainQueryOrderEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainQueryOrderTrackEntity;
import com.mitano.bida.cliu.wallpaperstore.util.BIDALog;
import com.mitano.bida.cliu.wallpaperstore.util.JSONUtil;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mitano.bida.cliu.wallpaperstore.volley.toolbox.FormRequestWithJSONResult;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：订单查询
 */
public class MainQueryOrderModel extends BIDABaseModel {

	/** 查询订单列表 */
	public static final int ACTION_QUERY_ORDER_LIST = 1;
	/** 订单明细 */
	public static final int ACTION_QUERY_ORDER_DETAIL = 2;
	/** 订单跟寻V1.0*/
	public static final int ACTION_QUERY_ORDER_TRACK = 3;	
	/** 订单跟寻V3.0*/
	public static final int ACTION_QUERY_ORDER_TRACK_V3 = 4;

	/**
	 * 构造函数，告诉model调用者(那个界面的model)
	 * 
	 * @param caller
	 *            调用此model的handler
	 * @param ctx
	 *            用于传递上下文
	 * @param queue
	 *            用于网络请求
	 */
	public MainQueryOrderModel(Handler.Callback caller, Context ctx, RequestQueue queue) {
		super(caller, ctx, queue);
	}

	@Override
	protected void doRealRequest(int action, Map<String, String> params,
			Map<String, String> headerParams, Object... obj) {
		switch (action) {
		case ACTION_QUERY_ORDER_LIST:
			doSpecifiedRequest(ACTION_QUERY_ORDER_LIST,
					MainQueryOrderEntity.class,
					"http://staff.example/EmployeePortal/services/rest/bdorder/queryOrder", Request.Method.POST,
					params, headerParams);
			break;
		case ACTION_QUERY_ORDER_DETAIL:
			doSpecifiedRequest(ACTION_QUERY_ORDER_DETAIL,
					MainQueryOrderDetailEntity.class,
					"http://staff.example/EmployeePortal/services/rest/bdorder/queryOrderDetail",
					Request.Method.POST, params, headerParams);
			break;
			case ACTION_QUERY_ORDER_TRACK:
				doSpecifiedRequest(ACTION_QUERY_ORDER_TRACK, MainQueryOrderTrackEntity.class,
						"http://staff.example/EmployeePortal/services/rest/express/trackPackage", Request.Method.POST,
						params, headerParams);
				break;
				case ACTION_QUERY_ORDER_TRACK_V3: {
					//从客户端直接以GET方式访问快递100服务器查询物流信息
					Class<MainQueryOrderTrackEntity> type= MainQueryOrderTrackEntity.class;
					String company = params.get("type");
					String orderNumber = params.get("postid");					
					// The carrier key from "type" and the tracking number from "postid" are
					// appended into the query string. For example, type=abc and postid=123 end the
					// URL with ?type=abc&postid=123.
					String requestUrl = "http://www.kuaidi100.com/query?type="+company+"&postid="+orderNumber;
					// Params go in as null because both values already sit in the URL. The headers
					// are still passed on.
					this.getOrderTrackInfo(ACTION_QUERY_ORDER_TRACK_V3, type,
							requestUrl, Request.Method.GET,
							null, headerParams);
				}				
				break;
		}
	}
	
	
	/**
	 * Queues one request and reports its outcome later through sendMessage. Every branch sets what
	 * to the action code, so the callback can tell which request finished.
	 */
	protected <T> void getOrderTrackInfo(final int action, final Class<T> classOfT,
			final String url, final int requestType, final Map<String, String> params,
			final Map<String, String> headerParams) {

		printURLWithHeader(url, params, headerParams);

		FormRequestWithJSONResult req = new FormRequestWithJSONResult(requestType,
				url, params, headerParams,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						BIDALog.i(TAG, response.toString());
						// The status string picks the branch. "200" is success, "201" is a failure
						// carrying the server's own message, and any other value is a failure with
						// a fixed text.
						if (response.has("status")) {
							try {
								String successStr = response.getString("status");
								if("200".equals(successStr))
								{
									// An empty data value is swapped for an empty JSONArray before
									// conversion. This way json2Object sees data as an array even
									// when the server sent an empty string.
									if (response.has("data") && TextUtils.isEmpty(response.getString("data")))
									{
										JSONArray array = new JSONArray();											
										response.put("data", array);
									} 

									Object tobj = JSONUtil.json2Object(
											response.toString(), classOfT);
									// The cast needs classOfT to extend BaseEntity, or a
									// ClassCastException is thrown here. The raw JSON is also kept
									// on the entity.
									BaseEntity entity = (BaseEntity) tobj;
									entity.setOriginalJSONObject(response);

									Message msg = getMessage();
									msg.what = action;
									msg.arg1 = SUCCEED;
									msg.obj = entity;
									sendMessage(msg);									
								}
								else if("201".equals(successStr))
								{
									Message msg = getMessage();
									msg.what = action;
									msg.arg1 = FAILED;
									
									// When the reply has no message, msg.obj stays unset and the
									// handler gets a FAILED result with no text.
									if (response.has("message")) 
									{
										String str = response.getString("message");
										msg.obj = str;																															
									}																		
									sendMessage(msg);									
								}
								else
								{
									Message msg = getMessage();
									msg.what = action;
									msg.arg1 = FAILED;
									String str = "查询快递信息失败，请稍后重试或网上查询。";
									msg.obj = str;
									sendMessage(msg);									
								}								
								
							} catch (JSONException e) {
								// A JSONException from getString or put becomes a FAILED result
								// carrying the server_error string resource.
								Message msg = getMessage();
								msg.what = action;
								msg.arg1 = FAILED;
								msg.obj = context.getString(R.string.server_error);
								sendMessage(msg);								
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Transport failures reported by Volley become a FAILED result carrying
						// the network_error string resource.
						Message msg = getMessage();
						msg.what = action;
						msg.arg1 = FAILED;
						msg.obj = context.getString(R.string.network_error);
						sendMessage(msg);						
					}
				});
		sendRequest(req);

	}	
	
	

}
