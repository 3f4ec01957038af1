// Stand-in for Baidu face com.baidu.idl.face.platform.model.ImageInfo (not served): one captured
// picture, JPEG in base64 (no line wraps).
package com.baidu.idl.face.platform.model;

public class ImageInfo {
    private final String base64;

    public ImageInfo(String base64) {
        this.base64 = base64;
    }

    public String getBase64() {
        return base64;
    }
}
