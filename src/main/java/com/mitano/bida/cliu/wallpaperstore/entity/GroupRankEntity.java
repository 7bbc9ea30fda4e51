/*
 * Version ranking response: a list under data whose entries carry the group id, rank, group name,
 * sales count and sales amount. It has the same shape as BossRankEntity, with group fields in
 * place of customer fields.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.util.List;

/**
 * 版本销售排行返回
 */
public class GroupRankEntity extends BaseEntity
{
	private List<Data> data;

	public List<Data> getData()
	{
		return data;
	}

	/**
	 * 一个版本的排名
	 */
	public static class Data
	{
		private String groupId;
		private String rank;
		private String groupName;
		private String salesNum;
		private String salesAmount;

		public String getGroupId()
		{
			return groupId;
		}

		public String getRank()
		{
			return rank;
		}

		public String getGroupName()
		{
			return groupName;
		}

		public String getSalesNum()
		{
			return salesNum;
		}

		public String getSalesAmount()
		{
			return salesAmount;
		}
	}
}
