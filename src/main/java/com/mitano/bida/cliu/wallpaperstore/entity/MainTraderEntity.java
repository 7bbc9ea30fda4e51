/*
 * Trader list response. Each TraderInfo is Serializable so it can be handed between screens. Its
 * flags mix one boolean (showQty) with string codes (canOnlinePay, allowShipToChange). Setters
 * exist only for traderId, companyName and showQty, so just those three can be filled in on an
 * instance built locally.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 商户列表返回（queryTraders）
 */
public class MainTraderEntity extends BaseEntity
{
	private List<TraderInfo> rows;

	public List<TraderInfo> getRows()
	{
		return rows;
	}

	/**
	 * 一个商户，以trader_info在页面间传递
	 */
	public static class TraderInfo implements Serializable
	{
		/**
		 * A fixed serialVersionUID keeps serialized traders readable after compatible field
		 * changes.
		 */
		private static final long serialVersionUID = 1L;

		private String traderId;
		private String customerId; // 客户在该商户的id
		private String companyName; // 商户名称
		/**
		 * A real boolean that defaults to false, unlike the string flags below.
		 */
		private boolean showQty; // 是否显示库存数量
		/**
		 * A string code. Callers compare its text, and null means no code was given.
		 */
		private String canOnlinePay; // N：不可在线支付
		private String allowShipToChange; // N：不可修改收货地址
		private String overMsg; // 超出库存时的提示

		public String getTraderId()
		{
			return traderId;
		}

		public void setTraderId(String traderId)
		{
			this.traderId = traderId;
		}

		public String getCustomerId()
		{
			return customerId;
		}

		public String getCompanyName()
		{
			return companyName;
		}

		public void setCompanyName(String companyName)
		{
			this.companyName = companyName;
		}

		public boolean isShowQty()
		{
			return showQty;
		}

		public void setShowQty(boolean showQty)
		{
			this.showQty = showQty;
		}

		public String getCanOnlinePay()
		{
			return canOnlinePay;
		}

		public String getAllowShipToChange()
		{
			return allowShipToChange;
		}

		public String getOverMsg()
		{
			return overMsg;
		}
	}
}
