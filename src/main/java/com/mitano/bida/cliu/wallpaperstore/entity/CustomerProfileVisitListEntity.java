/*
 * Visit list response: each entry under data is one CustomerProfileVisitEntity row.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.util.List;

/**
 * 拜访记录列表返回
 */
public class CustomerProfileVisitListEntity extends BaseEntity
{
	private List<CustomerProfileVisitEntity> data;

	public List<CustomerProfileVisitEntity> getData()
	{
		return data;
	}
}
