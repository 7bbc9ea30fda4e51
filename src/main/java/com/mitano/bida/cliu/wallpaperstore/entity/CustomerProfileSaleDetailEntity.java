/*
 * One sales detail line for a customer: bill date, version name, quantity and amount, all kept as
 * strings as received.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

/**
 * 客户销量明细的一行
 */
public class CustomerProfileSaleDetailEntity
{
	/** 单据日期 */
	private String billDate;
	/** 版本 */
	private String pgName;
	private String qty;
	private String amount;

	public String getBillDate()
	{
		return billDate;
	}

	public String getPgName()
	{
		return pgName;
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
