/*
 * Order list response. Each QueryOrderInfo is Serializable so a whole order can be passed to
 * another screen. Several yes/no values arrive as strings, not booleans, so callers must compare
 * text, and a missing value stays null.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 订单列表返回（queryOrder）
 */
public class MainQueryOrderEntity extends BaseEntity
{
	private List<QueryOrderInfo> rows;

	public List<QueryOrderInfo> getRows()
	{
		return rows;
	}

	/**
	 * 一个订单，订单详情页以类名为key传入
	 */
	public static class QueryOrderInfo implements Serializable
	{
		/**
		 * The fixed version id keeps serialized orders passed between screens compatible.
		 */
		private static final long serialVersionUID = 1L;

		private String orderId;
		private String orderDate; // 下单时间
		private String total; // 订单金额
		private String status; // Constants.ORDER_STATUS_*
		private String paymentType; // 付款方式
		/**
		 * Payment state is text, so any check must compare the exact string.
		 */
		private String paymentStatus; // NO：未付款
		/**
		 * A string, not a boolean. Only an exact text comparison tells whether cancelling is
		 * allowed, and null counts as not matching.
		 */
		private String canCancel; // "true"：可取消
		private String canOnlinePay; // "true"：可在线支付
		private String subject; // 支付标题
		private String body; // 支付描述

		public String getOrderId()
		{
			return orderId;
		}

		public String getOrderDate()
		{
			return orderDate;
		}

		public String getTotal()
		{
			return total;
		}

		public String getStatus()
		{
			return status;
		}

		public String getPaymentType()
		{
			return paymentType;
		}

		public String getPaymentStatus()
		{
			return paymentStatus;
		}

		public String getCanCancel()
		{
			return canCancel;
		}

		public String getCanOnlinePay()
		{
			return canOnlinePay;
		}

		public String getSubject()
		{
			return subject;
		}

		public String getBody()
		{
			return body;
		}
	}
}
