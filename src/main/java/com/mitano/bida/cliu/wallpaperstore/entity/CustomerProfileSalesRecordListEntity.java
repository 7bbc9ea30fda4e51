/*
 * Holds the record lines as a list under data, one CustomerProfileSalesRecordEntity each.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.util.List;

/**
 * 客户销售记录（findCustomerSalesInfo）的返回
 */
public class CustomerProfileSalesRecordListEntity extends BaseEntity
{
	private List<CustomerProfileSalesRecordEntity> data;

	public List<CustomerProfileSalesRecordEntity> getData()
	{
		return data;
	}
}
