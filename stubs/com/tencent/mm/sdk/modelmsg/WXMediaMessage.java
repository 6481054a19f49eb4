/*
 * Stand-in for the WeChat SDK's WXMediaMessage (the SDK is not to be had here): what a share to
 * WeChat carries.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** A shared object: a picture or a web page. */
    public interface IMediaObject {
    }
}
