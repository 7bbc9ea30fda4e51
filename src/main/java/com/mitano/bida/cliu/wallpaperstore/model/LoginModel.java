/*
 * Maps seven account actions (login, device binding, SMS code requests, password reset, logout and
 * reporting a registered push tag) to POST endpoints on the staff portal service. When
 * doRealRequest is called with one of these codes, its case forwards that same code, a reply
 * entity class, the endpoint and the caller's params and headers to doSpecifiedRequest. Login is
 * the only action whose reply is read as LoginEntity. The other six share CommonEntity.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.CommonEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

public class LoginModel extends BIDABaseModel {

	/**
	 * These codes are matched in doRealRequest's switch, so each must stay distinct within this
	 * class. They are only unique per model, since the other models also number their actions from
	 * 1.
	 */
	public static final int ACTION_LOGIN = 1;// 登陆
	public static final int ACTION_BIND_DEVICE = 2;// 绑定设备
	public static final int ACTION_VALIDATE_AND_GET_VERIFICATION_CODE = 3;// 验证并获取验证码
	public static final int ACTION_FIND_PASSWORD = 4;// 找回密码
	public static final int ACTION_LOGOUT = 5;// 登出	
	public static final int ACTION_GET_VERIFICATION_CODE = 6;//获取验证码	
	public static final int ACTION_REGISTER_TAG_SUCCESS = 7;//标签注册成功	
	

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
	public LoginModel(Handler.Callback caller, Context ctx, RequestQueue queue) {
		super(caller, ctx, queue);
	}

	@Override
	protected void doRealRequest(int action, Map<String, String> params,
			Map<String, String> headerParams, Object... obj) {
		// A code with no case here matches nothing and sends no request. Params and headers are
		// passed on exactly as the caller built them.
		switch (action) {
			case ACTION_LOGIN:
				doSpecifiedRequest(ACTION_LOGIN, LoginEntity.class,
						"http://staff.example/EmployeePortal/services/rest/employee/loginEmployee", Request.Method.POST,
						params, headerParams);
				break;
			case ACTION_BIND_DEVICE:
				doSpecifiedRequest(ACTION_BIND_DEVICE, CommonEntity.class,
						"http://staff.example/EmployeePortal/services/rest/user/bindDevice", Request.Method.POST,
						params, headerParams);
				break;
			case ACTION_VALIDATE_AND_GET_VERIFICATION_CODE:
				doSpecifiedRequest(ACTION_VALIDATE_AND_GET_VERIFICATION_CODE,
						CommonEntity.class,
						"http://staff.example/EmployeePortal/services/rest/sms/validateAndGetSmsCode",
						Request.Method.POST, params, headerParams);
				break;
			case ACTION_FIND_PASSWORD:
				doSpecifiedRequest(ACTION_FIND_PASSWORD, CommonEntity.class,
						"http://staff.example/EmployeePortal/services/rest/user/resetPassword",
						Request.Method.POST, params, headerParams);
				break;
			case ACTION_LOGOUT:
				doSpecifiedRequest(ACTION_LOGOUT, CommonEntity.class,
						"http://staff.example/EmployeePortal/services/rest/user/logout", Request.Method.POST,
						params, headerParams);
				break;
			case ACTION_GET_VERIFICATION_CODE:
				doSpecifiedRequest(ACTION_GET_VERIFICATION_CODE, CommonEntity.class,
						"http://staff.example/EmployeePortal/services/rest/sms/getVerificationCode",
						Request.Method.POST, params, headerParams);
				break;
			case ACTION_REGISTER_TAG_SUCCESS:
				doSpecifiedRequest(ACTION_REGISTER_TAG_SUCCESS, CommonEntity.class,
						"http://staff.example/EmployeePortal/services/rest/pushMessage/registerTagSuccess",
						Request.Method.POST, params, headerParams);
				break;
		}
	}
}
