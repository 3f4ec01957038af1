// Stand-in for NotchFit com.wcl.notchfit.NotchFit (not served): sets the window flags of the screen
// type asked for and reports the notch through the callback. The devices this app runs on here have
// no notch, so the report is always "no notch".
package com.wcl.notchfit;

import android.app.Activity;
import android.view.WindowManager;

import com.wcl.notchfit.args.NotchProperty;
import com.wcl.notchfit.args.NotchScreenType;
import com.wcl.notchfit.core.OnNotchCallBack;

public class NotchFit {

    public static void fit(Activity activity, NotchScreenType screenType, OnNotchCallBack callBack) {
        if (screenType == NotchScreenType.TRANSLUCENT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (callBack != null) {
            callBack.onNotchReady(new NotchProperty(false, 0, 0, null));
        }
    }
}
