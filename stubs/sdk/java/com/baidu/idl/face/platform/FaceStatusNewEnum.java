// Stand-in for Baidu face com.baidu.idl.face.platform.FaceStatusNewEnum (not served): the outcome of
// a face detection.
package com.baidu.idl.face.platform;

public enum FaceStatusNewEnum {
    OK, DetectRemindCodeTimeout
}
