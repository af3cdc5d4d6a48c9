package com.quavivik.browser.manager;

/**
 * The system-WebView browser's action-bar actions: the same as the X5 browser's.
 */
public class HJActionBarHelper extends X5HJActionBarHelper {
}
