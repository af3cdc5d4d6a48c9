package com.quavivik.ocs.playv5.model;

import com.quavivik.ocs.player.djinni.OralControlElementInfo;
import com.quavivik.ocs.playv5.ui.ele.EleEvaluate;

/** An oral evaluation to show: the element's settings, the scored result and the element itself. */
public class OCSEvaluationResult {

    public OralControlElementInfo elementInfo;
    public OCSEvaluationData evaluationData;
    public EleEvaluate attachedView;
}
