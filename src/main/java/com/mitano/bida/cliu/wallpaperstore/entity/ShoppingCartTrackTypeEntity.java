/*
 * Delivery method response: TrackType rows, each pairing a code with a display name.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.util.List;

/**
 * 配送方式返回（trackType）
 */
public class ShoppingCartTrackTypeEntity extends BaseEntity
{
	private List<TrackType> rows;

	public List<TrackType> getRows()
	{
		return rows;
	}

	/**
	 * 一种配送方式
	 */
	public static class TrackType
	{
		/**
		 * code and name are separate, so a shown name can change without changing the code.
		 */
		private String code;
		private String name;

		public String getCode()
		{
			return code;
		}

		public String getName()
		{
			return name;
		}
	}
}
