/*
 * Info or notice list response: TradeQueryInfo rows carrying an id, a title and a publish time.
 * Each row is Serializable so it can be passed on.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 品牌资讯/通知列表返回（queryInformation）
 */
public class MainTraderQureryInfoEntity extends BaseEntity
{
	private List<TradeQueryInfo> rows;

	public List<TradeQueryInfo> getRows()
	{
		return rows;
	}

	/**
	 * 一条资讯/通知
	 */
	public static class TradeQueryInfo implements Serializable
	{
		/**
		 * Fixed version id for serialized rows.
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * The string id that tells one entry apart from another.
		 */
		private String infoId;
		private String title; // 标题
		private String publishTime; // 发布时间

		public String getInfoId()
		{
			return infoId;
		}

		public String getTitle()
		{
			return title;
		}

		public String getPublishTime()
		{
			return publishTime;
		}
	}
}
