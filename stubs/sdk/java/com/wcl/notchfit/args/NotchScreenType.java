// Stand-in for NotchFit com.wcl.notchfit.args.NotchScreenType (not served): how the screen uses the
// status-bar area.
package com.wcl.notchfit.args;

public enum NotchScreenType {
    TRANSLUCENT
}
