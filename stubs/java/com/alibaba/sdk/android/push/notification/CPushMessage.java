// Stand-in for Alibaba cloud push (com.alibaba.sdk.android.push.notification): a pushed message.
package com.alibaba.sdk.android.push.notification;

/**
 * A message (not a notification) delivered to MessageReceiver.onMessage.
 */
public class CPushMessage {

	private final String title;

	public CPushMessage(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
