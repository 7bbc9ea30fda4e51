/*
 * Payment info response: one string, read through getData(), that is handed as-is to the payment
 * client.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

/**
 * 支付信息返回（getPayUrl）：交给支付客户端的订单串
 */
public class PayURLEntity extends BaseEntity
{
	private String data;

	public String getData()
	{
		return data;
	}
}
