/*
 * Order detail response: a single showPrice flag that covers every row, plus OrderDetailInfo rows
 * whose quantity, unit price and amount are all strings.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.util.List;

/**
 * 订单明细返回（queryOrderDetail）
 */
public class MainQueryOrderDetailEntity extends BaseEntity
{
	/**
	 * One flag for the whole response. No row can override it.
	 */
	private boolean showPrice; // 是否显示价格
	private List<OrderDetailInfo> rows;

	public boolean isShowPrice()
	{
		return showPrice;
	}

	public List<OrderDetailInfo> getRows()
	{
		return rows;
	}

	/**
	 * 订单的一行
	 */
	public static class OrderDetailInfo
	{
		private String pn; // 型号
		private String bn; // 版本号
		private String pname; // 品名
		private String number; // 数量
		private String price; // 单价
		/**
		 * amount is sent separately and is not computed here from number and price.
		 */
		private String amount; // 金额

		public String getPn()
		{
			return pn;
		}

		public String getBn()
		{
			return bn;
		}

		public String getPname()
		{
			return pname;
		}

		public String getNumber()
		{
			return number;
		}

		public String getPrice()
		{
			return price;
		}

		public String getAmount()
		{
			return amount;
		}
	}
}
