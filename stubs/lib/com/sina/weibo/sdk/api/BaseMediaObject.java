// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served by any registry): the fields the
// share objects have in common.
package com.sina.weibo.sdk.api;

import java.io.Serializable;

public class BaseMediaObject implements Serializable {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public byte[] thumbData;
}
