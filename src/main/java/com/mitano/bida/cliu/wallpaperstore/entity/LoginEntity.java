/*
 * Login response wrapping one UserInfo, which also serves as an ORMLite table row. Only id,
 * userName and password carry @DatabaseField, so only those three are written to and read from the
 * user_info table. Every other field exists only on the in-memory object. Both classes implement
 * Serializable, so a whole UserInfo, including its unpersisted fields, can travel by Java
 * serialization.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import java.util.List;

/**
 * 登录返回的用户信息
 */
public class LoginEntity extends BaseEntity implements Serializable
{
	private UserInfo user;

	public UserInfo getUser()
	{
		return user;
	}

	/**
	 * 登录用户，同时是本地保存的账号表（LoginDao按userName查找）
	 */
	@DatabaseTable(tableName = "user_info")
	public static class UserInfo implements Serializable
	{
		/**
		 * generatedId makes ORMLite assign the id when a row is created, so a fresh instance holds
		 * 0 until it is inserted.
		 */
		@DatabaseField(generatedId = true)
		private int id;

		/**
		 * columnName pins the stored column, so renaming the Java field would not change the
		 * schema or break existing rows.
		 */
		@DatabaseField(columnName = "userName")
		private String userName;

		@DatabaseField(columnName = "password")
		private String password;

		private String userId;
		private String realName;
		private String roleNo;
		private String traderId;
		private String traderType;
		private String erpId;
		private String accType;
		private String companyName;
		private String companyAddress;
		private String contact;
		private String email;
		private String expirationDate;
		private String userMobile;
		private String userPhone;
		/**
		 * These three flags default to false whenever nothing sets them.
		 */
		private boolean allowLoan;
		private boolean registerTag;
		private boolean showShoppingCar;
		/**
		 * The element type is String, and no other ordering or uniqueness rule is enforced here.
		 */
		private List<String> provinces; // 负责的省份（批单按省份筛选）

		public String getUserName()
		{
			return userName;
		}

		public String getPassword()
		{
			return password;
		}

		public String getUserId()
		{
			return userId;
		}

		public String getRealName()
		{
			return realName;
		}

		/**
		 * Only realName, companyAddress, userMobile and userPhone have setters, so these are the
		 * only user fields other code can change after loading.
		 */
		public void setRealName(String realName)
		{
			this.realName = realName;
		}

		public String getRoleNo()
		{
			return roleNo;
		}

		public String getTraderId()
		{
			return traderId;
		}

		public String getTraderType()
		{
			return traderType;
		}

		public String getErpId()
		{
			return erpId;
		}

		public String getAccType()
		{
			return accType;
		}

		public String getCompanyName()
		{
			return companyName;
		}

		public String getCompanyAddress()
		{
			return companyAddress;
		}

		public void setCompanyAddress(String companyAddress)
		{
			this.companyAddress = companyAddress;
		}

		public String getContact()
		{
			return contact;
		}

		public String getEmail()
		{
			return email;
		}

		public String getExpirationDate()
		{
			return expirationDate;
		}

		public String getUserMobile()
		{
			return userMobile;
		}

		public void setUserMobile(String userMobile)
		{
			this.userMobile = userMobile;
		}

		public String getUserPhone()
		{
			return userPhone;
		}

		public void setUserPhone(String userPhone)
		{
			this.userPhone = userPhone;
		}

		public boolean isAllowLoan()
		{
			return allowLoan;
		}

		public boolean isRegisterTag()
		{
			return registerTag;
		}

		public boolean isShowShoppingCar()
		{
			return showShoppingCar;
		}

		public List<String> getProvinces()
		{
			return provinces;
		}
	}
}
