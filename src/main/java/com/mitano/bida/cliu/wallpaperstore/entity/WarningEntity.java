/*
 * Warning customer list response whose data is a list of CustomerWarningEntity.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.util.List;

/**
 * 预警客户列表返回
 */
public class WarningEntity extends BaseEntity
{
	private List<CustomerWarningEntity> data;

	public List<CustomerWarningEntity> getData()
	{
		return data;
	}
}
