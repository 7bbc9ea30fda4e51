/*
 * One album's code, name and quantity as received; the quantity is a string, so parse it before
 * any arithmetic.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

/**
 * 一本样册
 */
public class AlbumQueryEntity
{
	private String albumCode;
	private String albumName;
	private String qty;

	public String getAlbumCode()
	{
		return albumCode;
	}

	public String getAlbumName()
	{
		return albumName;
	}

	public String getQty()
	{
		return qty;
	}
}
