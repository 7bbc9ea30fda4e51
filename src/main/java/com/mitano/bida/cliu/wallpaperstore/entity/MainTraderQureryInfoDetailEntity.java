/*
 * Info or notice detail response: one InfoDetail holding the title, publish time and body, all as
 * strings.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

/**
 * 资讯/通知详情返回（queryInfoDetail）
 */
public class MainTraderQureryInfoDetailEntity extends BaseEntity
{
	private InfoDetail data;

	public InfoDetail getData()
	{
		return data;
	}

	/**
	 * 资讯/通知的内容
	 */
	public static class InfoDetail
	{
		private String title; // 标题
		private String publishTime; // 发布时间
		/**
		 * The body is stored exactly as received, and no formatting is applied here.
		 */
		private String content; // 正文

		public String getTitle()
		{
			return title;
		}

		public String getPublishTime()
		{
			return publishTime;
		}

		public String getContent()
		{
			return content;
		}
	}
}
