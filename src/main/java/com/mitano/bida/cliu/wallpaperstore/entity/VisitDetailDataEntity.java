/*
 * Visit record detail: strings describing the visit, a list of image addresses and a list of
 * comments. It is Serializable, so a whole record, comments included, can be passed on.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 一条拜访记录的详情：记录内容、图片地址和评论
 */
public class VisitDetailDataEntity extends BaseEntity implements Serializable
{
	/**
	 * The field name is spelled vistitId, and its getter follows that spelling.
	 */
	private String vistitId;
	private String customerName;
	private String bizManName;
	private String visitDate;
	private String visitAddress;
	private String visitContent;
	/** 图片地址 */
	private List<String> attachments;
	/**
	 * Each comment is a Serializable VisitDetailCommentEntity, so the list can travel with this
	 * record.
	 */
	private List<VisitDetailCommentEntity> comments;

	public String getVistitId()
	{
		return vistitId;
	}

	public String getCustomerName()
	{
		return customerName;
	}

	public String getBizManName()
	{
		return bizManName;
	}

	public String getVisitDate()
	{
		return visitDate;
	}

	public String getVisitAddress()
	{
		return visitAddress;
	}

	public String getVisitContent()
	{
		return visitContent;
	}

	public List<String> getAttachments()
	{
		return attachments;
	}

	public List<VisitDetailCommentEntity> getComments()
	{
		return comments;
	}
}
