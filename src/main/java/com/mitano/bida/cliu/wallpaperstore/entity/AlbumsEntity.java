/*
 * Album list response: the BaseEntity fields plus the list of albums under data.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.util.List;

/**
 * 样册列表返回
 */
public class AlbumsEntity extends BaseEntity
{
	private List<AlbumQueryEntity> data;

	public List<AlbumQueryEntity> getData()
	{
		return data;
	}
}
