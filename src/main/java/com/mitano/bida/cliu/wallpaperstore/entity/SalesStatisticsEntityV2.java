/*
 * Owner sales statistics response. Data holds server figures as strings, plus a headTitle filled
 * in locally.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

/**
 * 老板销售统计返回
 */
public class SalesStatisticsEntityV2 extends BaseEntity
{
	private Data data;

	public Data getData()
	{
		return data;
	}

	/**
	 * 销售统计数据，headTitle是本地设置的筛选描述
	 */
	public static class Data
	{
		private String salesAmount;
		private String salesNum;
		private String grossProfitRate;
		private String profit;
		/**
		 * The only field with a setter, so other code can attach a label after the data arrives.
		 */
		private String headTitle;

		public String getSalesAmount()
		{
			return salesAmount;
		}

		public String getSalesNum()
		{
			return salesNum;
		}

		public String getGrossProfitRate()
		{
			return grossProfitRate;
		}

		public String getProfit()
		{
			return profit;
		}

		public String getHeadTitle()
		{
			return headTitle;
		}

		public void setHeadTitle(String headTitle)
		{
			this.headTitle = headTitle;
		}
	}
}
