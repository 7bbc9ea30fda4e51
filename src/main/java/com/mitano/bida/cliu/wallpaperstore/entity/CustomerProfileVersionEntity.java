/*
 * A version name and the customer's price for it; the price is kept as a string.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

/**
 * 客户的版本价格
 */
public class CustomerProfileVersionEntity
{
	/** 版本名称 */
	private String pgName;
	private String price;

	public String getPgName()
	{
		return pgName;
	}

	public String getPrice()
	{
		return price;
	}
}
