/*
 * Common base of the response classes. It holds the server message in msgstr and a transient slot
 * for the raw JSON object, which setOriginalJSONObject fills.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import org.json.JSONObject;

/**
 * 服务端返回的基础实体，保留原始的JSON对象
 */
public class BaseEntity
{
	private String msgstr;

	/**
	 * transient：不参与Gson解析，也不参与序列化
	 */
	private transient JSONObject originalJSONObject;

	public String getMsgstr()
	{
		return msgstr;
	}

	public void setOriginalJSONObject(JSONObject originalJSONObject)
	{
		this.originalJSONObject = originalJSONObject;
	}
}
