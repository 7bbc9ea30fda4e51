/*
 * Customer ranking response: a list under data, where each entry carries the customer id, rank,
 * name, sales count and sales amount. Rank is a string, so numeric sorting needs parsing first.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.util.List;

/**
 * 客户排行返回
 */
public class BossRankEntity extends BaseEntity
{
	private List<Data> data;

	public List<Data> getData()
	{
		return data;
	}

	/**
	 * 一个客户的排名
	 */
	public static class Data
	{
		private String customerId;
		private String rank;
		private String customerName;
		private String salesNum;
		private String salesAmount;

		public String getCustomerId()
		{
			return customerId;
		}

		public String getRank()
		{
			return rank;
		}

		public String getCustomerName()
		{
			return customerName;
		}

		public String getSalesNum()
		{
			return salesNum;
		}

		public String getSalesAmount()
		{
			return salesAmount;
		}
	}
}
