// Stand-in for ShareSDK's WeChat utils (WXAppExtendObject): an app-extend payload carrying extInfo.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public String extInfo;
}
