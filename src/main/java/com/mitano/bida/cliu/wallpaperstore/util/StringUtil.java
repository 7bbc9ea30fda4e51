/*
 * Static string helpers. It builds an absolute portal URL from a path, joins an array into one
 * comma-separated string, and turns a yyyy-MM-dd date string into a dotted form or a
 * Chinese-labelled form by way of DateUtil.
 */
package com.mitano.bida.cliu.wallpaperstore.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 对应字符串的工具类
 *
 */
public class StringUtil {

    public static String getTrueUrl(String url) {
        String result = "";
        if (TextUtils.isEmpty(url)) {
            result = "http://portal.example";
        } else if (url.startsWith("/") || url.startsWith("\\/")) {
            result = "http://portal.example" + url;
        } else {
            result = "http://portal.example/" + url;
        }
        return result;
    }

    public static String convertArrayToString(String[] paras) {
        String str = "";
        if (paras != null && paras.length > 0) {
            StringBuffer sb = new StringBuffer("");
            for (int i = 0; i < paras.length; i++) {
                // Each element must be non-null because it is trimmed. Every element is followed
                // by a comma, and the last comma is removed below, so {" a", "b "} gives "a,b".
                sb.append(paras[i].trim() + ",");
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            str = sb.toString();
        }
        return str;
    }

    /**
     * 格式化日期String为yyyy.MM.dd形式
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String formatDateStr = "";
        try {
            // The input must match yyyy-MM-dd. If parsing fails, the stack trace is printed and an
            // empty string is returned instead of throwing.
            formatDateStr = DateUtil.format(sdf.parse(date), "yyyy.MM.dd");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formatDateStr;

    }

    /**
     * 格式化日期String为yyyy年-MM月-dd日形式
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatDateCN(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String formatDateStr = "";
        try {
            formatDateStr = DateUtil.format(sdf.parse(date), "yyyy年-MM月-dd日");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formatDateStr;
    }
}
