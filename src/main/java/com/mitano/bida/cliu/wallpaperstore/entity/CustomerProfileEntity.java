/*
 * One customer row of the customer list, made Serializable so it can be passed in a Bundle.
 * Besides the server fields it carries checked, a local selection flag. Only customerId, shortName
 * and checked have setters.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.io.Serializable;

/**
 * 客户档案（客户列表的一行），在Bundle中传递
 */
public class CustomerProfileEntity implements Serializable
{
	/**
	 * A fixed stream version id, so serialized copies stay readable across builds while the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/** 客户id */
	private String customerId;
	/** 客户编号 */
	private String number;
	/** 简称 */
	private String shortName;
	/** 客户名称 */
	private String customerName;
	/** 联系人 */
	private String contact;
	/** 联系电话 */
	private String contactPhone;
	/** 地址 */
	private String address;
	/** 选择列表中的选中状态 */
	private boolean checked;

	/**
	 * Setters exist only for the fields a screen changes locally; the other fields keep the values
	 * they were filled with.
	 */
	public String getCustomerId()
	{
		return customerId;
	}

	public void setCustomerId(String customerId)
	{
		this.customerId = customerId;
	}

	public String getNumber()
	{
		return number;
	}

	public String getShortName()
	{
		return shortName;
	}

	public void setShortName(String shortName)
	{
		this.shortName = shortName;
	}

	public String getCustomerName()
	{
		return customerName;
	}

	public String getContact()
	{
		return contact;
	}

	public String getContactPhone()
	{
		return contactPhone;
	}

	public String getAddress()
	{
		return address;
	}

	public boolean isChecked()
	{
		return checked;
	}

	public void setChecked(boolean checked)
	{
		this.checked = checked;
	}
}
