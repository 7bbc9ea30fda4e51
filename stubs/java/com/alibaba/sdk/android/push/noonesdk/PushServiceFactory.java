// Stand-in for Alibaba cloud push (com.alibaba.sdk.android.push.noonesdk): set-up and access of the push service.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

/**
 * init(context) once, then getCloudPushService(). The stand-in needs no network: the device id is
 * a random UUID made on first use and kept in the preferences file "alibaba_push_stand_in"
 * (key "device_id"); bindAccount keeps the bound account there (key "account") and register keeps
 * "registered"; both then answer success through the callback on the main thread.
 */
public class PushServiceFactory {

	private static final String PREFERENCES = "alibaba_push_stand_in";

	private static CloudPushService cloudPushService;

	public static void init(Context context) {
		if (cloudPushService == null) {
			cloudPushService = new LocalCloudPushService(context.getApplicationContext());
		}
	}

	public static CloudPushService getCloudPushService() {
		return cloudPushService;
	}

	private static class LocalCloudPushService implements CloudPushService {

		private final SharedPreferences preferences;
		private final Handler mainHandler = new Handler(Looper.getMainLooper());

		LocalCloudPushService(Context context) {
			preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		}

		@Override
		public String getDeviceId() {
			String deviceId = preferences.getString("device_id", null);
			if (deviceId == null) {
				deviceId = UUID.randomUUID().toString().replace("-", "");
				preferences.edit().putString("device_id", deviceId).commit();
			}
			return deviceId;
		}

		@Override
		public void bindAccount(final String account, final CommonCallback callback) {
			preferences.edit().putString("account", account).commit();
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(account);
				}
			});
		}

		@Override
		public void register(Context context, final CommonCallback callback) {
			final String deviceId = getDeviceId();
			preferences.edit().putBoolean("registered", true).commit();
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(deviceId);
				}
			});
		}
	}
}
