package com.quavivik.ocs.playv5.model;

import java.util.HashMap;

/**
 * The saved state of one page: its elements' attributes by element id, the oral evaluation
 * results by their record key, and whether the page may not be skipped.
 */
public class OCSPageState {

    public HashMap<String, OCSElementAttributes> elements = new HashMap<>();
    public HashMap<String, OCSEvaluationData> evaluationDatas = new HashMap<>();
    public boolean prohibitSkipPage;

    public void put(String id, OCSElementAttributes attributes) {
        elements.put(id, attributes);
    }

    public void put(String key, OCSEvaluationData data) {
        evaluationDatas.put(key, data);
    }

    public OCSElementAttributes get(String id) {
        return elements.get(id);
    }
}
