/*
 * One customer with a list of monthly figures in downSales. Each WarningMonth holds the month
 * label, a numeric quantity and the shipment count as a string.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.util.List;

/**
 * 一个预警客户及其最近三个月的销量
 */
public class CustomerWarningEntity
{
	private String customerId;
	private String customerName;
	private List<WarningMonth> downSales;

	public String getCustomerId()
	{
		return customerId;
	}

	public String getCustomerName()
	{
		return customerName;
	}

	public List<WarningMonth> getDownSales()
	{
		return downSales;
	}

	/**
	 * 一个月的销量和出货次数
	 */
	public static class WarningMonth
	{
		private String month;
		/**
		 * The only numeric field here, so it can be compared or charted without parsing; an unset
		 * value reads as 0.0.
		 */
		private double qty;
		private String shipmentCount;

		public String getMonth()
		{
			return month;
		}

		public double getQty()
		{
			return qty;
		}

		public String getShipmentCount()
		{
			return shipmentCount;
		}
	}
}
