/*
 * Launch screen. It configures the image loader, clears its caches, and tries to log in with saved
 * credentials; without them it opens the login screen. Results from the login and account models
 * arrive in handleMessage, keyed by msg.what. A successful login stores the entity, starts push
 * binding, turns away unsupported roles, and then either requests linked-account info or opens
 * BIDAMainActivity at once. Any failure leads to the login screen. loginModel is created in
 * autoLogin and used again by handleMessage and the push bind callback.
 */
package com.mitano.bida.cliu.wallpaperstore;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.UnionAccountGainInfoEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.LoginModel;
import com.mitano.bida.cliu.wallpaperstore.model.UnionAccountGainInfoModel;
import com.mitano.bida.cliu.wallpaperstore.util.UserSpUtils;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.login.LoginActivity;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends BaseActivity implements Handler.Callback
{
	/**
	 * 登录model
	 */
	private LoginModel loginModel;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// UIL全局设置
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		// Three loader threads, with LIFO order so the newest request loads first. It also uses a
		// weak-reference memory cache and a disk cache of 50 * 1024 * 1024 = 52,428,800 bytes,
		// capped at 100 files.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 1).tasksProcessingOrder(QueueProcessingType.LIFO).memoryCache(new WeakMemoryCache()).discCacheSize(50 * 1024 * 1024).discCacheFileCount(100).defaultDisplayImageOptions(defaultOptions).build();
		// The loader is initialized only once per process, so a later launch of this activity
		// keeps the first configuration.
		if (!ImageLoader.getInstance().isInited())
		{
			ImageLoader.getInstance().init(config);
		}
		// 清除所有图片缓存（内存、硬盘）
		ImageLoader.getInstance().clearDiscCache();
		ImageLoader.getInstance().clearMemoryCache();
		// 自动登录
		autoLogin();
	}

	@Override
	protected void bidaOnClick(View v)
	{
		// 预留
	}

	/**
	 * Returns false, so the Handler's own handleMessage still runs after this one.
	 */
	@Override
	public boolean handleMessage(Message msg)
	{
		// 处理信息
		int actionId = msg.what;
		switch (actionId)
		{
			// 登录
			case LoginModel.ACTION_LOGIN:
				int success = msg.arg1;
				if (success == BIDABaseModel.SUCCEED)
				{
					LoginEntity le = (LoginEntity) msg.obj;
					// Push binding starts before the role check below, so it runs even for a role
					// that is then rejected.
					initCloudChannel(getApplication(), le.getUser().getTraderId(), le.getUser().isRegisterTag());
					BIDAApplication app = (BIDAApplication) getApplication();
					app.setLoginEntity(le);
					UserSpUtils.putUserBean(this, le.getUser());
					// 不支持的角色同登录页一样拒绝
					if (-1 == getRoleId())
					{
						// A role id of -1 means unsupported, so the user is sent to the login
						// screen and the switch ends without opening the main screen.
						showPrompt(this, TYPE_TOAST, getString(R.string.login_prompt_error_account_unsupport), null);
						startLogin();
						break;
					}
					// A true result means a linked-account request was sent. In that case
					// dismissing the dialog and opening the main screen wait for
					// ACTION_GAIN_ONE_ACCOUNT_INFO.
					boolean loadSuccess = loadOneAccountInfo(le);
					if (!loadSuccess)
					{
						loginModel.dismissProgressDialog();
						Intent intent = new Intent(this, BIDAMainActivity.class);
						startActivity(intent);
						finish();
					}
				}
				else
				{
					// On failure obj carries a message; an empty or null message shows no toast,
					// but the login screen still opens.
					String message = (String) msg.obj;
					if (!TextUtils.isEmpty(message))
					{
						showPrompt(this, TYPE_TOAST, message, null);
					}
					startLogin();
				}
				break;
			// 主副账号信息
			case UnionAccountGainInfoModel.ACTION_GAIN_ONE_ACCOUNT_INFO:
				// The progress dialog is closed first, for both success and failure.
				loginModel.dismissProgressDialog();
				int success12 = msg.arg1;
				if (success12 == BIDABaseModel.SUCCEED)
				{
					UnionAccountGainInfoEntity gainInfoEntity = (UnionAccountGainInfoEntity) msg.obj;
					BIDAApplication app = (BIDAApplication) getApplication();
					app.setGainInfoEntity(gainInfoEntity);
					Intent intent = new Intent(this, BIDAMainActivity.class);
					startActivity(intent);
					finish();
				}
				else
				{
					String message = (String) msg.obj;
					if (!TextUtils.isEmpty(message))
					{
						showPrompt(this, TYPE_TOAST, message, null);
					}
					startLogin();
				}
				break;
		}
		return false;
	}

	/**
	 * 自动登录
	 *
	 */
	private void autoLogin()
	{
		// Without a saved password no request is made and the login screen opens straight away.
		boolean isSaved = isSavedPassword();
		if (isSaved)
		{
			// 自动登录
			loginModel = new LoginModel(this, this, getRequestQueue());
			// 获取用户名
			String username = getUserInfor("username_saved");
			// 获取密码，MD5
			String password = getUserInfor("md5_password");
			Map<String, String> params = new HashMap<String, String>();
			params.put("username", username);
			params.put("password", password);
			// The request sends the saved username, the stored MD5 password, the app version name
			// and the platform from AppConstants.OS.
			params.put("appVersion", getVersionName());
			params.put("platform", AppConstants.OS);
			if (loginModel != null)
			{
				loginModel.doRequest(LoginModel.ACTION_LOGIN, false, true, params, null);
			}
		}
		else
		{
			startLogin();
		}
	}

	// 跳转到登录页面
	private void startLogin()
	{
		// finish() removes the splash from the back stack, so Back does not return to it.
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 需要时请求主副账号信息
	 *
	 * @return 已发出请求时返回true
	 */
	private boolean loadOneAccountInfo(LoginEntity loginEntity)
	{
		// The account type "common" means a single account. "linked", any other value or null
		// leave isOneAccount false. Trader and operator roles are then forced to single. Only the
		// false case sends the request and returns true. For example, a clerk with "linked"
		// triggers the request, while a trader with "linked" returns false at once.
		boolean result = true;
		// 主副URL
		String accountType = loginEntity.getUser().getAccType();
		// 是否单URL账号
		boolean isOneAccount = false;

		if ("common".equals(accountType))
		{
			// 单URL账号
			isOneAccount = true;
		}
		else if ("linked".equals(accountType))
		{
			// 主副URL账号
			isOneAccount = false;
		}

		// 老板模块无主副URL
		if (ROLE_TRADER == getRoleId() || ROLE_OPERATOR == getRoleId())
		{
			isOneAccount = true;
			// 其余人等有主副URL
		}

		if (!isOneAccount)
		{
			UnionAccountGainInfoModel unionAccountGainInfoModel = new UnionAccountGainInfoModel(SplashActivity.this, SplashActivity.this, getRequestQueue());
			String userId = loginEntity.getUser().getUserId();
			// The request reuses the stored MD5 password with the user id from the login entity.
			String password = getUserInfor("md5_password");
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("password", password);
			unionAccountGainInfoModel.doRequest(UnionAccountGainInfoModel.ACTION_GAIN_ONE_ACCOUNT_INFO, false, true, params, null);
		}
		else
		{
			result = false;
		}

		return result;
	}

	/**
	 * Initializes the push service, logs the device id, then binds the trader id as the push
	 * account and registers the device. Both calls finish asynchronously through their callbacks.
	 * A bind failure is ignored, and register only logs its outcome.
	 */
	private void initCloudChannel(Context applicationContext, final String traderId, final boolean isRegisterTag)
	{
		PushServiceFactory.init(applicationContext);
		final CloudPushService pushService = PushServiceFactory.getCloudPushService();
		Log.i(TAG, pushService.getDeviceId());

		pushService.bindAccount(traderId, new CommonCallback()
		{

			@Override
			public void onSuccess(String s)
			{
				// The tag registration request is sent only after a successful bind and only when
				// the login entity reported it as not yet registered; it goes out through
				// loginModel.
				if (!isRegisterTag)
				{
					// 如果未注册，则注册
					Map<String, String> params = new HashMap<String, String>();
					params.put("traderId", traderId);
					loginModel.doRequest(LoginModel.ACTION_REGISTER_TAG_SUCCESS, false, true, params, null);
				}
			}

			@Override
			public void onFailed(String s, String s1)
			{

			}

		});

		pushService.register(applicationContext, new CommonCallback()
		{
			@Override
			public void onSuccess(String response)
			{
				Log.d(TAG, "init cloudchannel success");
			}

			@Override
			public void onFailed(String errorCode, String errorMessage)
			{
				Log.d(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
			}
		});
	}
}
