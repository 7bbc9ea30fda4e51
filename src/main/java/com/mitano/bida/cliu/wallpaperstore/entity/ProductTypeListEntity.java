/*
 * Product type list response: a list of ProductTypeEntity id and name pairs.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.util.List;

/**
 * 产品类型列表（findProductTypes）的返回
 */
public class ProductTypeListEntity extends BaseEntity
{
	private List<ProductTypeEntity> data;

	public List<ProductTypeEntity> getData()
	{
		return data;
	}
}
