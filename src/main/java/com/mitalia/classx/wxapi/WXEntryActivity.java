package com.mitalia.classx.wxapi;

import com.quavivik.social.sdk.wx.BaseWXEntryActivity;

/**
 * The screen the WeChat SDK calls back with a sign-in, share or payment result; the SDK finds it
 * by name as &lt;package&gt;.wxapi.WXEntryActivity. BaseWXEntryActivity hands each result to its
 * handler.
 */
public class WXEntryActivity extends BaseWXEntryActivity {
}
