/*
 * One comment on a visit record: who wrote it, when, and what it says, all as strings. It is
 * Serializable so it can travel with its parent record.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.io.Serializable;

/**
 * 拜访记录的一条评论
 */
public class VisitDetailCommentEntity implements Serializable
{
	private String commentator;
	private String commentTime;
	private String commentContent;

	public String getCommentator()
	{
		return commentator;
	}

	public String getCommentTime()
	{
		return commentTime;
	}

	public String getCommentContent()
	{
		return commentContent;
	}
}
