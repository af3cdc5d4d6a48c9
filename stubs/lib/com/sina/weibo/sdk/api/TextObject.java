// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served by any registry): a text share.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
    public String text;
}
