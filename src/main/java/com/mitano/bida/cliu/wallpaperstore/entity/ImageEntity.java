/*
 * One image, given either as a local file path or as a server address, plus a fromServer flag.
 * PhotoPagerAdapter uses the local path whenever it is non-empty and otherwise the URL; it never
 * reads fromServer. Each of the three fields has its own setter.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.io.Serializable;

/**
 * 一张图片：本地路径（拍照所得）或服务端地址
 */
public class ImageEntity implements Serializable
{
	private String image_local_path;
	private String image_url;
	private boolean fromServer;

	public String getImage_local_path()
	{
		return image_local_path;
	}

	public void setImage_local_path(String image_local_path)
	{
		this.image_local_path = image_local_path;
	}

	public String getImage_url()
	{
		return image_url;
	}

	public void setImage_url(String image_url)
	{
		this.image_url = image_url;
	}

	public boolean isFromServer()
	{
		return fromServer;
	}

	public void setFromServer(boolean fromServer)
	{
		this.fromServer = fromServer;
	}
}
