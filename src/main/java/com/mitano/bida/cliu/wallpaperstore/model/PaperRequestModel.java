/*
 * Covers four paper request operations against the shop service rather than the staff portal. It
 * can list pending requests, list accepted ones, load one request's detail, or accept a request.
 * The two list calls and the accept call all read their reply as PaperRequestEntity. Only the
 * detail call uses PaperRequestDetailEntity.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.PaperRequestDetailEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.PaperRequestEntity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 * 功能：用于批单的获取和处理Model
 */
public class PaperRequestModel extends BIDABaseModel {

	/**
	 * Codes 1 to 4 are matched in doRealRequest. Accept (4) reuses the list entity type, so its
	 * reply is parsed with the same shape as the lists.
	 */
	public static final int ACTION_REQUEST_PENDING   = 1;	// 获取待处理批单
	public static final int ACTION_REQUEST_ACCEPTED  = 2;	// 获取已处理批单	
	public static final int ACTION_REQUEST_DETAIL  	 = 3;	//加载批单详细信息	
	public static final int ACTION_REQUEST_ACCEPTREQUEST = 4;	//处理批单	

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
	public PaperRequestModel(Handler.Callback caller, Context ctx, RequestQueue queue) {
		super(caller, ctx, queue);
	}

	@Override
	protected void doRealRequest(int action, Map<String, String> params,
			Map<String, String> headerParams, Object... obj) {
		// All four cases POST the caller's params and headers unchanged. Any other code sends no
		// request.
		switch (action) {
		case ACTION_REQUEST_PENDING:
			doSpecifiedRequest(ACTION_REQUEST_PENDING,
					PaperRequestEntity.class,
					"http://store.example/wechat-web-shop/api-paper-request-mobile/findPaperRequestPending",
					Request.Method.POST,
					params, headerParams);
			break;
		case ACTION_REQUEST_ACCEPTED:
			doSpecifiedRequest(ACTION_REQUEST_ACCEPTED,
					PaperRequestEntity.class,
					"http://store.example/wechat-web-shop/api-paper-request-mobile/findPaperRequestAccepted",
					Request.Method.POST,
					params, headerParams);
			break;		
		case ACTION_REQUEST_DETAIL:
			doSpecifiedRequest(ACTION_REQUEST_DETAIL,
					PaperRequestDetailEntity.class,
					"http://store.example/wechat-web-shop/api-paper-request-mobile/findPaperRequestDetail",
					Request.Method.POST,
					params, headerParams);
			break;
		case ACTION_REQUEST_ACCEPTREQUEST:
			doSpecifiedRequest(ACTION_REQUEST_ACCEPTREQUEST,
					PaperRequestEntity.class,
					"http://store.example/wechat-web-shop/api-paper-request-mobile/acceptRequest",
					Request.Method.POST,
					params, headerParams);			
			break;
		}

	}

}
