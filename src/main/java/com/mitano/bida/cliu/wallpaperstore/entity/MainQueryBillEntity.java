/*
 * Statement list response: a list of QueryBill entries, each with a date, number, memo, amount and
 * a type string that tells what kind of entry it is.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.util.List;

/**
 * 对账单列表返回（queryBill）
 */
public class MainQueryBillEntity extends BaseEntity
{
	private List<QueryBill> rows;

	/**
	 * 一条账单
	 */
	public static class QueryBill
	{
		/**
		 * The date is an unparsed string, so any sorting or formatting happens outside this class.
		 */
		private String date;
		private String serialNumber; // 单号
		private String memo; // 备注
		private String amount; // 金额
		/**
		 * type is a plain string, so checks against it must match the exact spelling and case.
		 */
		private String type; // shipment/payment/discount/rejected

		public String getDate()
		{
			return date;
		}

		public String getSerialNumber()
		{
			return serialNumber;
		}

		public String getMemo()
		{
			return memo;
		}

		public String getAmount()
		{
			return amount;
		}

		public String getType()
		{
			return type;
		}
	}
}
