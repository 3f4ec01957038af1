/*
 * Forwards each broadcast it receives to one listener as the current network state from WebUtils.
 * The intent's contents are ignored. Which broadcasts arrive depends on how the receiver is
 * registered.
 */
package cn.velrivik.zuqiuke.module.me.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.velrivik.zuqiuke.utils.WebUtils;

/**
 * 网络变化广播：把当前网络状态（-1 无网络，1 移动网络，2 WIFI）告诉监听者
 */
public class NetWorkChangedReceiver extends BroadcastReceiver {

    private final NetChangeListener listener;

    public NetWorkChangedReceiver(NetChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With a null listener the receiver does nothing.
        if (listener != null) {
            listener.onChangeListener(WebUtils.getInstance().getNetWorkState(context));
        }
    }

    public interface NetChangeListener {
        void onChangeListener(int code);
    }
}
