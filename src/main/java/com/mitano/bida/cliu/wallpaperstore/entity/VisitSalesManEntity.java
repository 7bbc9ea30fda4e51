/*
 * One salesperson: an id, a name and a local checked flag. It is Serializable so the current
 * choice can be passed to another screen.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.io.Serializable;

/**
 * 一个业务员，经Bundle传给业务员选择页
 */
public class VisitSalesManEntity implements Serializable
{
	private String userId;
	private String name;
	/**
	 * checked is the only field with a setter. It defaults to false and marks the selection on the
	 * client side.
	 */
	private boolean checked;

	public String getUserId()
	{
		return userId;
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
