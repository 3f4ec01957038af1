// Stand-in for Baidu face com.baidu.idl.face.platform.FaceConfig (not served): the detection
// settings, kept as set. FaceDetectActivity takes livenessRandomCount pictures.
package com.baidu.idl.face.platform;

public class FaceConfig {
    private float blurnessValue;
    private int brightnessValue;
    private int headPitchValue;
    private int headRollValue;
    private int headYawValue;
    private int minFaceSize;
    private float notFaceValue;
    private float occlusionValue;
    private int livenessRandomCount = 2;

    public void setBlurnessValue(float value) {
        blurnessValue = value;
    }

    public void setBrightnessValue(int value) {
        brightnessValue = value;
    }

    public void setHeadPitchValue(int value) {
        headPitchValue = value;
    }

    public void setHeadRollValue(int value) {
        headRollValue = value;
    }

    public void setHeadYawValue(int value) {
        headYawValue = value;
    }

    public void setMinFaceSize(int size) {
        minFaceSize = size;
    }

    public void setNotFaceValue(float value) {
        notFaceValue = value;
    }

    public void setOcclusionValue(float value) {
        occlusionValue = value;
    }

    public void setLivenessRandomCount(int count) {
        livenessRandomCount = count;
    }

    public int getLivenessRandomCount() {
        return livenessRandomCount;
    }
}
