/*
 * Static helpers that reach resources, the application Context and the main-thread Handler through
 * MyApplication, so callers need no Context of their own. They cover resource lookup, screen size,
 * dp-to-pixel conversion, layout inflation and running or scheduling Runnables on the main thread.
 */
package cn.velrivik.zuqiuke.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import cn.velrivik.zuqiuke.MyApplication;

public class UiTool {


    public static String[] getStringArray(int resId) {
        return getResource().getStringArray(resId);
    }

    public static Resources getResource() {
        return MyApplication.getInstance().getResources();
    }

    public static Context getContext() {
        return MyApplication.getInstance();
    }


    public static int getScreenW() {
        WindowManager windowManager = (WindowManager) UiTool.getContext().getSystemService(
                Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getWidth();
    }

    public static int getScreenH() {
        WindowManager windowManager = (WindowManager) UiTool.getContext().getSystemService(
                Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getHeight();
    }

    public static int dip2px(int dip) {
        DisplayMetrics metrics = getResource().getDisplayMetrics();

        float density = metrics.density;

        // Adding 0.5 before truncating rounds positive results to the nearest pixel. For example,
        // 3 dip at density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
        return (int) (dip * density + 0.5f);
    }

    public static int px2dip(int px) {
        DisplayMetrics metrics = getResource().getDisplayMetrics();

        float density = metrics.density;

        // Same rounding in reverse. For example, 5 px at density 1.5 gives 3.33 + 0.5, which
        // truncates to 3.
        return (int) (px / density + 0.5f);
    }

    public static void runOnUiThread(Runnable runnable) {
        // Compares the current thread id with the main thread id recorded by MyApplication. On the
        // main thread the Runnable runs at once; otherwise it is posted and runs later, after this
        // method has returned.
        if (Process.myTid() == MyApplication.getMainThreadId()) {
            runnable.run();
        } else {
            MyApplication.getHandler().post(runnable);
        }
    }

    public static View inflate(int layoutId) {
        // No parent is passed, so layout attributes on the root view of the inflated layout are
        // not applied.
        return View.inflate(getContext(), layoutId, null);
    }

    public static Drawable getDrawalbe(int resId) {
        return getResource().getDrawable(resId);
    }

    public static int getDimens(int resId) {
        return (int) getResource().getDimension(resId);
    }

    public static void postDelayed(Runnable runnable, int delay) {

        // The delay is in milliseconds and counts from the moment of posting.
        MyApplication.getHandler().postDelayed(runnable, delay);
    }

    public static void cancel(Runnable runnable) {
        // Removes only pending posts of this same Runnable object; a task that is already running
        // is not stopped.
        MyApplication.getHandler().removeCallbacks(runnable);
    }

}
