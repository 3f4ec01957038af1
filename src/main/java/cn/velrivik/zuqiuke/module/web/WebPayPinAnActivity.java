package cn.velrivik.zuqiuke.module.web;

import android.content.Context;
import android.content.Intent;

/**
 * Page host for Ping An ipay pages (WebUtils goUrl): the plain WebViewActivity page host, opened
 * with the pay URL as given.
 */
public class WebPayPinAnActivity extends WebViewActivity {

    public static Intent getIntent(Context context, String url) {
        Intent intent = new Intent(context, WebPayPinAnActivity.class);
        intent.putExtra("url", url);
        return intent;
    }
}
