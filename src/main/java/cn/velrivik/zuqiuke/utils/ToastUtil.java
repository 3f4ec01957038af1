/*
 * Shows a short toast from any thread. On the main looper it shows at once; elsewhere it posts the
 * same call to a handler bound to the main looper when the class loads. The resource-id overload
 * resolves the string first and then delegates.
 */
package cn.velrivik.zuqiuke.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 吐司提示，可在任意线程调用：不在主线程时转到主线程显示
 */
public class ToastUtil {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void show(final Context context, final String msg) {
        // A thread without a looper gets null from myLooper, so it also takes the posting branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }
}
