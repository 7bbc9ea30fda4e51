/*
 * Batch-request list response. Each PaperRequest holds store, product, contact, time and image
 * fields. Only status has a setter, so status is the only value other code can change locally. The
 * id is an int, while quantities and dates stay as strings.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.util.List;

/**
 * 批单（壁纸需求）列表返回
 */
public class PaperRequestEntity extends BaseEntity
{
	private List<PaperRequest> data;

	public List<PaperRequest> getData()
	{
		return data;
	}

	/**
	 * 一条批单
	 */
	public static class PaperRequest
	{
		/**
		 * An int id that defaults to 0 if nothing fills it, unlike the string ids used elsewhere.
		 */
		private int id;
		private String storeName; // 门店
		private String storeAddress; // 地址
		private String productGroupName; // 版本
		private String productNumber; // 货号
		/**
		 * The quantity is text, so parse it before any arithmetic.
		 */
		private String qty;
		private String type;
		/**
		 * status is a plain string. A match must be exact in text and case, and null matches
		 * nothing.
		 */
		private String status; // Accepted 为已接单
		private String contacts;
		private String mobile;
		private String addTime;
		private String expiredDate;
		/**
		 * A single image string kept apart from the images list below, so one does not fill in the
		 * other.
		 */
		private String image; // 缩略图
		private List<String> images;

		public int getId()
		{
			return id;
		}

		public String getStoreName()
		{
			return storeName;
		}

		public String getStoreAddress()
		{
			return storeAddress;
		}

		public String getProductGroupName()
		{
			return productGroupName;
		}

		public String getProductNumber()
		{
			return productNumber;
		}

		public String getQty()
		{
			return qty;
		}

		public String getType()
		{
			return type;
		}

		public String getStatus()
		{
			return status;
		}

		public void setStatus(String status)
		{
			this.status = status;
		}

		public String getContacts()
		{
			return contacts;
		}

		public String getMobile()
		{
			return mobile;
		}

		public String getAddTime()
		{
			return addTime;
		}

		public String getExpiredDate()
		{
			return expiredDate;
		}

		public String getImage()
		{
			return image;
		}

		public List<String> getImages()
		{
			return images;
		}
	}
}
