/*
 * Sales type choices: a list of code and name pairs under data.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.util.List;

/**
 * 业务类型（findSaleTypes）的返回
 */
public class CustomerProfileFilterEntity extends BaseEntity
{
	private List<SaleType> data;

	public List<SaleType> getData()
	{
		return data;
	}

	public static class SaleType
	{
		private String code;
		private String name;

		public String getCode()
		{
			return code;
		}

		public String getName()
		{
			return name;
		}
	}
}
