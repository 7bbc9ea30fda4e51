/*
 * Salesperson daily summary response: one Data object whose amounts and counts are all strings.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

/**
 * 业务员首页今日业务返回
 */
public class SalesManEntity extends BaseEntity
{
	private Data data;

	public Data getData()
	{
		return data;
	}

	/**
	 * 今日业务数据
	 */
	public static class Data
	{
		/**
		 * Every figure is text, so parse it before comparing or adding.
		 */
		private String salesAmount;
		private String salesNum;
		private String orderCount;
		private String customerCount;
		private String visitCount;

		public String getSalesAmount()
		{
			return salesAmount;
		}

		public String getSalesNum()
		{
			return salesNum;
		}

		public String getOrderCount()
		{
			return orderCount;
		}

		public String getCustomerCount()
		{
			return customerCount;
		}

		public String getVisitCount()
		{
			return visitCount;
		}
	}
}
