/*
 * System message list response. Each MessageInfo is Serializable and has a setter for every field,
 * so a message can be built or edited locally as well as received.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 系统消息列表返回
 */
public class MessageEntity extends BaseEntity
{
	private List<MessageInfo> data;

	public List<MessageInfo> getData()
	{
		return data;
	}

	/**
	 * 一条消息，经Intent传给消息详情页
	 */
	public static class MessageInfo implements Serializable
	{
		/**
		 * MessageInfo declares no serialVersionUID, so the JVM derives one from the class shape.
		 * Adding or removing fields changes that id, and data serialized before the change can no
		 * longer be read back.
		 */
		private String title;
		private String body;
		private String message;
		private String url;

		public String getTitle()
		{
			return title;
		}

		public void setTitle(String title)
		{
			this.title = title;
		}

		public String getBody()
		{
			return body;
		}

		public void setBody(String body)
		{
			this.body = body;
		}

		public String getMessage()
		{
			return message;
		}

		public void setMessage(String message)
		{
			this.message = message;
		}

		public String getUrl()
		{
			return url;
		}

		public void setUrl(String url)
		{
			this.url = url;
		}
	}
}
