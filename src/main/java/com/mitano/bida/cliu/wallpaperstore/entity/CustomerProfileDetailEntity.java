/*
 * Full customer profile, returned as one DataBean under data rather than a list. It carries
 * contact details, opening balance, credit limit, sales type and location. The sales type and each
 * location level arrive as a code or id field paired with a separate name field.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

/**
 * 客户基本资料（findCustomerInfo）的返回
 */
public class CustomerProfileDetailEntity extends BaseEntity
{
	private DataBean data;

	public DataBean getData()
	{
		return data;
	}

	public static class DataBean
	{
		/** 客户编号 */
		private String code;
		/** 简称 */
		private String shortName;
		/** 客户名称 */
		private String customerName;
		/** 联系人 */
		private String contact;
		/** 固定电话 */
		private String telephone;
		/** 移动电话 */
		private String mobile;
		/** 地址 */
		private String address;
		/** 备注 */
		private String comments;
		/**
		 * Kept as a string like the other contact fields.
		 */
		private String qq;
		/** 期初欠款 */
		private String acctAmt;
		/** 信用限额 */
		private String creditAmount;
		/** 业务类型 */
		private String salesType;
		/**
		 * Name paired with the salesType code above; the two are separate fields and must be read
		 * together.
		 */
		private String salesTypeName;
		/** 省、市、区县的id和名称 */
		private String province;
		/**
		 * Each name field pairs with the id field just before it, e.g. provinceName with province
		 * and cityName with city.
		 */
		private String provinceName;
		private String city;
		private String cityName;
		private String town;
		private String townName;

		public String getCode()
		{
			return code;
		}

		public String getShortName()
		{
			return shortName;
		}

		public String getCustomerName()
		{
			return customerName;
		}

		public String getContact()
		{
			return contact;
		}

		public String getTelephone()
		{
			return telephone;
		}

		public String getMobile()
		{
			return mobile;
		}

		public String getAddress()
		{
			return address;
		}

		public String getComments()
		{
			return comments;
		}

		public String getQq()
		{
			return qq;
		}

		public String getAcctAmt()
		{
			return acctAmt;
		}

		public String getCreditAmount()
		{
			return creditAmount;
		}

		public String getSalesType()
		{
			return salesType;
		}

		public String getSalesTypeName()
		{
			return salesTypeName;
		}

		public String getProvince()
		{
			return province;
		}

		public String getProvinceName()
		{
			return provinceName;
		}

		public String getCity()
		{
			return city;
		}

		public String getCityName()
		{
			return cityName;
		}

		public String getTown()
		{
			return town;
		}

		public String getTownName()
		{
			return townName;
		}
	}
}
