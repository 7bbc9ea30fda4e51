/*
 * Application subclass that holds process-wide session state in plain fields: the login entity,
 * the account gain info and the current Activity. Each is replaced by its setter and kept only in
 * memory.
 */
package com.mitano.bida.cliu.wallpaperstore;

import android.app.Activity;
import android.app.Application;

import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.UnionAccountGainInfoEntity;

/**
 * 应用：保存登录信息、联动账户信息和当前的Activity
 */
public class BIDAApplication extends Application
{
	/**
	 * Null until setLoginEntity is called.
	 */
	private LoginEntity loginEntity;

	private UnionAccountGainInfoEntity gainInfoEntity;

	private Activity currentActivity;

	public LoginEntity getLoginEntity()
	{
		return loginEntity;
	}

	public void setLoginEntity(LoginEntity loginEntity)
	{
		this.loginEntity = loginEntity;
	}

	public void setGainInfoEntity(UnionAccountGainInfoEntity gainInfoEntity)
	{
		this.gainInfoEntity = gainInfoEntity;
	}

	public Activity getCurrentActivity()
	{
		return currentActivity;
	}

	public void setCurrentActivity(Activity currentActivity)
	{
		this.currentActivity = currentActivity;
	}
}
