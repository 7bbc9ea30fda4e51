/*
 * Maps two scan actions to POSTs on the shop service. One is a store query, read as
 * QueryStoreEntity. The other is an approval, read as the shared CommonEntity.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.CommonEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.QueryStoreEntity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 * 功能：富扫描
 */
public class RichScanModel extends BIDABaseModel {

	/** 轮询获取店面信息 */
	public static final int ACTION_QUERY_STORE = 1;
	/** 扫描审批 */
	public static final int ACTION_APPROVE = 2;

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
	public RichScanModel(Handler.Callback caller, Context ctx, RequestQueue queue) {
		super(caller, ctx, queue);
	}

	@Override
	protected void doRealRequest(int action, Map<String, String> params,
			Map<String, String> headerParams, Object... obj) {

		switch (action) {
		// Each call sends exactly one store query. This class schedules no repeats, so any polling
		// has to come from the caller calling again.
		case ACTION_QUERY_STORE:

			doSpecifiedRequest(ACTION_QUERY_STORE, QueryStoreEntity.class,
					"http://store.example/wechat-web-shop/api-store-mobile/queryStore", Request.Method.POST,
					params, headerParams);
			break;

		// The approval reply is read as CommonEntity, not as a store entity. Params and headers
		// pass through unchanged.
		case ACTION_APPROVE:

			doSpecifiedRequest(ACTION_APPROVE, CommonEntity.class,
					"http://store.example/wechat-web-shop/api-store-mobile/approve", Request.Method.POST,
					params, headerParams);
			break;
		}
	}

}
