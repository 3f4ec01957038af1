/*
 * Passes a runnable unchanged to UiTool.runOnUiThread and adds no logic.
 */
package cn.velrivik.zuqiuke.utils;

/**
 * 主线程执行，交给 UiTool
 */
public class UIUtils {

    public static void runInMainThread(Runnable runnable) {
        UiTool.runOnUiThread(runnable);
    }
}
