// Stand-in for the Alipay payment client (billing is not served here): it never pays and always answers "user cancelled / not paid".
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * 支付宝支付客户端的替身：不连接任何支付服务，每次都返回“用户取消，未支付”的结果串
 */
public class PayTask
{
	/** 用户中途取消 */
	private static final String RESULT_STATUS_CANCELED = "6001";

	private final Activity activity;

	public PayTask(Activity activity)
	{
		this.activity = activity;
	}

	/**
	 * 发起支付，返回结果串，格式同真实客户端：resultStatus={..};memo={..};result={..}
	 *
	 * @param orderInfo 服务端签好的订单串
	 * @param isShowPayLoading 是否显示等待界面（替身不显示）
	 */
	public String pay(String orderInfo, boolean isShowPayLoading)
	{
		return "resultStatus={" + RESULT_STATUS_CANCELED + "};memo={用户取消，未支付};result={}";
	}
}
