/*
 * Daily notice response: one ShowMessage with an id, title, body, message and url, all strings.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

/**
 * 每日公告返回
 */
public class ShowMessageEntity extends BaseEntity
{
	private ShowMessage data;

	public ShowMessage getData()
	{
		return data;
	}

	/**
	 * 公告内容
	 */
	public static class ShowMessage
	{
		/**
		 * A string id for the notice, set apart from its text fields.
		 */
		private String id;
		private String title;
		private String body;
		private String message;
		private String url;

		public String getId()
		{
			return id;
		}

		public String getTitle()
		{
			return title;
		}

		public String getBody()
		{
			return body;
		}

		public String getMessage()
		{
			return message;
		}

		public String getUrl()
		{
			return url;
		}
	}
}
