/*
 * Store lookup response: a single StoreInfo with contact details, an address split into province,
 * city and county, and a status string.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

/**
 * 扫码查询门店的返回
 */
public class QueryStoreEntity extends BaseEntity
{
	private StoreInfo data;

	public StoreInfo getData()
	{
		return data;
	}

	/**
	 * 门店信息
	 */
	public static class StoreInfo
	{
		private String storeName;
		private String contacts;
		private String mobile;
		private String storeAddress;
		private String buildingMarket;
		/**
		 * The region parts are separate fields and are not derived from storeAddress.
		 */
		private String province;
		private String city;
		private String county;
		/**
		 * tel is kept apart from mobile, so either one can be null without the other.
		 */
		private String tel;
		/** ACTIVE 为已审核 */
		private String status;

		public String getStoreName()
		{
			return storeName;
		}

		public String getContacts()
		{
			return contacts;
		}

		public String getMobile()
		{
			return mobile;
		}

		public String getStoreAddress()
		{
			return storeAddress;
		}

		public String getBuildingMarket()
		{
			return buildingMarket;
		}

		public String getProvince()
		{
			return province;
		}

		public String getCity()
		{
			return city;
		}

		public String getCounty()
		{
			return county;
		}

		public String getTel()
		{
			return tel;
		}

		public String getStatus()
		{
			return status;
		}
	}
}
