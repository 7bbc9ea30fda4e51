// Stand-in for Alibaba cloud push (com.alibaba.sdk.android.push): the receiver of the push broadcasts.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Turns the push broadcasts into calls. Actions and extras (all extras are Strings except openType):
 * <ul>
 * <li>{@link #ACTION_NOTIFICATION} "com.alibaba.sdk.android.push.NOTIFICATION": a notification arrived;
 * extras "title", "summary", "extra" (a JSON object of string values, optional)
 * -> onNotification(context, title, summary, extraMap; null when "extra" is absent)</li>
 * <li>{@link #ACTION_NOTIFICATION_IN_APP} "com.alibaba.sdk.android.push.NOTIFICATION_IN_APP": a notification
 * arrived while the app is in front; extras as above plus "openType" (int), "openActivity", "openUrl"
 * -> onNotificationReceivedInApp(...)</li>
 * <li>{@link #ACTION_MESSAGE} "com.alibaba.sdk.android.push.MESSAGE": a message arrived; extra "title"
 * -> onMessage(context, CPushMessage)</li>
 * <li>{@link #ACTION_NOTIFICATION_OPENED} "com.alibaba.sdk.android.push.NOTIFICATION_OPENED": the user opened a
 * notification; extras "title", "summary", "extra" (the JSON text as sent)
 * -> onNotificationOpened(context, title, summary, extra)</li>
 * <li>{@link #ACTION_NOTIFICATION_CLICKED_WITH_NO_ACTION}
 * "com.alibaba.sdk.android.push.NOTIFICATION_CLICKED_WITH_NO_ACTION": a notification without an action was
 * tapped; extras as for opened -> onNotificationClickedWithNoAction(...)</li>
 * <li>{@link #ACTION_NOTIFICATION_REMOVED} "com.alibaba.sdk.android.push.NOTIFICATION_REMOVED": a notification
 * was swiped away; extra "messageId" -> onNotificationRemoved(context, messageId)</li>
 * </ul>
 */
public abstract class MessageReceiver extends BroadcastReceiver {

	public static final String ACTION_NOTIFICATION = "com.alibaba.sdk.android.push.NOTIFICATION";
	public static final String ACTION_NOTIFICATION_IN_APP = "com.alibaba.sdk.android.push.NOTIFICATION_IN_APP";
	public static final String ACTION_MESSAGE = "com.alibaba.sdk.android.push.MESSAGE";
	public static final String ACTION_NOTIFICATION_OPENED = "com.alibaba.sdk.android.push.NOTIFICATION_OPENED";
	public static final String ACTION_NOTIFICATION_CLICKED_WITH_NO_ACTION = "com.alibaba.sdk.android.push.NOTIFICATION_CLICKED_WITH_NO_ACTION";
	public static final String ACTION_NOTIFICATION_REMOVED = "com.alibaba.sdk.android.push.NOTIFICATION_REMOVED";

	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_SUMMARY = "summary";
	public static final String EXTRA_EXTRA = "extra";
	public static final String EXTRA_OPEN_TYPE = "openType";
	public static final String EXTRA_OPEN_ACTIVITY = "openActivity";
	public static final String EXTRA_OPEN_URL = "openUrl";
	public static final String EXTRA_MESSAGE_ID = "messageId";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String title = intent.getStringExtra(EXTRA_TITLE);
		String summary = intent.getStringExtra(EXTRA_SUMMARY);
		String extra = intent.getStringExtra(EXTRA_EXTRA);
		if (ACTION_NOTIFICATION.equals(action)) {
			onNotification(context, title, summary, toMap(extra));
		} else if (ACTION_NOTIFICATION_IN_APP.equals(action)) {
			onNotificationReceivedInApp(context, title, summary, toMap(extra),
					intent.getIntExtra(EXTRA_OPEN_TYPE, 0), intent.getStringExtra(EXTRA_OPEN_ACTIVITY),
					intent.getStringExtra(EXTRA_OPEN_URL));
		} else if (ACTION_MESSAGE.equals(action)) {
			onMessage(context, new CPushMessage(title));
		} else if (ACTION_NOTIFICATION_OPENED.equals(action)) {
			onNotificationOpened(context, title, summary, extra);
		} else if (ACTION_NOTIFICATION_CLICKED_WITH_NO_ACTION.equals(action)) {
			onNotificationClickedWithNoAction(context, title, summary, extra);
		} else if (ACTION_NOTIFICATION_REMOVED.equals(action)) {
			onNotificationRemoved(context, intent.getStringExtra(EXTRA_MESSAGE_ID));
		}
	}

	/**
	 * The "extra" JSON object as a map of its values as text; null when there is none or it is not
	 * a JSON object.
	 */
	private static Map<String, String> toMap(String extra) {
		if (extra == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(extra);
			Map<String, String> map = new HashMap<String, String>();
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, json.getString(key));
			}
			return map;
		} catch (JSONException e) {
			return null;
		}
	}

	protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

	protected abstract void onMessage(Context context, CPushMessage cPushMessage);

	protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
	}

	protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
	}

	protected void onNotificationReceivedInApp(Context context, String title, String summary,
			Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
	}

	protected void onNotificationRemoved(Context context, String messageId) {
	}
}
