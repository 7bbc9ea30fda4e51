/*
 * Detail response that reuses PaperRequestEntity.PaperRequest as its single data object, so a
 * detail has the same shape as a list item.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

/**
 * 批单详情返回
 */
public class PaperRequestDetailEntity extends BaseEntity
{
	private PaperRequestEntity.PaperRequest data;

	public PaperRequestEntity.PaperRequest getData()
	{
		return data;
	}
}
