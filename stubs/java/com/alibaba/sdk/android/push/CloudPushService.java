// Stand-in for Alibaba cloud push (com.alibaba.sdk.android.push): the push service the app talks to.
package com.alibaba.sdk.android.push;

import android.content.Context;

/**
 * The push channel of this device. Obtained from PushServiceFactory.getCloudPushService().
 */
public interface CloudPushService {

	/**
	 * Id of this device in the push channel.
	 */
	String getDeviceId();

	/**
	 * Binds an account (alias) to this device; answers through the callback.
	 */
	void bindAccount(String account, CommonCallback callback);

	/**
	 * Registers this device with the push channel; answers through the callback.
	 */
	void register(Context context, CommonCallback callback);
}
