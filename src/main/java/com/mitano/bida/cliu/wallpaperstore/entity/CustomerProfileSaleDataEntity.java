/*
 * Customer sales summary response in which data is a single CustomerProfileSaleEntity, not a list.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

/**
 * 客户销量汇总（queryCusSalesRecord）的返回，data是一条记录
 */
public class CustomerProfileSaleDataEntity extends BaseEntity
{
	private CustomerProfileSaleEntity data;

	public CustomerProfileSaleEntity getData()
	{
		return data;
	}
}
