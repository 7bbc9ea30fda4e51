/*
 * Salesperson statistics response: one Data entry per salesperson, with name, amount, quantity and
 * customer count as strings.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.util.List;

/**
 * 业务员统计返回
 */
public class SalesManStaticsEntity extends BaseEntity
{
	private List<Data> data;

	public List<Data> getData()
	{
		return data;
	}

	/**
	 * 一个业务员的统计
	 */
	public static class Data
	{
		/**
		 * The name is the only label on each entry, and it is given no id.
		 */
		private String salesManName;
		private String salesAmount;
		private String salesNum;
		private String customerCount;

		public String getSalesManName()
		{
			return salesManName;
		}

		public String getSalesAmount()
		{
			return salesAmount;
		}

		public String getSalesNum()
		{
			return salesNum;
		}

		public String getCustomerCount()
		{
			return customerCount;
		}
	}
}
