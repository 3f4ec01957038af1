// Stand-in for ShareSDK cn.sharesdk.wechat.utils.WXAppExtendObject (not served): app-extend content
// of a WeChat message.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;

    public WXAppExtendObject(String extInfo) {
        this.extInfo = extInfo;
    }
}
