/*
 * Stand-in for the WeChat SDK's WXWebpageObject (the SDK is not to be had here): a web page to
 * share.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
