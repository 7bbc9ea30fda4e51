package com.mitano.bida.cliu.wallpaperstore.entity;

/**
 * 物流跟踪返回（trackPackage / 快递100），原始JSON由BaseEntity保留
 */
public class MainQueryOrderTrackEntity extends BaseEntity
{
}
