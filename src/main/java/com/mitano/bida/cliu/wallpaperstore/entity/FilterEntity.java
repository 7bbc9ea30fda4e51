/*
 * Filter choices for statistics: five separate lists (product family, product type, sales type,
 * sort order and warehouse), each made of FilterItemEntity code and name pairs. A list missing
 * from the response stays null.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.util.List;

/**
 * 统计筛选条件返回：业务大组、产品种类、销售类型、排序、仓库
 */
public class FilterEntity extends BaseEntity
{
	private List<FilterItemEntity> productFamily;
	private List<FilterItemEntity> productType;
	private List<FilterItemEntity> salesType;
	private List<FilterItemEntity> sort;
	private List<FilterItemEntity> warehouse;

	public List<FilterItemEntity> getProductFamily()
	{
		return productFamily;
	}

	public List<FilterItemEntity> getProductType()
	{
		return productType;
	}

	public List<FilterItemEntity> getSalesType()
	{
		return salesType;
	}

	public List<FilterItemEntity> getSort()
	{
		return sort;
	}

	public List<FilterItemEntity> getWarehouse()
	{
		return warehouse;
	}

	/**
	 * 筛选项，checked只在本地记录选中状态
	 */
	public static class FilterItemEntity
	{
		private String code;
		private String name;
		/**
		 * Starts false on each new object; setChecked is the only setter in the class, so the
		 * selection is kept on the item itself.
		 */
		private boolean checked;

		public String getCode()
		{
			return code;
		}

		public String getName()
		{
			return name;
		}

		public boolean isChecked()
		{
			return checked;
		}

		public void setChecked(boolean checked)
		{
			this.checked = checked;
		}
	}
}
