/*
 * Owner's figures for today, nested under data rather than placed on the response itself as in
 * BossEntity. Data holds amounts, counts, returns and percentages, all as strings, so their
 * formatting is whatever the server sends.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

/**
 * 老板首页今日销售返回
 */
public class BossEntityV2 extends BaseEntity
{
	private Data data;

	public Data getData()
	{
		return data;
	}

	/**
	 * 今日销售数据
	 */
	public static class Data
	{
		private String dailySalesAmount;
		private String receiveAmount;
		private String dailySalesCount;
		private String orderCount;
		/**
		 * Percent values stay strings; convert them before comparing or computing.
		 */
		private String ordersPercent;
		private String returnsCount;
		private String returnsAmount;
		private String salesPm;
		private String salesPmPercent;

		public String getDailySalesAmount()
		{
			return dailySalesAmount;
		}

		public String getReceiveAmount()
		{
			return receiveAmount;
		}

		public String getDailySalesCount()
		{
			return dailySalesCount;
		}

		public String getOrderCount()
		{
			return orderCount;
		}

		public String getOrdersPercent()
		{
			return ordersPercent;
		}

		public String getReturnsCount()
		{
			return returnsCount;
		}

		public String getReturnsAmount()
		{
			return returnsAmount;
		}

		public String getSalesPm()
		{
			return salesPm;
		}

		public String getSalesPmPercent()
		{
			return salesPmPercent;
		}
	}
}
