// Stand-in for NotchFit com.wcl.notchfit.utils.SizeUtils (not served): the status bar height from
// the framework's status_bar_height dimension.
package com.wcl.notchfit.utils;

import android.content.Context;

public class SizeUtils {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
