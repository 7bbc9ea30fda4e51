/*
 * Version price response: one CustomerProfileVersionEntity per version in the list under data.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.util.List;

/**
 * 客户版本价格（queryCusPrice）的返回
 */
public class CustomerProfileVersionListEntity extends BaseEntity
{
	private List<CustomerProfileVersionEntity> data;

	public List<CustomerProfileVersionEntity> getData()
	{
		return data;
	}
}
