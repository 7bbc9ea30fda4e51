/*
 * Fetches today's business figures with one POST to the staff portal's statistics endpoint, and
 * reads the reply as SalesManEntity.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.SalesManEntity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 * 功能：销售统计
 */
public class SalesManModel extends BIDABaseModel {

	/** 查询今日数据 */
	public static final int ACTION_GAIN_SALES = 1;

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
	public SalesManModel(Handler.Callback caller, Context ctx, RequestQueue queue) {
		super(caller, ctx, queue);
	}

	@Override
	protected void doRealRequest(int action, Map<String, String> params,
			Map<String, String> headerParams, Object... obj) {
		// SalesManRankModel reads its replies into this same SalesManEntity class, so a change to
		// that entity affects both models.
		switch (action) {
		case ACTION_GAIN_SALES:
			doSpecifiedRequest(ACTION_GAIN_SALES,
					SalesManEntity.class,
					"http://staff.example/EmployeePortal/services/rest/statistics/queryTodayBusiness", Request.Method.POST,
					params, headerParams);
			break;
		}

	}

}
