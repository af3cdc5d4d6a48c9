/*
 * Abstract RelativeLayout base for playable media views. Subclasses must implement pause(), and
 * the nested interfaces plus the public listener field let owners hear about start, pause and
 * completion.
 */
package com.quavivik.ocs.player.ui.ele;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * 支持音频、视频播放的View基类
 */
public abstract class AudioVideoView extends RelativeLayout {
    public AudioVideoView(Context context) {
        super(context);
    }

    public abstract void pause();

    public interface CompletionListener {
        void onCompletion();
    }

    public interface OnAudioViewListener {
        public void onStart();

        public void onPause();

        public void onCompletion();
    }

    public OnAudioViewListener listener;
}
