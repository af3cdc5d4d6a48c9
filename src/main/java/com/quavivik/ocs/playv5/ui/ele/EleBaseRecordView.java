package com.quavivik.ocs.playv5.ui.ele;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * An element that records the learner's voice: it starts and stops a recording, breaks one off
 * when the page goes away, and says whether it is recording or showing a result.
 */
public abstract class EleBaseRecordView extends RelativeLayout {

    public EleBaseRecordView(Context context) {
        super(context);
    }

    public abstract void startRecord();

    public abstract void stopRecord();

    /** Ends a recording without scoring it. */
    public abstract void interruptRecord();

    public abstract boolean isRecording();

    public abstract boolean isResultShown();
}
