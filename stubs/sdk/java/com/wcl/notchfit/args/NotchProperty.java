// Stand-in for NotchFit com.wcl.notchfit.args.NotchProperty (not served): the notch found on the
// screen (position null and size 0 when there is none).
package com.wcl.notchfit.args;

public class NotchProperty {
    private final boolean notchEnable;
    private final int notchWidth;
    private final int notchHeight;
    private final NotchPosition notchPosition;

    public NotchProperty(boolean notchEnable, int notchWidth, int notchHeight, NotchPosition notchPosition) {
        this.notchEnable = notchEnable;
        this.notchWidth = notchWidth;
        this.notchHeight = notchHeight;
        this.notchPosition = notchPosition;
    }

    public boolean isNotchEnable() {
        return notchEnable;
    }

    public int getNotchWidth() {
        return notchWidth;
    }

    public int getNotchHeight() {
        return notchHeight;
    }

    public NotchPosition getNotchPosition() {
        return notchPosition;
    }
}
