package com.mitano.bida.cliu.wallpaperstore.entity;

/**
 * 注册返回
 */
public class RegisterEntity extends BaseEntity
{
}
