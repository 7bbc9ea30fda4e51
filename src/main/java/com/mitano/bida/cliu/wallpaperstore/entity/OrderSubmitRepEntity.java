/*
 * Order submit response. It holds payment text, the order numbers, a debt flag and a nested
 * AccountInfo with the balance. Money is a double, and a negative balance means debt.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

/**
 * 提交订单返回（bdorder/order）
 */
public class OrderSubmitRepEntity extends BaseEntity
{
	/**
	 * A string, not a boolean, so callers must compare its text.
	 */
	private String canOnlinePay; // "true"：可在线支付
	private AccountInfo accountInfo; // 客户账户
	/**
	 * The field name already starts with "is", which is why its getter is named isIsNeedPayDebt.
	 */
	private boolean isNeedPayDebt; // 是否需先还欠款
	private String subject; // 支付标题
	private String orderNos; // 订单号
	private String body; // 支付描述

	public String getCanOnlinePay()
	{
		return canOnlinePay;
	}

	public AccountInfo getAccountInfo()
	{
		return accountInfo;
	}

	public boolean isIsNeedPayDebt()
	{
		return isNeedPayDebt;
	}

	public String getSubject()
	{
		return subject;
	}

	public String getOrderNos()
	{
		return orderNos;
	}

	public String getBody()
	{
		return body;
	}

	/**
	 * 客户账户余额
	 */
	public static class AccountInfo
	{
		/**
		 * This flag arrives beside the amount and is not computed from it here.
		 */
		private boolean isEnough; // 余额是否足够
		/**
		 * A double, so values such as -12.5 carry binary rounding. The sign separates a balance
		 * (positive) from debt (negative).
		 */
		private double accountAmount; // 余额，欠款为负

		public boolean isIsEnough()
		{
			return isEnough;
		}

		public double getAccountAmount()
		{
			return accountAmount;
		}
	}
}
