/*
 * Sets or clears WebView cookies through the process-wide CookieManager, calling flush so each
 * change is written to persistent storage right away.
 */
package com.baidu.tieba.local.lib;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * 给WebView设置、清除cookie（登录用的BDUSS）
 */
public class WebviewHelper {

    public static void syncCookies(Context context, String url, String cookie) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookie);
        cookieManager.flush();
    }

    public static void removeCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        // With a null callback the removal runs asynchronously and nothing reports when it
        // finishes.
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }
}
