/*
 * Sales detail response: the CustomerProfileSaleDetailEntity lines as a list under data.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.util.List;

/**
 * 客户销量明细（queryCusSalesDetail）的返回
 */
public class CustomerProfileSaleDetailListEntity extends BaseEntity
{
	private List<CustomerProfileSaleDetailEntity> data;

	public List<CustomerProfileSaleDetailEntity> getData()
	{
		return data;
	}
}
