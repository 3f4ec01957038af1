// Stand-in for NotchFit com.wcl.notchfit.core.OnNotchCallBack (not served): receives the notch
// found by NotchFit.fit.
package com.wcl.notchfit.core;

import com.wcl.notchfit.args.NotchProperty;

public interface OnNotchCallBack {
    void onNotchReady(NotchProperty notchProperty);
}
