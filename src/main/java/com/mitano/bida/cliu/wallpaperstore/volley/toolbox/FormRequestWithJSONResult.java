/*
 * Sends a Volley request that puts its form parameters in the body for non-GET methods, decodes
 * the reply bytes with the charset from the response headers (UTF-8 when none is given), and
 * parses them as one JSON object. Volley calls getParams and getHeaders while it builds the
 * request, then parseNetworkResponse on a network thread, then deliverResponse. An unsupported
 * charset or invalid JSON becomes a ParseError that goes to the error listener.
 */
package com.mitano.bida.cliu.wallpaperstore.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;

/**
 * 以表单提交参数（POST），返回体解析为JSONObject；GET不带参数
 */
public class FormRequestWithJSONResult extends Request<JSONObject>
{
	private final Map<String, String> params;

	private final Map<String, String> headers;

	private final Response.Listener<JSONObject> listener;

	public FormRequestWithJSONResult(int method, String url, Map<String, String> params, Map<String, String> headers,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
	{
		super(method, url, errorListener);
		this.params = params;
		this.headers = headers;
		this.listener = listener;
	}

	@Override
	protected Map<String, String> getParams()
	{
		// For GET this returns null, so the base Request builds no body even when params were
		// passed to the constructor.
		if (getMethod() == Method.GET)
		{
			return null;
		}
		return params;
	}

	@Override
	public Map<String, String> getHeaders()
	{
		// A null header map becomes an empty one, so callers always get a map to iterate.
		if (headers == null)
		{
			return Collections.emptyMap();
		}
		return headers;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response)
	{
		try
		{
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			// The cache entry is built from the response headers, so Volley's cache follows the
			// server's caching directives.
			return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
		}
		catch (UnsupportedEncodingException e)
		{
			return Response.error(new ParseError(e));
		}
		catch (JSONException e)
		{
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response)
	{
		// Runs only after a successful parse, and the listener must be non-null here.
		listener.onResponse(response);
	}
}
