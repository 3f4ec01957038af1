/*
 * Hands out new WebViews with JavaScript and DOM storage turned on, through a lazily created
 * singleton that keeps no state. Each getWebView call builds a separate view that the caller owns.
 */
package cn.velrivik.zuqiuke.utils;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 创建配置好的 WebView；每个界面各用一个，自己销毁
 */
public class WebViewUtils {

    private static WebViewUtils instance;

    private WebViewUtils() {
    }

    public static WebViewUtils getInstance() {
        if (instance == null) {
            instance = new WebViewUtils();
        }
        return instance;
    }

    public WebView getWebView(Context context) {
        WebView webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        return webView;
    }
}
