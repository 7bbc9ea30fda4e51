/*
 * Response that adds a single string, read through getData(), to what BaseEntity carries.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

/**
 * 贷款页面地址返回，data为网页URL
 */
public class LoanEntity extends BaseEntity
{
	private String data;

	public String getData()
	{
		return data;
	}
}
