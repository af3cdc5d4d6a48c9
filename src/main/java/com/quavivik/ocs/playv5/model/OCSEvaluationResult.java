package com.quavivik.ocs.playv5.model;

import android.view.View;

import com.quavivik.ocs.player.djinni.OralControlElementInfo;

/**
 * An oral evaluation to show on the page: the evaluation element's info, its score data and the
 * element view the result view is shown beside.
 */
public class OCSEvaluationResult {

    public OralControlElementInfo elementInfo;
    public OCSEvaluationData evaluationData;
    public View attachedView;
}
