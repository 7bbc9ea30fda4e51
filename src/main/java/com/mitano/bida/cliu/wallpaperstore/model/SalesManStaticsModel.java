/*
 * Fetches salesman statistics with one POST to the staff portal, and reads the reply as
 * SalesManStaticsEntity.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.SalesManStaticsEntity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 * 功能：统计
 */
public class SalesManStaticsModel extends BIDABaseModel {

	/** 查询销售员统计 */
	public static final int ACTION_GAIN_SALES = 1;
	
	/** 统计 */
	public static final int ACTION_QUERY_SALES_STATISTICS = 2;
	
	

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
	public SalesManStaticsModel(Handler.Callback caller, Context ctx, RequestQueue queue) {
		super(caller, ctx, queue);
	}

	@Override
	protected void doRealRequest(int action, Map<String, String> params,
			Map<String, String> headerParams, Object... obj) {
		switch (action) {
		// The braces only scope this case's statements. The caller's params and headers are
		// forwarded unchanged.
		case ACTION_GAIN_SALES: {
			doSpecifiedRequest(ACTION_GAIN_SALES,
					SalesManStaticsEntity.class,
					"http://staff.example/EmployeePortal/services/rest/salesMan/querySalesmanStatistics", Request.Method.POST,
					params, headerParams);			
		}
			break;
		}

	}

}
