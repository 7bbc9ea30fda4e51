/*
 * Holds the platform value sent with the auto-login request and the base server addresses, with
 * BASE_URL built on HOST.
 */
package com.mitano.bida.cliu.wallpaperstore;

public class AppConstants
{
	public static final String OS = "android";

	public static final String HOST = "http://employee.wallpaper-store.example";
	
	public static final String BASE_URL = HOST + "/EmployeePortal";
	
	public static final String SHIP_BASE_URL = "http://shop.wallpaper-store.example/wechat-web-shop";
}
