/*
 * Salesperson list response: a list of VisitSalesManEntity entries.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.util.List;

/**
 * 业务员列表返回
 */
public class VisitSalesManListEntity extends BaseEntity
{
	private List<VisitSalesManEntity> data;

	public List<VisitSalesManEntity> getData()
	{
		return data;
	}
}
