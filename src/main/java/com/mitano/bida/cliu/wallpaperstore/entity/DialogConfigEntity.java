/*
 * Holds the text, button labels and listeners for several kinds of prompt dialog, so that one
 * object can configure them all. The fields come in groups, one per dialog kind: a plain OK
 * dialog, an OK dialog with an icon, a two-button cancel dialog, an unaverage variant of it, and a
 * cancel dialog with an icon. A ready-made custom Dialog completes the set. Each group pairs
 * display strings with its own BaseActivity.PromptListener. Unset strings and listeners stay null,
 * and unset image ids stay 0.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import android.app.Dialog;

import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;

/**
 * 提示对话框的配置，每种对话框各自一组标题、消息、按钮名称和监听
 */
public class DialogConfigEntity
{
	/**
	 * Plain OK dialog: a title, a message, a single button label and a listener.
	 */
	private String okDialogTitle;
	private String okDialogMessage;
	private String okDialogButtonName;
	private BaseActivity.PromptListener okDialogPromptListener;
	/**
	 * Icon variant of the OK dialog: an int image id, a message, one button label and a listener;
	 * it has no title field.
	 */
	private int okDialogWithIconImgId;
	private String okDialogWithIconMessage;
	private String okDialogWithIconButtonName;
	private BaseActivity.PromptListener okDialogWithIconPromptListener;
	/**
	 * Two-button dialog: a title, a message, positive and negative button labels and a listener.
	 */
	private String cancelDialogTitle;
	private String canceDialogMessage;
	private String canceDialogPostiveButtonName;
	private String canceDialogNagativeButtonName;
	private BaseActivity.PromptListener canceDialogPromptListener;
	/**
	 * Unaverage variant with the same shape as the two-button group: a title, a message, two
	 * button labels and a listener.
	 */
	private String cancelDialogUnaverageTitle;
	private String canceDialogUnaverageMessage;
	private String canceDialogUnaveragePostiveButtonName;
	private String canceDialogUnaverageNagativeButtonName;
	private BaseActivity.PromptListener canceDialogUnaveragePromptListener;
	/**
	 * Icon variant of the two-button dialog: an int image id, a message, two button labels and a
	 * listener; like the other icon group, it has no title.
	 */
	private int canceDialogWithIconImgId;
	private String canceDialogWithIconMessage;
	private String canceDialogWithIconPostiveButtonName;
	private String canceDialogWithIconNagativeButtonName;
	private BaseActivity.PromptListener canceDialogWithIconPromptListener;
	/**
	 * A prebuilt Dialog held only by reference; this class neither creates nor shows it.
	 */
	private Dialog customDialog;

	public String getOkDialogTitle()
	{
		return okDialogTitle;
	}

	/**
	 * Setters store their value as given, with no checks, so a caller reading any group must
	 * handle null strings or listeners for parts never set.
	 */
	public void setOkDialogTitle(String okDialogTitle)
	{
		this.okDialogTitle = okDialogTitle;
	}

	public String getOkDialogMessage()
	{
		return okDialogMessage;
	}

	public void setOkDialogMessage(String okDialogMessage)
	{
		this.okDialogMessage = okDialogMessage;
	}

	public String getOkDialogButtonName()
	{
		return okDialogButtonName;
	}

	public void setOkDialogButtonName(String okDialogButtonName)
	{
		this.okDialogButtonName = okDialogButtonName;
	}

	public BaseActivity.PromptListener getOkDialogPromptListener()
	{
		return okDialogPromptListener;
	}

	public void setOkDialogPromptListener(BaseActivity.PromptListener okDialogPromptListener)
	{
		this.okDialogPromptListener = okDialogPromptListener;
	}

	/**
	 * An image id that was never set reads as 0 here and in getCanceDialogWithIconImgId.
	 */
	public int getOkDialogWithIconImgId()
	{
		return okDialogWithIconImgId;
	}

	public String getOkDialogWithIconMessage()
	{
		return okDialogWithIconMessage;
	}

	public String getOkDialogWithIconButtonName()
	{
		return okDialogWithIconButtonName;
	}

