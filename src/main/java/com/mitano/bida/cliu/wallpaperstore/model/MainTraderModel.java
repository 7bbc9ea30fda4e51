/*
 * Provides two POST calls on the staff portal for the trader screens. One fetches the trader list,
 * read as MainTraderEntity. The other fetches the base filter options from the statistics path,
 * read as FilterEntity.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.FilterEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderEntity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 * 功能：获取商户列表相关Model
 */
public class MainTraderModel extends BIDABaseModel {

	/** 查询商户列表 */
	public static final int ACTION_GET_TRADER_LIST = 1;
	
	/** 获取商户筛选条件 */
	public static final int ACTION_GET_BASE_FILTERS = 2;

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
	public MainTraderModel(Handler.Callback caller, Context ctx, RequestQueue queue) {
		super(caller, ctx, queue);
	}

	@Override
	protected void doRealRequest(int action, Map<String, String> params,
			Map<String, String> headerParams, Object... obj) {
		// Both cases forward the caller's params and headers as given. The filter options and the
		// list use separate codes, so a handler can tell their results apart.
		switch (action) {
		case ACTION_GET_TRADER_LIST:
			doSpecifiedRequest(ACTION_GET_TRADER_LIST,
					MainTraderEntity.class,
					"http://staff.example/EmployeePortal/services/rest/trader/queryTraders", Request.Method.POST,
					params, headerParams);
			break;
		case ACTION_GET_BASE_FILTERS:
			doSpecifiedRequest(ACTION_GET_BASE_FILTERS,
					FilterEntity.class,
					"http://staff.example/EmployeePortal/services/rest/statistics/getBaseFilters", Request.Method.POST,
					params, headerParams);
			break;
		}

	}

}
