/*
 * Visit detail response wrapping one VisitDetailDataEntity. It is Serializable so it can be put
 * into a Bundle.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.io.Serializable;

/**
 * 拜访详情返回，经Bundle传给写评论页
 */
public class VisitDetailEntity extends BaseEntity implements Serializable
{
	private VisitDetailDataEntity data;

	public VisitDetailDataEntity getData()
	{
		return data;
	}
}
