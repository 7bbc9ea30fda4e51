/*
 * Latest app version response, with the details nested under data: state, version string,
 * description and an Android URL. State is a string, so compare it with string values rather than
 * numbers.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

/**
 * 最新版本返回
 */
public class LastestVersionEntity extends BaseEntity
{
	private LastestVersion data;

	public LastestVersion getData()
	{
		return data;
	}

	/**
	 * 版本信息：state "1" 强制更新，"2" 可选更新，其余无更新
	 */
	public static class LastestVersion
	{
		private String state;
		private String latestVersion;
		private String androidDesc;
		private String androidUrl;

		public String getState()
		{
			return state;
		}

		public String getLatestVersion()
		{
			return latestVersion;
		}

		public String getAndroidDesc()
		{
			return androidDesc;
		}

		public String getAndroidUrl()
		{
			return androidUrl;
		}
	}
}
