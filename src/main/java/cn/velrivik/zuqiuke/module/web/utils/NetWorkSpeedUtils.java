/*
 * Samples this app's received plus sent byte counters once a second on a Timer thread and posts
 * the rate, in KB/s with one decimal, to the given Handler. startShowNetSpeed takes the baseline
 * and starts the timer. Each tick computes the difference since the previous tick and moves the
 * baseline forward. stopNetSpeed cancels the timer.
 */
package cn.velrivik.zuqiuke.module.web.utils;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 每秒统计一次本应用的网速（收发合计，KB/s），以 Message(what, "12.5") 发给 handler
 */
public class NetWorkSpeedUtils {

    private final Context context;
    private final Handler mHandler;
    private final int what;
    private Timer timer;
    private long lastTotalBytes;
    private long lastTimeStamp;

    public NetWorkSpeedUtils(Context context, Handler handler, int what) {
        this.context = context;
        this.mHandler = handler;
        this.what = what;
    }

    public void startShowNetSpeed() {
        // Cancels any running timer first, so repeated starts never leave two timers posting.
        stopNetSpeed();
        // The baseline is taken before scheduling, so the first tick, one second later, measures a
        // full interval.
        lastTotalBytes = getTotalBytes();
        lastTimeStamp = System.currentTimeMillis();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                showNetSpeed();
            }
        }, 1000, 1000);
    }

    public void stopNetSpeed() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private long getTotalBytes() {
        int uid = context.getApplicationInfo().uid;
        long rx = TrafficStats.getUidRxBytes(uid);
        long tx = TrafficStats.getUidTxBytes(uid);
        // A counter the platform reports as UNSUPPORTED counts as 0 rather than as the negative
        // constant.
        return (rx == TrafficStats.UNSUPPORTED ? 0 : rx) + (tx == TrafficStats.UNSUPPORTED ? 0 : tx);
    }

    private void showNetSpeed() {
        long nowTotalBytes = getTotalBytes();
        long nowTimeStamp = System.currentTimeMillis();
        // The interval is at least 1 ms, so two ticks in the same millisecond can't divide by
        // zero.
        long interval = Math.max(1, nowTimeStamp - lastTimeStamp);
        // Example: 51200 more bytes over 1000 ms gives 51200 / 1024 * 1000 / 1000 = 50.0.
        double speed = (nowTotalBytes - lastTotalBytes) / 1024.0 * 1000 / interval;
        lastTotalBytes = nowTotalBytes;
        lastTimeStamp = nowTimeStamp;
        // This runs on the Timer thread; the Handler delivers the message on its own thread.
        Message msg = mHandler.obtainMessage(what, String.format(Locale.US, "%.1f", speed));
        mHandler.sendMessage(msg);
    }
}
