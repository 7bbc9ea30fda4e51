/*
 * One visit record row: visitId, date, customer name, bizManName and a short content text, all
 * strings. It is Serializable so the whole row can travel in a Bundle, and visitId is the field
 * that identifies the record.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.io.Serializable;

/**
 * 一条拜访记录（列表行），经Bundle传给拜访详情页
 */
public class CustomerProfileVisitEntity implements Serializable
{
	private String visitId;
	private String visitDate;
	private String customerName;
	private String bizManName;
	private String shortContent;

	public String getVisitId()
	{
		return visitId;
	}

	public String getVisitDate()
	{
		return visitDate;
	}

	public String getCustomerName()
	{
		return customerName;
	}

	public String getBizManName()
	{
		return bizManName;
	}

	public String getShortContent()
	{
		return shortContent;
	}
}
