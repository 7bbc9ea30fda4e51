/*
 * Linked-account info response that exposes only the user's id, through a nested User.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

/**
 * 联动账户信息返回
 */
public class UnionAccountGainInfoEntity extends BaseEntity
{
	private User user;

	public User getUser()
	{
		return user;
	}

	/**
	 * 联动账户的用户
	 */
	public static class User
	{
		private String userId;

		public String getUserId()
		{
			return userId;
		}
	}
}
