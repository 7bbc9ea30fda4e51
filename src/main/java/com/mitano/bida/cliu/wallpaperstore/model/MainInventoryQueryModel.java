/*
 * Turns its single action code into a POST to the staff portal's inventory query endpoint, and
 * reads the reply as MainInventoryQueryEntity.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.MainInventoryQueryEntity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 * 功能：商户库存
 */
public class MainInventoryQueryModel extends BIDABaseModel {

	/** 查询商户库存 */
	public static final int ACTION_GET_TRADER_INVENTORY_QUERY_LIST = 1;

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
	public MainInventoryQueryModel(Handler.Callback caller, Context ctx,
			RequestQueue queue) {
		super(caller, ctx, queue);
	}

	@Override
	protected void doRealRequest(int action, Map<String, String> params,
			Map<String, String> headerParams, Object... obj) {
		// The query fields come from the caller's params unchanged. Any other action code matches
		// no case and sends no request.
		switch (action) {
		case ACTION_GET_TRADER_INVENTORY_QUERY_LIST:
			doSpecifiedRequest(ACTION_GET_TRADER_INVENTORY_QUERY_LIST,
					MainInventoryQueryEntity.class,
					"http://staff.example/EmployeePortal/services/rest/inventory/queryInventory", 
					Request.Method.POST,
					params, headerParams);
			break;
		}

	}

}
