/*
 * Thin pass-throughs that forward the same tag and message to android.util.Log.
 */
package com.mitano.bida.cliu.wallpaperstore.util;

import android.util.Log;

/**
 * 日志
 */
public class BIDALog
{
	public static void i(String tag, String msg)
	{
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg)
	{
		Log.e(tag, msg);
	}
}
