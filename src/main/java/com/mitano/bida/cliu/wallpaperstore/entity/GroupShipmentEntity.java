/*
 * Shipments per product group: each GroupShipment row has the group id and name, album count,
 * quantity and amount. The rows arrive as the list under data. All values are strings, including
 * the counts, so parse them before summing.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.util.List;

/**
 * 客户按产品组的出货（findGroupShipmentByCustomer）的返回
 */
public class GroupShipmentEntity extends BaseEntity
{
	private List<GroupShipment> data;

	public List<GroupShipment> getData()
	{
		return data;
	}

	public static class GroupShipment
	{
		private String productGroupId;
		private String productGroupName;
		/** 样册数 */
		private String albumQty;
		private String qty;
		private String amount;

		public String getProductGroupId()
		{
			return productGroupId;
		}

		public String getProductGroupName()
		{
			return productGroupName;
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