	public BaseActivity.PromptListener getOkDialogWithIconPromptListener()
	{
		return okDialogWithIconPromptListener;
	}

	public String getCancelDialogTitle()
	{
		return cancelDialogTitle;
	}

	public void setCancelDialogTitle(String cancelDialogTitle)
	{
		this.cancelDialogTitle = cancelDialogTitle;
	}

	public String getCanceDialogMessage()
	{
		return canceDialogMessage;
	}

	public void setCanceDialogMessage(String canceDialogMessage)
	{
		this.canceDialogMessage = canceDialogMessage;
	}

	public String getCanceDialogPostiveButtonName()
	{
		return canceDialogPostiveButtonName;
	}

	public void setCanceDialogPostiveButtonName(String canceDialogPostiveButtonName)
	{
		this.canceDialogPostiveButtonName = canceDialogPostiveButtonName;
	}

	public String getCanceDialogNagativeButtonName()
	{
		return canceDialogNagativeButtonName;
	}

	public void setCanceDialogNagativeButtonName(String canceDialogNagativeButtonName)
	{
		this.canceDialogNagativeButtonName = canceDialogNagativeButtonName;
	}

	public BaseActivity.PromptListener getCanceDialogPromptListener()
	{
		return canceDialogPromptListener;
	}

	public void setCanceDialogPromptListener(BaseActivity.PromptListener canceDialogPromptListener)
	{
		this.canceDialogPromptListener = canceDialogPromptListener;
	}

	public String getCancelDialogUnaverageTitle()
	{
		return cancelDialogUnaverageTitle;
	}

	public String getCanceDialogUnaverageMessage()
	{
		return canceDialogUnaverageMessage;
	}

	public String getCanceDialogUnaveragePostiveButtonName()
	{
		return canceDialogUnaveragePostiveButtonName;
	}

	public String getCanceDialogUnaverageNagativeButtonName()
	{
		return canceDialogUnaverageNagativeButtonName;
	}

	public BaseActivity.PromptListener getCanceDialogUnaveragePromptListener()
	{
		return canceDialogUnaveragePromptListener;
	}

	public int getCanceDialogWithIconImgId()
	{
		return canceDialogWithIconImgId;
	}

	public void setCanceDialogWithIconImgId(int canceDialogWithIconImgId)
	{
		this.canceDialogWithIconImgId = canceDialogWithIconImgId;
	}

	public String getCanceDialogWithIconMessage()
	{
		return canceDialogWithIconMessage;
	}

	public void setCanceDialogWithIconMessage(String canceDialogWithIconMessage)
	{
		this.canceDialogWithIconMessage = canceDialogWithIconMessage;
	}

	public String getCanceDialogWithIconPostiveButtonName()
	{
		return canceDialogWithIconPostiveButtonName;
	}

	public void setCanceDialogWithIconPostiveButtonName(String canceDialogWithIconPostiveButtonName)
	{
		this.canceDialogWithIconPostiveButtonName = canceDialogWithIconPostiveButtonName;
	}

	public String getCanceDialogWithIconNagativeButtonName()
	{
		return canceDialogWithIconNagativeButtonName;
	}

	public void setCanceDialogWithIconNagativeButtonName(String canceDialogWithIconNagativeButtonName)
	{
		this.canceDialogWithIconNagativeButtonName = canceDialogWithIconNagativeButtonName;
	}

	public BaseActivity.PromptListener getCanceDialogWithIconPromptListener()
	{
		return canceDialogWithIconPromptListener;
	}

	public void setCanceDialogWithIconPromptListener(BaseActivity.PromptListener canceDialogWithIconPromptListener)
	{
		this.canceDialogWithIconPromptListener = canceDialogWithIconPromptListener;
	}

	/**
	 * Returns the same Dialog instance that was passed to setCustomDialog, or null if none was
	 * set.
	 */
	public Dialog getCustomDialog()
	{
		return customDialog;
	}

	public void setCustomDialog(Dialog customDialog)
	{
		this.customDialog = customDialog;
	}
}
