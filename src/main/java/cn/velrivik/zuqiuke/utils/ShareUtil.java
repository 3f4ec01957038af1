/*
 * Builds and launches social shares through ShareSDK. The static calSingleShare reads the share
 * type from a Bundle. It then either shares straight to one platform, sends text to the system
 * chooser, or falls back to the OnekeyShare panel. Most instance methods, reached through
 * getInstance, fill an OnekeyShare panel with fixed text or Bundle values and may add custom logo
 * entries. They attach an OnekeyShareCallback, show the panel, then call
 * MainHttpManager.getShareExp. The Bundle-driven methods share the keys "title", "url", "text" and
 * "ImageUrl", and calSingleShare also reads "shareType".
 */
package cn.velrivik.zuqiuke.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.module.me.http.MainHttpManager;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

/**
 * 分享工具类
 */
public class ShareUtil {

    //应用宝 应用地址
    private static final String YINGYONGBAO_URL = "http://www.sportsapp.example/download";

    /**
     * Lazily created shared instance. The instance methods read no fields, so it mainly gives
     * callers an object on which to create the inner OnekeyShareCallback.
     */
    private static ShareUtil instance = null;

    /**
     * Double-checked creation: the outer null test avoids taking the lock once the instance
     * exists. The inner test stops two threads that both saw null from each building an instance.
     */
    public static ShareUtil getInstance() {
        if (instance == null) {
            synchronized (ShareUtil.class) {
                if (instance == null) {
                    instance = new ShareUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Routes one share by the Bundle's "shareType". "qq" and "QZone" use a title linked to the
     * url. "weibo" folds the link into the text. "wechat" and "wechatMoments" send a webpage card.
     * "otherMore" uses the Android chooser. Anything else opens the one-key panel with the same
     * Bundle and listener.
     */
    public static void calSingleShare(Activity context, Bundle bundle, PlatformActionListener listener) {
        // Defaults to "" so the equals tests below cannot throw when no type is stored. Matching
        // is case-sensitive, so "qzone" or a missing type ends in onKeyShare.
        String type = bundle.getString("shareType", "");
        String title = bundle.getString("title");
        String titleUrl = bundle.getString("url");
        String imgeUrl = bundle.getString("ImageUrl");
        // Defaults to "" so the weibo and otherMore branches, which concatenate text, start from
        // an empty string when no text is given.
        String text = bundle.getString("text", "");
        Log.i("t1", "type:" + type + "  title:" + title + "   text:" + text + "  \n url:" + titleUrl + "   \nimgeUrl:" + imgeUrl);

        if (type.equals("qq")) {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setTitle(title);//标题
            sp.setTitleUrl(titleUrl); // 标题的超链接
            sp.setText(text);
            sp.setImageUrl(imgeUrl);
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            qq.share(sp);
            qq.setPlatformActionListener(listener);
        } else if (type.equals("QZone")) {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setTitle(title);
            sp.setTitleUrl(titleUrl); // 标题的超链接
            sp.setText(text);
            sp.setImageUrl(imgeUrl);
            // Only this branch sets a site name and site url, and the site url reuses the same
            // link as the title.
            sp.setSite("绿茵场");  //链接名称
            sp.setSiteUrl(titleUrl);//链接地址
            Platform qZone = ShareSDK.getPlatform(QZone.NAME);
            qZone.share(sp);
            qZone.setPlatformActionListener(listener);
        } else if (type.equals("weibo")) {
            Platform.ShareParams sp = new Platform.ShareParams();
            // No title is set for this platform, and the link is appended with no separator. For
            // example, text "Match" and url "u" become "Matchu".
            sp.setText(text + titleUrl); // 链接拼接在文本后
            sp.setImageUrl(imgeUrl);
            Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
            weibo.share(sp);
            weibo.setPlatformActionListener(listener);
        } else if (type.equals("wechat")) {
            Platform.ShareParams sp = new Platform.ShareParams();
            // SHARE_WEBPAGE makes the share a link card. The link goes through setUrl here, not
            // setTitleUrl as in the QQ branches.
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(title);
            sp.setUrl(titleUrl);
            sp.setText(text);
            sp.setImageUrl(imgeUrl);
            Platform wehcat = ShareSDK.getPlatform(Wechat.NAME);
            wehcat.share(sp);
            wehcat.setPlatformActionListener(listener);
        } else if (type.equals("wechatMoments")) {
            // Same parameters as the wechat branch, sent to the moments platform instead.
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(title);
            sp.setUrl(titleUrl);
            sp.setText(text);
            sp.setImageUrl(imgeUrl);
            Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
            wechatMoments.share(sp);
            wechatMoments.setPlatformActionListener(listener);
        } else if (type.equals("otherMore")) {
            // Bypasses ShareSDK entirely and uses the system share sheet, so the listener is never
            // called for this type.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // The text and link are joined with "。". For example, "Hi" and "u" give "Hi。u".
            intent.putExtra(Intent.EXTRA_TEXT, text + "。" + titleUrl);
            // createChooser always shows the picker, using the Bundle title as its heading.
            // Starting it needs the Activity passed in.
            context.startActivity(Intent.createChooser(intent, title));
        } else {
            // Fallback passes the Bundle and listener through unchanged.
            onKeyShare(context, bundle, listener);
        }

    }

    /**
     * Opens the one-key panel from the Bundle. "url" serves as both the title link and the page
     * link. The caller's listener receives the outcome for whichever platform the user picks.
     */
    public static void onKeyShare(Activity context, Bundle bundle, PlatformActionListener listener) {
        OnekeyShare oks = new OnekeyShare();

        oks.disableSSOWhenAuthorize();
        //关闭sso授权

        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
        oks.setTitle(bundle.getString("title"));

        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl(bundle.getString("url"));

        // text是分享文本，所有平台都需要这个字段
        oks.setText(bundle.getString("text"));

        // imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
        oks.setImageUrl(bundle.getString("ImageUrl"));

        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(bundle.getString("url"));

        // 启动分享GUI
        oks.setCallback(listener);
        // Opens the panel over the given Activity with everything set above.
        oks.show(context);
    }

    //    分享到QQ
    public static void showShare(Context context) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle("标题"); // 分享标题
        sp.setTitleUrl("http://www.baidu.com"); // 标题的超链接
        sp.setText("text"); // 分享的文本
        sp.setImageUrl("http://f1.sharesdk.cn/imgs/2014/02/26/owWpLZo_638x960.jpg");
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.share(sp);

    }

    /**
     * 绿茵论坛文字分享
     */
    public void shareBBSText(Context context) {
        // Title comes from a string resource, and the title link and site link are the download
        // page. No text or image is set.
        OnekeyShare oks = new OnekeyShare();

        oks.disableSSOWhenAuthorize();
        //关闭sso授权

        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
        oks.setTitle(context.getString(R.string.share));

        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl("http://www.sportsapp.example/download/");

        // comment是对这条分享的评论
        oks.setComment("我在用绿茵场，你也一起用吧！！！");


        oks.setSite(context.getString(R.string.app_name));  //链接名称
        oks.setSiteUrl("http://www.sportsapp.example/download/");//链接地址


        // 启动分享GUI
        oks.setCallback(new OnekeyShareCallback(context));
        // The panel reports to OnekeyShareCallback, whose methods do nothing.
        oks.show(context);
        // Runs as soon as show() returns, before the user has picked a platform or finished
        // sharing.
        MainHttpManager.getShareExp(context, null);

    }

    /**
     * 分享指定的View
     */
    public void shareView(Context context, View view_share) {
        OnekeyShare oks = new OnekeyShare();

        oks.disableSSOWhenAuthorize();
        // Hands the given View to OnekeyShare as the content to share, alongside the fixed title
        // and comment below.
        oks.setViewToShare(view_share);

        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
        oks.setTitle("我在用绿茵场，你也一起用吧！！！");

        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl("http://www.sportsapp.example/download/");

        // comment是对这条分享的评论
        oks.setComment("我在用绿茵场，你也一起用吧！！！");

        // Text is set explicitly to an empty string rather than left unset.
        oks.setText("");

        oks.setUrl("http://www.sportsapp.example/download/");//链接地址


        // 启动分享GUI
        oks.setCallback(new OnekeyShareCallback(context));
        oks.show(context);
        MainHttpManager.getShareExp(context, null);

    }

    /**
     * 本地图片分享
     */
    public void shareLocalImage(Context context,String localUrl) {
        // Shares only a local image file path, with no title, text or link.
        OnekeyShare oks = new OnekeyShare();

        oks.disableSSOWhenAuthorize();
        //关闭sso授权

        oks.setImagePath(localUrl);
        // 启动分享GUI
        oks.setCallback(new OnekeyShareCallback(context));
        oks.show(context);
        MainHttpManager.getShareExp(context, null);

    }

    /**
     * 网页分享
     *
     * @param activity
     */
    public void shareWebPageDownload(Activity activity) {
        // Fixed promotional title, text, logo image and page link, with no caller input.
        OnekeyShare oks = new OnekeyShare();

        oks.disableSSOWhenAuthorize();

        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
        oks.setTitle("强烈推荐：“绿茵场”--踢球必备");

        // text是分享文本，所有平台都需要这个字段
        oks.setText("以球会友、队长神器、赛事平台一起到绿茵场踢球吧~");

        oks.setImageUrl("http://203.0.113.10/web/app/logo-512.png");

        oks.setUrl("http://203.0.113.11/share/index.html");

        // 启动分享GUI
        oks.setCallback(new OnekeyShareCallback(activity));
        oks.show(activity);
        MainHttpManager.getShareExp(activity, null);
    }

    /**
     * 带参数网页分享
     *
     * @param activity
     */
    public void shareWebPageExtra(Activity activity, Bundle bundle) {
        // Same Bundle keys as onKeyShare, but results go to the internal callback, so the caller
        // learns nothing of the outcome.
        OnekeyShare oks = new OnekeyShare();

        oks.disableSSOWhenAuthorize();

        oks.setTitle(bundle.getString("title"));

        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl(bundle.getString("url"));

        // text是分享文本，所有平台都需要这个字段
        oks.setText(bundle.getString("text"));

        oks.setImageUrl(bundle.getString("ImageUrl"));

        oks.setUrl(bundle.getString("url"));

        // 启动分享GUI
        oks.setCallback(new OnekeyShareCallback(activity));
        oks.show(activity);
        MainHttpManager.getShareExp(activity, null);
    }

    /**
     * 第三方分享带有面对面建群的快捷方式和球会分享
     */
    public void shareToThirdPartyWithShotcutAndFootballMoments(Context context, Bundle bundle, String shotcutTitle, View.OnClickListener onShotcutListener, View.OnClickListener onFMListener) {
        // Shares Bundle content and can add up to two extra entries to the panel: one labelled
        // shotcutTitle and one for the moments feature.
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
        oks.setTitle(bundle.getString("title"));

        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl(bundle.getString("url"));

        // text是分享文本，所有平台都需要这个字段
        oks.setText(bundle.getString("text"));

        oks.setImageUrl(bundle.getString("ImageUrl"));

        oks.setUrl(bundle.getString("url"));

        // Each custom entry is added only when its listener is non-null, so passing null for both
        // gives a plain panel. When both are present, the entries appear in the order of these
        // calls.
        if (onShotcutListener != null) {
            // The drawable is decoded into a new Bitmap on every call, and shotcutTitle is the
            // entry's label.
            oks.setCustomerLogo(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_sub_register), shotcutTitle, onShotcutListener);
        }

        if (onFMListener != null) {
            oks.setCustomerLogo(BitmapFactory.decodeResource(context.getResources(), R.drawable.mylogo_footballmoments), "球友圈", onFMListener);
        }

        // 启动分享GUI
        oks.setCallback(new OnekeyShareCallback(context));
        oks.show(context);
        MainHttpManager.getShareExp(context, null);
    }

    /**
     * 第三方分享带有快捷方式参会
     */
    public void shareToThirdPartyWithShotcut(Activity context, Bundle bundle, String title, View.OnClickListener onClickListener) {

        // Always adds exactly one custom entry. Its label is the title parameter, while the share
        // title itself comes from the Bundle.
        OnekeyShare oks = new OnekeyShare();

        oks.disableSSOWhenAuthorize();

        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
        oks.setTitle(bundle.getString("title"));

        // text是分享文本，所有平台都需要这个字段
        oks.setText(bundle.getString("text"));

        oks.setImageUrl(bundle.getString("ImageUrl"));

        oks.setUrl(bundle.getString("url"));

        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl(bundle.getString("url"));

        // 添加自定义按钮
        oks.setCustomerLogo(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_sub_register), title, onClickListener);

        // 启动分享GUI
        oks.setCallback(new OnekeyShareCallback(context));
        oks.show(context);
        MainHttpManager.getShareExp(context, null);
    }

    /**
     * 第三方分享带有球友圈
     */
    public void shareWithFootballMoments(Context context, Bundle bundle, View.OnClickListener onClickListener) {
        // Always adds the moments entry, whose click goes to onClickListener rather than to a
        // share platform.
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();

        oks.setTitle(bundle.getString("title"));
        oks.setText(bundle.getString("text"));
        oks.setImageUrl(bundle.getString("ImageUrl"));
        oks.setUrl(bundle.getString("url"));
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl(bundle.getString("url"));

        oks.setCustomerLogo(BitmapFactory.decodeResource(context.getResources(), R.drawable.mylogo_footballmoments), "球友圈", onClickListener);
        // 启动分享GUI
        oks.setCallback(new OnekeyShareCallback(context));
        oks.show(context);
        MainHttpManager.getShareExp(context, null);

    }

    /**
     * 第三方分享
     */
    public void shareToThirdPartyWithFootballMoments(Activity activity, String title, String text, String imageUrl, String url) {
        // Takes values as arguments instead of a Bundle and adds no custom entry. url is used as
        // both the page link and the title link.
        OnekeyShare oks = new OnekeyShare();

        oks.disableSSOWhenAuthorize();

        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
        oks.setTitle(title);

        // text是分享文本，所有平台都需要这个字段
        oks.setText(text);

        oks.setImageUrl(imageUrl);

        oks.setUrl(url);

        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl(url);

        // 启动分享GUI
        oks.setCallback(new OnekeyShareCallback(activity));
        oks.show(activity);
        MainHttpManager.getShareExp(activity, null);
    }


    public void shareActivityInfo(Activity activity, Bundle bundle, String orgInitInfo) {
        OnekeyShare oks = new OnekeyShare();
        oks.setText("比赛数据");
        MainHttpManager.getShareExp(activity, null);
    }

    /**
     * Non-static inner class, so it needs a ShareUtil instance; that is why the panel methods are
     * instance methods. Completion, error and cancel are all ignored.
     */
    private class OnekeyShareCallback implements PlatformActionListener {
        private Context mContext;

        public OnekeyShareCallback(Context context) {
            this.mContext = context;
        }

        public void onComplete(Platform platform, int action,
                               HashMap<String, Object> res) {
        }

        public void onError(Platform platform, int action, Throwable t) {
        }

        public void onCancel(Platform platform, int action) {
        }
    }

    /**
     * Reports a share outcome by platform name as a String, with the error given as text.
     */
    public interface ShareResultListener {
        void onComplete(String platform);

        void onError(String platform, String error);

        void onCancel(String platform);
    }


}
