/*
 * Base for network models. The constructor wraps the caller's Handler.Callback in a Handler.
 * Subclasses add Volley requests to the shared queue through sendRequest and report results with
 * getMessage and sendMessage, so the callback runs on the Handler's thread.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.os.Handler;
import android.os.Message;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 * 网络请求的基类：请求放入调用方的队列，结果通过Handler交回调用方的Callback
 */
public abstract class BaseModel
{
	private Handler handler;

	private RequestQueue requestQueue;

	public BaseModel(Handler.Callback callback, RequestQueue requestQueue)
	{
		// A Handler built this way is bound to the looper of the constructing thread. Building the
		// model on the main thread therefore delivers callbacks on the UI thread.
		this.handler = new Handler(callback);
		this.requestQueue = requestQueue;
	}

	protected Message getMessage()
	{
		return handler.obtainMessage();
	}

	protected void sendMessage(Message msg)
	{
		handler.sendMessage(msg);
	}

	protected void sendRequest(Request<?> request)
	{
		requestQueue.add(request);
	}

	protected abstract void doRealRequest(int action, Map<String, String> params, Map<String, String> headersExpend, Object... args);
}
