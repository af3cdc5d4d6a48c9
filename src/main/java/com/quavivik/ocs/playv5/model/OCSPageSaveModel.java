package com.quavivik.ocs.playv5.model;

import sdk.player.whiteboard.render.bitmap.SingleBitmapPool;

/**
 * What OCSPagerAdapter hands a new BasePageView to share across pages: the bitmap pool its
 * whiteboard draws into.
 */
public class OCSPageSaveModel {

    public SingleBitmapPool mPool;
}
