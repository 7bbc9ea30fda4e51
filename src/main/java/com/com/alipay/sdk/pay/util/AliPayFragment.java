/*
 * Runs an Alipay payment for a fragment. A subclass fills onlinePayInfo and calls pay(), which
 * hands the order string to PayTask on a new thread. When the payment client returns, the raw
 * result string is posted to the main thread. There getResultMessage and getValue reduce it to its
 * resultStatus code, map that code to a message and pass the message to the subclass's
 * handlePayFinish.
 */
package com.com.alipay.sdk.pay.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

/**
 * 带支付宝支付的页面：子类设置onlinePayInfo（服务端返回的订单串）和payType后调用pay()，
 * 支付客户端在后台线程运行，结束后在UI线程调用handlePayFinish(结果说明)
 */
public abstract class AliPayFragment extends BaseFragment
{
	/** 支付成功 */
	private static final String RESULT_STATUS_SUCCESS = "9000";
	/** 支付结果确认中 */
	private static final String RESULT_STATUS_CONFIRMING = "8000";
	/** 用户中途取消 */
	private static final String RESULT_STATUS_CANCELED = "6001";

	/**
	 * 服务端返回的支付信息（订单串）
	 */
	protected String onlinePayInfo;

	/**
	 * 支付类型：PayOrder / PayDebt
	 */
	protected String payType;

	/**
	 * Bound to the main looper, so posted work runs on the UI thread whichever thread created the
	 * fragment.
	 */
	private Handler payHandler = new Handler(Looper.getMainLooper());

	/**
	 * 调用支付客户端，结果回到UI线程的handlePayFinish
	 */
	public void pay()
	{
		// Read once here, so changes to onlinePayInfo after pay() returns do not affect this
		// payment.
		final String orderInfo = onlinePayInfo;
		final PayTask payTask = new PayTask(getActivity());
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				final String result = payTask.pay(orderInfo, true);
				payHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						handlePayFinish(getResultMessage(result));
					}
				});
			}
		}).start();
	}

	/**
	 * 由结果串中的resultStatus得出提示
	 */
	private String getResultMessage(String result)
	{
		// Example: a part "resultStatus={6001}" yields "6001" and the cancel message. A missing or
		// unmatched code, including null, falls through to the failure message.
		String resultStatus = getValue(result, "resultStatus");
		if (RESULT_STATUS_SUCCESS.equals(resultStatus))
		{
			return "支付成功";
		}
		else if (RESULT_STATUS_CONFIRMING.equals(resultStatus))
		{
			return "支付结果确认中";
		}
		else if (RESULT_STATUS_CANCELED.equals(resultStatus))
		{
			return "支付已取消，订单未支付";
		}
		return "支付失败，订单未支付";
	}

	/**
	 * 取出结果串中key={value}的value
	 */
	private String getValue(String result, String key)
	{
		if (TextUtils.isEmpty(result))
		{
			return null;
		}
		String prefix = key + "={";
		for (String part : result.split(";"))
		{
			if (part.startsWith(prefix) && part.endsWith("}"))
			{
				// Strips the prefix and the closing brace. For "resultStatus={9000}" the prefix
				// has 14 characters, so substring(14, 18) gives "9000". The first matching part
				// wins.
				return part.substring(prefix.length(), part.length() - 1);
			}
		}
		return null;
	}

	/**
	 * 支付结束（UI线程），message为结果说明
	 */
	public abstract void handlePayFinish(String message);
}
