/*
 * Linked-account list response: Relation rows, each holding a user id, an account name and a
 * status string.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.util.List;

/**
 * 已关联账户返回（queryRelations）
 */
public class UnionAccountRelationEntity extends BaseEntity
{
	private List<Relation> rows;

	public List<Relation> getRows()
	{
		return rows;
	}

	/**
	 * 一个关联的账户
	 */
	public static class Relation
	{
		private String userId;
		private String username; // 账号
		/**
		 * A string status, so checks must match the exact text.
		 */
		private String status; // active/inactive

		public String getUserId()
		{
			return userId;
		}

		public String getUsername()
		{
			return username;
		}

		public String getStatus()
		{
			return status;
		}
	}
}
