// Stand-in for NotchFit com.wcl.notchfit.args.NotchPosition (not served): where a notch sits.
package com.wcl.notchfit.args;

public enum NotchPosition {
    TOP, LEFT, RIGHT
}
