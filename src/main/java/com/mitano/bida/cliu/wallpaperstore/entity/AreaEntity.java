/*
 * One province, city or county entry; name defaults to an empty string, while id defaults to null.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

/**
 * 省、市、县区中的一项
 */
public class AreaEntity
{
	private String id;
	private String name = "";

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}
}
