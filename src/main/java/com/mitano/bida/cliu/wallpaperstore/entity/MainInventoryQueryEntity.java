/*
 * Inventory query response: a list of stock rows plus two flags that apply to the whole result,
 * not to each row. Each InventoryQueryInfo carries server data together with three cart-only
 * fields (noBuyed, totalprice, checked). copyItsSelf lets a cart hold its own object, so changing
 * a cart entry's quantity or check state leaves the row in the query list as it was. Quantities
 * and prices are kept as strings and must be parsed before any arithmetic.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 库存查询返回：库存行，以及是否可看详情、是否显示价格
 */
public class MainInventoryQueryEntity extends BaseEntity
{
	private List<InventoryQueryInfo> rows;
	/**
	 * These are single flags for the whole response, so every row is shown the same way.
	 */
	private boolean showDetail;
	private boolean showPrice;

	public List<InventoryQueryInfo> getRows()
	{
		return rows;
	}

	public boolean isShowDetail()
	{
		return showDetail;
	}

	public boolean isShowPrice()
	{
		return showPrice;
	}

	/**
	 * 一条库存（也是购物车里的一条商品，noBuyed/totalprice/checked为购物车所用）
	 */
	public static class InventoryQueryInfo implements Serializable
	{
		/**
		 * A fixed serialVersionUID keeps serialized rows readable after compatible field changes,
		 * instead of letting the JVM derive a new one.
		 */
		private static final long serialVersionUID = 1L;

		private String pn; // 型号
		private String pname; // 品名
		private String bn; // 版本号
		/**
		 * number and numberShow are separate strings, so the displayed stock can differ from the
		 * raw count.
		 */
		private String number; // 库存数量
		private String numberShow; // 显示的库存数量
		private String warehouseId;
		private String warehouseName; // 库存信息
		private String price;
		private String unit;
		private String spec;
		private boolean saleOut; // 已下架
		private boolean unsolable; // 滞销
		/**
		 * An int that is 0 on a fresh object, unlike the string fields around it.
		 */
		private int noBuyed; // 购买数量
		private String totalprice;
		private boolean checked;

		public String getPn()
		{
			return pn;
		}

		public String getPname()
		{
			return pname;
		}

		public String getBn()
		{
			return bn;
		}

		public String getNumber()
		{
			return number;
		}

		public String getNumberShow()
		{
			return numberShow;
		}

		public String getWarehouseId()
		{
			return warehouseId;
		}

		public String getWarehouseName()
		{
			return warehouseName;
		}

		public String getPrice()
		{
			return price;
		}

		public String getUnit()
		{
			return unit;
		}

		public String getSpec()
		{
			return spec;
		}

		public boolean isSaleOut()
		{
			return saleOut;
		}

		public boolean isUnsolable()
		{
			return unsolable;
		}

		public int getNoBuyed()
		{
			return noBuyed;
		}

		public void setNoBuyed(int noBuyed)
		{
			this.noBuyed = noBuyed;
		}

		public String getTotalprice()
		{
			return totalprice;
		}

		public void setTotalprice(String totalprice)
		{
			this.totalprice = totalprice;
		}

		public boolean isChecked()
		{
			return checked;
		}

		public void setChecked(boolean checked)
		{
			this.checked = checked;
		}

		/**
		 * 复制一份，加入购物车的是副本
		 */
		public InventoryQueryInfo copyItsSelf()
		{
			// Field-by-field copy of all fifteen instance fields. Every field is a String or a
			// primitive, so the copy shares nothing mutable with the original. A field added later
			// must also be copied here, or copies will silently drop it.
			InventoryQueryInfo copy = new InventoryQueryInfo();
			copy.pn = pn;
			copy.pname = pname;
			copy.bn = bn;
			copy.number = number;
			copy.numberShow = numberShow;
			copy.warehouseId = warehouseId;
			copy.warehouseName = warehouseName;
			copy.price = price;
			copy.unit = unit;
			copy.spec = spec;
			copy.saleOut = saleOut;
			copy.unsolable = unsolable;
			copy.noBuyed = noBuyed;
			copy.totalprice = totalprice;
			copy.checked = checked;
			return copy;
		}
	}
}
