package com.mitalia.hjplayer.sdk.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The SDK's video view. A media controller anchored to it overlays the view's parent.
 */
public class HJVideoView extends FrameLayout {

    public HJVideoView(Context context) {
        super(context);
    }

    public HJVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HJVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
