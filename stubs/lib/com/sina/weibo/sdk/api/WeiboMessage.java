// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served by any registry): one message with
// its optional text, image and media parts.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
