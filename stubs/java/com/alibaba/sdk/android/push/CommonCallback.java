// Stand-in for Alibaba cloud push (com.alibaba.sdk.android.push): the callback of the push calls.
package com.alibaba.sdk.android.push;

/**
 * Answer of a push call: onSuccess with the call's result, or onFailed with a code and a message.
 */
public interface CommonCallback {

	void onSuccess(String response);

	void onFailed(String errorCode, String errorMessage);
}
