// Stand-in for ShareSDK cn.sharesdk.wechat.utils.WXMediaMessage (not served): a message WeChat hands
// to the app, carrying a media object.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public interface IMediaObject {
    }
}
