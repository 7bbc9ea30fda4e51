/*
 * Customer sales totals for three periods (today, this month and last month), each given as a
 * quantity string and an amount string. Each period has a matching pair of getters, e.g.
 * getThisMonthQty with getThisMonthAmount.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

/**
 * 客户销量汇总：今日、本月、上月
 */
public class CustomerProfileSaleEntity
{
	private String todayQty;
	private String todayAmount;
	private String thisMonthQty;
	private String thisMonthAmount;
	private String lastMonthQty;
	private String lastMonthAmount;

	public String getTodayQty()
	{
		return todayQty;
	}

	public String getTodayAmount()
	{
		return todayAmount;
	}

	public String getThisMonthQty()
	{
		return thisMonthQty;
	}

	public String getThisMonthAmount()
	{
		return thisMonthAmount;
	}

	public String getLastMonthQty()
	{
		return lastMonthQty;
	}

	public String getLastMonthAmount()
	{
		return lastMonthAmount;
	}
}
