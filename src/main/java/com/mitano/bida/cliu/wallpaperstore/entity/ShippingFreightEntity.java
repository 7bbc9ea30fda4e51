/*
 * Freight estimate response whose value is a double that stays 0.0 if nothing sets it.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

/**
 * 运费试算返回（callFreight）
 */
public class ShippingFreightEntity extends BaseEntity
{
	private double data; // 运费（元）

	public double getData()
	{
		return data;
	}
}
