// Stand-in for ShareSDK cn.sharesdk.wechat.utils.WechatHandlerActivity (not served): the activity
// WeChat starts in the app. It reads the message from its intent (extra "wx_request": "get" or
// "show"; extra "wx_ext_info": the app-extend info), hands it to onGetMessageFromWXReq or
// onShowMessageFromWXReq, and finishes.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public abstract class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String request = intent == null ? null : intent.getStringExtra("wx_request");
        if (request != null) {
            String extInfo = intent.getStringExtra("wx_ext_info");
            WXMediaMessage msg = new WXMediaMessage(extInfo == null ? null : new WXAppExtendObject(extInfo));
            if ("show".equals(request)) {
                onShowMessageFromWXReq(msg);
            } else if ("get".equals(request)) {
                onGetMessageFromWXReq(msg);
            }
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
