/*
 * Static helpers for the live screens: a DNS-resolver hook that supplies none, a blocking TCP
 * reachability check against the configured host, two ways of showing a toast from any thread, and
 * the app's uid.
 */
package cn.velrivik.zuqiuke.module.web.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import cn.velrivik.zuqiuke.MyApplication;
import cn.velrivik.zuqiuke.module.web.UrlConstant;
import cn.velrivik.zuqiuke.utils.LogTool;
import cn.velrivik.zuqiuke.utils.ToastUtil;
import cn.velrivik.zuqiuke.utils.UiTool;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

/**
 * 直播页面用到的工具
 */
public class LiveUtil {

    /**
     * 推流的 DNS 解析器；不另设解析器，用系统 DNS（交给推流 SDK 时为 null）
     */
    public static Object getMyDnsManager(Context context) {
        // No resolver object is built, so callers always receive null.
        return null;
    }

    /**
     * 检查服务器是否连得上（阻塞，需在子线程调用）
     */
    public static boolean pingBaiduAvalive() {
        // Created outside the try so the finally block can close it whether or not connect
        // succeeded.
        Socket socket = new Socket();
        try {
            URL url = new URL(UrlConstant.HOST);
            // A URL without an explicit port yields -1, so the protocol's default is used, for
            // example 443 for an https host.
            int port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
            // Returns true only if the TCP connect completes within 3000 ms; no data is sent.
            socket.connect(new InetSocketAddress(url.getHost(), port), 3000);
            return true;
        } catch (Exception e) {
            // Any failure, such as a malformed HOST, an unknown host or a timeout, is logged and
            // reported as false.
            LogTool.e("LiveUtil", e);
            return false;
        } finally {
            try {
                socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 红底白字的提示
     */
    public static void showRedToast(final String msg) {
        // The view and the toast are built inside the posted Runnable, so the method can be called
        // from any thread.
        UiTool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the application context, so no Activity needs to be alive.
                Context context = MyApplication.getContext();
                TextView textView = new TextView(context);
                textView.setText(msg);
                textView.setTextColor(Color.WHITE);
                textView.setBackgroundColor(Color.parseColor("#E53935"));
                textView.setGravity(Gravity.CENTER);
                // 10 dp is converted to pixels and used on all four sides.
                int padding = UiTool.dip2px(10);
                textView.setPadding(padding, padding, padding, padding);
                Toast toast = new Toast(context);
                toast.setView(textView);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    /**
     * 推流回调线程里的错误提示，转到主线程显示
     */
    public static void showToastErr(final Activity activity, final String msg) {
        // Unlike showRedToast, this needs a live Activity and shows the standard toast through
        // ToastUtil.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(activity, msg);
            }
        });
    }

    /**
     * 本应用的 uid，用于统计流量
     */
    public static int getUid(Context context) {
        // NetWorkSpeedUtils reads the same value for TrafficStats.
        return context.getApplicationInfo().uid;
    }
}
