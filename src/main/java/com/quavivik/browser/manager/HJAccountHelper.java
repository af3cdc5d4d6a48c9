package com.quavivik.browser.manager;

/**
 * The system-WebView browser's account sync: the same as the X5 browser's, which writes the
 * cookies into both engines' stores.
 */
public class HJAccountHelper extends X5HJAccountHelper {
}
