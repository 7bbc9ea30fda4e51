package com.mitano.bida.cliu.wallpaperstore.volley.toolbox;

import com.android.volley.toolbox.HurlStack;

/**
 * 应用的HTTP栈（基于HttpURLConnection）
 */
public class BeeDaHurlStack extends HurlStack
{
}
