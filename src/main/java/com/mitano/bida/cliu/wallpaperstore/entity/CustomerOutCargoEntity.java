/*
 * Shipment totals per customer: each CustomerOutCargo row holds the customer name, album count,
 * quantity and amount, all as strings, and the rows arrive as the list under data.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.util.List;

/**
 * 某版本按客户的出货统计返回
 */
public class CustomerOutCargoEntity extends BaseEntity
{
	private List<CustomerOutCargo> data;

	public List<CustomerOutCargo> getData()
	{
		return data;
	}

	/**
	 * 一个客户的出货
	 */
	public static class CustomerOutCargo
	{
		private String customerName;
		private String albumQty;
		private String qty;
		private String amount;

		public String getCustomerName()
		{
			return customerName;
		}

		public String getAlbumQty()
		{
			return albumQty;
		}

		public String getQty()
		{
			return qty;
		}

		public String getAmount()
		{
			return amount;
		}
	}
}
