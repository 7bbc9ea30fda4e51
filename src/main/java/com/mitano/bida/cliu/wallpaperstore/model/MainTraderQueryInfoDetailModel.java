/*
 * Sends one POST to the staff portal's information detail endpoint and reads the reply as
 * MainTraderQureryInfoDetailEntity. Its single action code is the only value doRealRequest acts
 * on.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderQureryInfoDetailEntity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 * 功能：查询通知详细信息
 */
public class MainTraderQueryInfoDetailModel extends BIDABaseModel {

	/** 查询详细信息 */
	public static final int ACTION_QUERY_INFOMATION_DETAIL = 1;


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
	public MainTraderQueryInfoDetailModel(Handler.Callback caller, Context ctx, RequestQueue queue) {
		super(caller, ctx, queue);
	}

	@Override
	protected void doRealRequest(int action, Map<String, String> params,
			Map<String, String> headerParams, Object... obj) {
		// Which notice is loaded depends entirely on the params the caller builds. This class adds
		// nothing to them, and other codes send nothing.
		switch (action) {
		case ACTION_QUERY_INFOMATION_DETAIL:
			doSpecifiedRequest(ACTION_QUERY_INFOMATION_DETAIL,
					MainTraderQureryInfoDetailEntity.class,
					"http://staff.example/EmployeePortal/services/rest/information/queryInfoDetail", Request.Method.POST,
					params, headerParams);
			break;

		}

	}

}
