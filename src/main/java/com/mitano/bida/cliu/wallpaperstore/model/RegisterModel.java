/*
 * Sends the user registration form as a POST to the staff portal's registerUser endpoint, and
 * reads the reply as RegisterEntity.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.RegisterEntity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

public class RegisterModel extends BIDABaseModel {

	public static final int ACTION_REGISTER = 1;// 注册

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
	public RegisterModel(Handler.Callback caller, Context ctx, RequestQueue queue) {
		super(caller, ctx, queue);
	}

	@Override
	protected void doRealRequest(int action, Map<String, String> params,
			Map<String, String> headerParams, Object... obj) {
		// Only ACTION_REGISTER is handled. The caller's params carry the registration fields and
		// are forwarded without change.
		switch (action) {
		case ACTION_REGISTER:
			doSpecifiedRequest(ACTION_REGISTER, RegisterEntity.class,
					"http://staff.example/EmployeePortal/services/rest/user/registerUser", Request.Method.POST,
					params, headerParams);
			break;
		}
	}
}
