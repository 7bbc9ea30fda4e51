/*
 * Gives the app's services a Volley request queue that lives as long as the service, plus dialog
 * prompts, encrypted shared preferences and access to the current login. onCreate builds the queue
 * and onDestroy cancels every request and stops it, so subclasses should use getRequestQueue only
 * between those two calls. showPrompt routes a type code to one of five show methods. Each of
 * these reads its texts, icon and listener from a DialogConfigEntity, fills in default title and
 * button labels when they are empty, and keeps its dialog in a field for reuse. getShared and
 * addShared keep values encrypted in one private preferences file.
 */
package com.mitano.bida.cliu.wallpaperstore.service;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.mitano.bida.cliu.wallpaperstore.BIDAApplication;
import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.common.Constants;
import com.mitano.bida.cliu.wallpaperstore.entity.DialogConfigEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomCancelDialog;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomCancelDialogUnaverage;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomCancelDialogWithIcon;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomOKDialog;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomOKDialogWithIcon;
import com.mitano.bida.cliu.wallpaperstore.util.BIDALog;
import com.mitano.bida.cliu.wallpaperstore.util.CommonUtil;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public abstract class BaseService extends Service implements Constants {

	/**
	 * 有按钮一个的Dialog
	 */
	public static final int TYPE_OK_DIALOG = 0;

	/**
	 * 有按钮一个的Dialog,有ICON
	 */
	public static final int TYPE_OK_DIALOG_WITH_ICON = 1;

	/**
	 * 有按钮两个的Dialog,平均分布
	 */
	public static final int TYPE_CANCEL_DIALOG = 2;

	/**
	 * 有按钮两个的Dialog,不平均分布
	 */
	public static final int TYPE_CANCEL_DIALOG_UNAVERAGE = 3;

	/**
	 * 有按钮两个的Dialog,有ICON
	 */
	public static final int TYPE_CANCEL_DIALOG_WITH_ICON = 4;

	/**
	 * Each field is created by its show method and reused while the same activity asks again; a
	 * prompt for another activity gets a new dialog bound to that activity.
	 */
	public CustomOKDialog okDialog;
	public CustomCancelDialog cancelDialog;
	public CustomCancelDialogUnaverage cancelDialogUnaverage;
	public CustomOKDialogWithIcon okDialogWithIcon;
	public CustomCancelDialogWithIcon cancelDialogWithIcon;
	/**
	 * TAG
	 */
	protected final String TAG = getClass().getSimpleName();

	/**
	 * view
	 */
	protected View rootView;

	/**
	 * Returns null, so clients cannot bind to the service; it is used only by being started.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Null until onCreate runs; getRequestQueue hands out this same queue until onDestroy stops
	 * it.
	 */
	private RequestQueue mRequestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		// Volley.newRequestQueue builds and starts the queue, once for each service instance.
		mRequestQueue = Volley.newRequestQueue(BaseService.this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BIDALog.i(TAG, " onDestroy ");

		// 取消调用所有的网络请求
		if (mRequestQueue != null) {
			// The filter returns true for every request, so every queued request is cancelled and
			// each tag is logged as it is checked. stop() then halts the queue's dispatchers, so
			// the queue must not be used after onDestroy.
			mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(Request<?> request) {
					Log.d("queeTag", request.getTag() + "");
					return true;
				}
			});
			mRequestQueue.stop();
		}
	}

	protected RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	/** Whether a kept dialog was built for this context (the dialog wraps it in its theme). */
	private static boolean builtFor(Dialog dialog, Context context) {
		// A dialog holds its context wrapped in a ContextWrapper for its theme. Comparing that
		// wrapper's base context by reference with the requested context tells whether the kept
		// dialog belongs to the same activity.
		return ((ContextWrapper) dialog.getContext()).getBaseContext() == context;
	}

	public void showPrompt(Context context, int type, String msg, DialogConfigEntity dialogConfigEntity) {
		// This overload always makes the dialog cancelable by back press or an outside touch.
		showPrompt(context, type, msg, dialogConfigEntity, true);
	}

	public void showPrompt(Context context, int type, String msg, DialogConfigEntity dialogConfigEntity, boolean isDialogCancelable){
		// Type codes 0 to 4 pick the dialog kind; any other value falls through to default and
		// shows nothing.
		switch (type) {
			case TYPE_OK_DIALOG:
				showOKDialog(context, dialogConfigEntity, isDialogCancelable);
				break;
			case TYPE_OK_DIALOG_WITH_ICON:
				showOKDialogWithIcon(context, dialogConfigEntity, isDialogCancelable);
				break;
			case TYPE_CANCEL_DIALOG:
				showCancelDialog(context, dialogConfigEntity, isDialogCancelable);
				break;
			case TYPE_CANCEL_DIALOG_UNAVERAGE:
				showCancelDialogUnaverage(context, dialogConfigEntity, isDialogCancelable);
				break;
			case TYPE_CANCEL_DIALOG_WITH_ICON:
				showCancelDialogWithIcon(context, dialogConfigEntity, isDialogCancelable);
				break;
			default:
				break;
		}
	}

	/**
	 * OK Dialog
	 *
	 * @param context
	 * @param dialogConfigEntity
	 */
	private void showOKDialog(Context context, DialogConfigEntity dialogConfigEntity, boolean isDialogCancelable) {
		// A new dialog is built only when a context is given and there is either no kept dialog or
		// the kept one wraps another context. Otherwise the kept dialog is reused, so the texts
		// and listener set below overwrite those of the previous prompt.
		if (context != null && (okDialog == null || !builtFor(okDialog, context))) {
			okDialog = new CustomOKDialog(context);
		}
		okDialog.setCancelable(isDialogCancelable);
		String title = dialogConfigEntity.getOkDialogTitle();
		// TextUtils.isEmpty treats both null and "" as empty, so either falls back to
		// R.string.dialog_title_prompt. The message has no fallback and is set as given.
		if (TextUtils.isEmpty(title)) {
			title = context.getString(R.string.dialog_title_prompt);
		}
		String msg = dialogConfigEntity.getOkDialogMessage();
		String btText = dialogConfigEntity.getOkDialogButtonName();
		if (TextUtils.isEmpty(btText)) {
			btText = context.getString(R.string.btn_ok);
		}
		final BaseActivity.PromptListener promptListener = dialogConfigEntity.getOkDialogPromptListener();
		okDialog.setCustomTitle(title);
		okDialog.setCustomMessage(msg);
		okDialog.setOKButtonName(btText);
		// Setting the click listener on every call replaces the previous prompt's listener, so
		// only the latest promptListener fires. That listener runs before the dialog is dismissed,
		// and the dialog is dismissed even when no listener was supplied.
		okDialog.getBtOK().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (promptListener != null) {
					promptListener.postiveOnclick();
				}
				okDialog.dismiss();
			}
		});
		okDialog.show();
	}

	/**
	 * OK Dialog with Icon
	 *
	 * @param context
	 * @param dialogConfigEntity
	 */
	private void showOKDialogWithIcon(Context context, DialogConfigEntity dialogConfigEntity, boolean isDialogCancelable) {
		// Same reuse rule as the plain OK dialog; this kind shows an icon in place of a title
		// text.
		if (context != null && (okDialogWithIcon == null || !builtFor(okDialogWithIcon, context))) {
			okDialogWithIcon = new CustomOKDialogWithIcon(context);
		}
		okDialogWithIcon.setCancelable(isDialogCancelable);
		// The icon resource id goes to the title icon as given, with no default; only the button
		// label has a fallback, to R.string.btn_ok.
		int imgId = dialogConfigEntity.getOkDialogWithIconImgId();
		String msg = dialogConfigEntity.getOkDialogWithIconMessage();
		String btText = dialogConfigEntity.getOkDialogWithIconButtonName();
		if (TextUtils.isEmpty(btText)) {
			btText = context.getString(R.string.btn_ok);
		}
		final BaseActivity.PromptListener promptListener = dialogConfigEntity.getOkDialogWithIconPromptListener();
		okDialogWithIcon.setCustomTitleIcon(imgId);
		okDialogWithIcon.setCustomMessage(msg);
		okDialogWithIcon.setOKButtonName(btText);
		okDialogWithIcon.getBtOK().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (promptListener != null) {
					promptListener.postiveOnclick();
				}
				okDialogWithIcon.dismiss();
			}
		});
		okDialogWithIcon.show();
	}

	/**
	 * CancelDialog
	 *
	 * @param context
	 * @param dialogConfigEntity
	 */
	private void showCancelDialog(Context context, DialogConfigEntity dialogConfigEntity, boolean isDialogCancelable) {
		// Same reuse rule as the other show methods; both buttons of this dialog share one
		// promptListener.
		if (context != null && (cancelDialog == null || !builtFor(cancelDialog, context))) {
			cancelDialog = new CustomCancelDialog(context);
		}
		cancelDialog.setCancelable(isDialogCancelable);
		String title = dialogConfigEntity.getCancelDialogTitle();
		if (TextUtils.isEmpty(title)) {
			title = context.getString(R.string.dialog_title_prompt);
		}
		String msg = dialogConfigEntity.getCanceDialogMessage();
		// An empty positive label becomes btn_ok and an empty negative label becomes btn_cancel.
		// For example, a config holding only a message shows the prompt title with OK and Cancel
		// buttons.
		String postiveText = dialogConfigEntity.getCanceDialogPostiveButtonName();
		if (TextUtils.isEmpty(postiveText)) {
			postiveText = context.getString(R.string.btn_ok);
		}
		String nagativeText = dialogConfigEntity
				.getCanceDialogNagativeButtonName();
		if (TextUtils.isEmpty(nagativeText)) {
			nagativeText = context.getString(R.string.btn_cancel);
		}
		final BaseActivity.PromptListener promptListener = dialogConfigEntity.getCanceDialogPromptListener();
		cancelDialog.setCustomTitle(title);
		cancelDialog.setCustomMessage(msg);
		cancelDialog.setPostiveButtonName(postiveText);
		cancelDialog.setNagativeButtonName(nagativeText);
		// The positive button calls postiveOnclick, and the negative button below calls
		// NagativeOnClick on the same listener. Both buttons dismiss the dialog, and each call
		// rebinds them, dropping the listener of any earlier prompt.
		cancelDialog.getPostiveButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (promptListener != null) {
					promptListener.postiveOnclick();
				}
				cancelDialog.dismiss();
			}
		});
		cancelDialog.getNagativeButton().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (promptListener != null) {
							promptListener.NagativeOnClick();
						}
						cancelDialog.dismiss();
					}
				});
		cancelDialog.show();
	}

	/**
	 * CancelDialogUnaverage
	 *
	 * @param context
	 * @param dialogConfigEntity
	 */
	private void showCancelDialogUnaverage(Context context, DialogConfigEntity dialogConfigEntity, boolean isDialogCancelable) {
		// Same flow as showCancelDialog, but it reads the config's Unaverage getters and builds a
		// CustomCancelDialogUnaverage, which lays its two buttons out unevenly.
		if (context != null && (cancelDialogUnaverage == null || !builtFor(cancelDialogUnaverage, context))) {
			cancelDialogUnaverage = new CustomCancelDialogUnaverage(context);
		}
		cancelDialogUnaverage.setCancelable(isDialogCancelable);
		String title = dialogConfigEntity.getCancelDialogUnaverageTitle();
		if (TextUtils.isEmpty(title)) {
			title = context.getString(R.string.dialog_title_prompt);
		}
		String msg = dialogConfigEntity.getCanceDialogUnaverageMessage();
		String postiveText = dialogConfigEntity
				.getCanceDialogUnaveragePostiveButtonName();
		if (TextUtils.isEmpty(postiveText)) {
			postiveText = context.getString(R.string.btn_ok);
		}
		String nagativeText = dialogConfigEntity
				.getCanceDialogUnaverageNagativeButtonName();
		if (TextUtils.isEmpty(nagativeText)) {
			nagativeText = context.getString(R.string.btn_cancel);
		}
		final BaseActivity.PromptListener promptListener = dialogConfigEntity.getCanceDialogUnaveragePromptListener();
		cancelDialogUnaverage.setCustomTitle(title);
		cancelDialogUnaverage.setCustomMessage(msg);
		cancelDialogUnaverage.setPostiveButtonName(postiveText);
		cancelDialogUnaverage.setNagativeButtonName(nagativeText);
		// Positive and negative clicks route to postiveOnclick and NagativeOnClick of the one
		// listener, then dismiss, exactly as in showCancelDialog.
		cancelDialogUnaverage.getPostiveButton().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (promptListener != null) {
							promptListener.postiveOnclick();
						}
						cancelDialogUnaverage.dismiss();
					}
				});
		cancelDialogUnaverage.getNagativeButton().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (promptListener != null) {
							promptListener.NagativeOnClick();
						}
						cancelDialogUnaverage.dismiss();
					}
				});
		cancelDialogUnaverage.show();
	}

	/**
	 * showCancelDialogWithIcon
	 *
	 * @param context
	 * @param dialogConfigEntity
	 */
	private void showCancelDialogWithIcon(Context context, DialogConfigEntity dialogConfigEntity, boolean isDialogCancelable) {
		// Same reuse rule and button defaults as the other two-button dialogs, but an icon id from
		// the config takes the place of the title text.
		if (context != null && (cancelDialogWithIcon == null || !builtFor(cancelDialogWithIcon, context))) {
			cancelDialogWithIcon = new CustomCancelDialogWithIcon(context);
		}
		cancelDialogWithIcon.setCancelable(isDialogCancelable);
		int imgId = dialogConfigEntity.getCanceDialogWithIconImgId();
		String msg = dialogConfigEntity.getCanceDialogWithIconMessage();
		String postiveText = dialogConfigEntity.getCanceDialogWithIconPostiveButtonName();
		if (TextUtils.isEmpty(postiveText)) {
			postiveText = context.getString(R.string.btn_ok);
		}
		String nagativeText = dialogConfigEntity.getCanceDialogWithIconNagativeButtonName();
		if (TextUtils.isEmpty(nagativeText)) {
			nagativeText = context.getString(R.string.btn_cancel);
		}
		final BaseActivity.PromptListener promptListener = dialogConfigEntity.getCanceDialogWithIconPromptListener();
		// The icon id is passed on without a fallback, while both button labels fall back to OK
		// and Cancel as above.
		cancelDialogWithIcon.setCustomTitleIcon(imgId);
		cancelDialogWithIcon.setCustomMessage(msg);
		cancelDialogWithIcon.setPostiveButtonName(postiveText);
		cancelDialogWithIcon.setNagativeButtonName(nagativeText);
		cancelDialogWithIcon.getPostiveButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (promptListener != null) {
					promptListener.postiveOnclick();
				}
				cancelDialogWithIcon.dismiss();
			}
		});
		// Like the positive button, this rebinds on every call and dismisses after
		// NagativeOnClick, whether or not a listener is present.
		cancelDialogWithIcon.getNagativeButton().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (promptListener != null) {
							promptListener.NagativeOnClick();
						}
						cancelDialogWithIcon.dismiss();
					}
				});
		cancelDialogWithIcon.show();
	}

	/**
	 * 共有参数取得
	 *
	 * @param key
	 * @return
	 */
	protected String getShared(String key) {
		// Reads from the private preferences file "bi_da_user_preference". A missing key gives the
		// empty string, which is still passed through CommonUtil.getDecryptedString.
		SharedPreferences pre = getSharedPreferences(
				"bi_da_user_preference", Context.MODE_PRIVATE);
		String preStr = pre.getString(key, "");
		String targetStr =CommonUtil.getDecryptedString(preStr);
		return targetStr;
	}

	/**
	 * 共有参数设定
	 *
	 * @param key
	 * @param value
	 */
	protected void addShared(String key, String value) {
		SharedPreferences pre = getSharedPreferences(
				"bi_da_user_preference", Context.MODE_PRIVATE);
		// The value is stored encrypted under the same file as getShared, so it must be read back
		// through getShared. commit() writes the change before it returns.
		String preStr = CommonUtil.getEncryptedString(value);
		pre.edit().putString(key, preStr).commit();
	}


	public LoginEntity getLoginEntity() {
		// Reads the login held by the application object, cast to BIDAApplication, and returns it
		// with no null check here.
		LoginEntity loginEntity = ((BIDAApplication) getApplication()).getLoginEntity();
		return loginEntity;
	}
}
