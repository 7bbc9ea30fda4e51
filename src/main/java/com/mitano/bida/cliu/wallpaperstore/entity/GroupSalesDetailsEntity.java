/*
 * Sales details for one product group: each GroupSalesDetails row gives the bill date, version
 * name, quantity and amount as strings. The rows arrive as the list under data.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.util.List;

/**
 * 客户某个产品组的销售明细（findGroupSalesDetails）的返回
 */
public class GroupSalesDetailsEntity extends BaseEntity
{
	private List<GroupSalesDetails> data;

	public List<GroupSalesDetails> getData()
	{
		return data;
	}

	public static class GroupSalesDetails
	{
		/** 单据日期 */
		private String billDate;
		/** 版本名称 */
		private String versionName;
		private String qty;
		private String amount;

		public String getBillDate()
		{
			return billDate;
		}

		public String getVersionName()
		{
			return versionName;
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
