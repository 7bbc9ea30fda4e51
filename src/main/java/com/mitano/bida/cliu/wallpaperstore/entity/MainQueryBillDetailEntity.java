/*
 * Shipment detail response: a list of BillDetailInfo rows, each holding a model, version, name,
 * quantity and amount as raw strings.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.util.List;

/**
 * 出货单明细返回（queryShipmentDetail）
 */
public class MainQueryBillDetailEntity extends BaseEntity
{
	private List<BillDetailInfo> rows;

	/**
	 * 出货单的一行
	 */
	public static class BillDetailInfo
	{
		private String pn; // 型号
		private String bn; // 版本号
		private String pname; // 品名
		/**
		 * Quantity and amount stay as text, so callers must parse them before summing, and a null
		 * means the value was absent.
		 */
		private String quantity; // 数量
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

		public String getQuantity()
		{
			return quantity;
		}

		public String getAmount()
		{
			return amount;
		}
	}
}
