/*
 * Static helpers for hiding the keyboard, for a password format check, and for a reversible string
 * encoding. The encoding uses AES in ECB mode with PKCS5 padding and the class's fixed key, then
 * Base64 without line breaks. Both directions return "" for empty input and for any failure, so
 * callers cannot tell a failure from an empty value.
 */
package com.mitano.bida.cliu.wallpaperstore.util;

import android.content.Context;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;
import android.view.inputmethod.InputMethodManager;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 通用工具：键盘、偏好值的加解密、密码校验
 */
public class CommonUtil
{
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * 偏好值加解密用的密钥（AES-128）
	 */
	private static final byte[] PREFERENCE_KEY = "bida.wallpaper16".getBytes(UTF8);

	/**
	 * 隐藏软键盘
	 */
	public static void keepSoftKeyboardHide(Context context, IBinder windowToken)
	{
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && windowToken != null)
		{
			imm.hideSoftInputFromWindow(windowToken, 0);
		}
	}

	/**
	 * 加密后以Base64保存，空值原样返回
	 */
	public static String getEncryptedString(String value)
	{
		if (TextUtils.isEmpty(value))
		{
			return "";
		}
		try
		{
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(PREFERENCE_KEY, "AES"));
			// NO_WRAP keeps the Base64 text on one line; getDecryptedString decodes with the same
			// flag.
			return Base64.encodeToString(cipher.doFinal(value.getBytes(UTF8)), Base64.NO_WRAP);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * getEncryptedString的逆运算，无法解密时返回空串
	 */
	public static String getDecryptedString(String value)
	{
		if (TextUtils.isEmpty(value))
		{
			return "";
		}
		try
		{
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(PREFERENCE_KEY, "AES"));
			// A wrong key, malformed Base64 or bad padding throws, and the catch turns that into
			// "".
			return new String(cipher.doFinal(Base64.decode(value, Base64.NO_WRAP)), UTF8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 密码：6到20位字母或数字
	 */
	public static boolean isValidatePassword(String password)
	{
		// matches tests the whole string, so "abc12" (5 characters) fails, "abc123" passes, and
		// any symbol or space fails.
		return password != null && password.matches("[A-Za-z0-9]{6,20}");
	}
}
