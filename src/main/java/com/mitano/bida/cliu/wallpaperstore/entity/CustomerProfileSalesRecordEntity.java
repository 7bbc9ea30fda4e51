/*
 * One sales record line for a customer: bill date, product name, quantity and amount, all strings.
 * It names a product, whereas the sales detail line names a version.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

/**
 * 客户销售记录的一行
 */
public class CustomerProfileSalesRecordEntity
{
	/** 单据日期 */
	private String billDate;
	/** 产品名称 */
	private String productName;
	private String qty;
	private String amount;

	public String getBillDate()
	{
		return billDate;
	}

	public String getProductName()
	{
		return productName;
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
