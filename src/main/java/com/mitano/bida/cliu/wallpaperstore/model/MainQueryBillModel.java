/*
 * Serves the statement screens with two POST calls on the staff portal. One fetches the bill list,
 * read as MainQueryBillEntity. The other fetches a bill's shipment detail, read as
 * MainQueryBillDetailEntity.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.MainQueryBillDetailEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainQueryBillEntity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 * 功能：对账单查询
 * 
 */
public class MainQueryBillModel extends BIDABaseModel {

	/** 查询账单列表 */
	public static final int ACTION_QUERY_BILL = 1;
	/** 账单明细 */
	public static final int ACTION_QUERY_BILL_DETAIL = 2;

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
	public MainQueryBillModel(Handler.Callback caller, Context ctx, RequestQueue queue) {
		super(caller, ctx, queue);
	}

	@Override
	protected void doRealRequest(int action, Map<String, String> params,
			Map<String, String> headerParams, Object... obj) {
		// Each case passes its own action code as the first argument, so list and detail requests
		// stay tagged apart. Unknown codes send nothing.
		switch (action) {
		case ACTION_QUERY_BILL:
			doSpecifiedRequest(ACTION_QUERY_BILL, MainQueryBillEntity.class,
					"http://staff.example/EmployeePortal/services/rest/bill/queryBill", Request.Method.POST,
					params, headerParams);
			break;
		case ACTION_QUERY_BILL_DETAIL:
			doSpecifiedRequest(ACTION_QUERY_BILL_DETAIL,
					MainQueryBillDetailEntity.class,
					"http://staff.example/EmployeePortal/services/rest/bill/queryShipmentDetail",
					Request.Method.POST, params, headerParams);
			break;
		}
	}

}
