package com.quavivik.ocs.playv5.model;

import com.quavivik.ocs.playv5.ui.ele.EleEvaluate;

import java.util.ArrayList;
import java.util.List;

/**
 * The oral-evaluation elements of one page (or one status of a dynamic panel), so that the page
 * can stop their recordings together.
 */
public class OCSRecordViewModel {

    private final List<EleEvaluate> recordViews = new ArrayList<>();

    public void addRecordView(EleEvaluate view) {
        if (view != null && !recordViews.contains(view)) {
            recordViews.add(view);
        }
    }

    /** Interrupts every element's recording. */
    public void interruptAll() {
        for (EleEvaluate view : recordViews) {
            view.interruptRecord();
        }
    }
}
