package com.mitano.bida.cliu.wallpaperstore.entity;

/**
 * 只有success和msgstr的通用返回
 */
public class CommonEntity extends BaseEntity
{
}
