/*
 * Owner's dashboard figures for today, this week and this month: sales, total and profit for each
 * period, each a string as sent. Unlike BossEntityV2, these sit directly on the response instead
 * of under a data object.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

/**
 * 老板今日/本周/本月经营（旧版首页）
 */
public class BossEntity extends BaseEntity
{
	private String daySales;
	private String dayTotal;
	private String dayProfit;
	private String weekSales;
	private String weekTotal;
	private String weekProfit;
	private String monthSales;
	private String monthTotal;
	private String monthProfit;

	public String getDaySales()
	{
		return daySales;
	}

	public String getDayTotal()
	{
		return dayTotal;
	}

	public String getDayProfit()
	{
		return dayProfit;
	}

	public String getWeekSales()
	{
		return weekSales;
	}

	public String getWeekTotal()
	{
		return weekTotal;
	}

	public String getWeekProfit()
	{
		return weekProfit;
	}

	public String getMonthSales()
	{
		return monthSales;
	}

	public String getMonthTotal()
	{
		return monthTotal;
	}

	public String getMonthProfit()
	{
		return monthProfit;
	}
}
