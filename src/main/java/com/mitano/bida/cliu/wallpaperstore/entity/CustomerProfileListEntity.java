/*
 * Customer list response; each data entry is a CustomerProfileEntity whose checked flag starts
 * false.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.util.List;

/**
 * 客户列表（findCustomers）的返回
 */
public class CustomerProfileListEntity extends BaseEntity
{
	private List<CustomerProfileEntity> data;

	public List<CustomerProfileEntity> getData()
	{
		return data;
	}
}
