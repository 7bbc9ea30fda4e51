package com.mitano.bida.cliu.wallpaperstore.entity;

/**
 * 提交前校验订单返回（checkOrder），不通过时success为false并带msgstr
 */
public class ShoppingCartCheckOrderEntity extends BaseEntity
{
}
