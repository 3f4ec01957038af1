/*
 * Pushes app-side events into a web page hosted in a WebView. Each of the three methods builds a
 * small JSON object holding an event-specific field, the page URL and an "os" field fixed to
 * "android". It then runs that object as a javascript: URL that calls a matching global function
 * in the page, with the object as its single argument. A null WebView makes the call do nothing.
 */
package cn.velrivik.zuqiuke.module.web.utils;

import android.webkit.WebView;

import org.json.JSONObject;

public class WebAppEventTool {

    /**
     * 发送点击web事件给H5
     * @param webEvent
     * @param url
     */
    public static void sendAppWebEvent(WebView webView, String webEvent, String url) {
        JSONObject params = new JSONObject();
        try {
            params.put("event", webEvent);
            params.put("url", url);
            params.put("os", "android");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (webView != null) {
            // The object's toString() is JSON text, which is also a valid JavaScript object
            // literal, so the page function receives a ready object without parsing a string.
            webView.loadUrl("javascript:fromAppWebEvent(" + params + ")");
        }
    }


    /**
     * 发送点击index的tab改变的事件给H5
     * @param tabIndex
     * @param url
     */
    public static void sendAppTabChange(WebView webView, int tabIndex, String url) {
        JSONObject params = new JSONObject();
        try {
            params.put("tabIndex", tabIndex);
            params.put("url", url);
            params.put("os", "android");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (webView != null) {
            webView.loadUrl("javascript:fromAppTabChange(" + params + ")");
        }
    }

    /**
     * 发送App 和web页面生命周期给H5
     * @param lifeEvent 生命周期
     * @param url
     */
    public static void sendAppLifeEvent(WebView webView, String lifeEvent, String url) {
        JSONObject params = new JSONObject();
        try {
            params.put("life", lifeEvent);
            params.put("url", url);
            params.put("os", "android");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (webView != null) {
            webView.loadUrl("javascript:fromAppLifeEvent(" + params + ")");
        }
    }


}
