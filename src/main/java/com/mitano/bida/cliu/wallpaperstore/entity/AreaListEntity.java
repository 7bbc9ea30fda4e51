/*
 * Response carrying one level of the area list (provinces, cities or counties) under data.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.util.List;

/**
 * 省、市或县区列表返回
 */
public class AreaListEntity extends BaseEntity
{
	private List<AreaEntity> data;

	public List<AreaEntity> getData()
	{
		return data;
	}
}
