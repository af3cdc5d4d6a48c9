package com.quavivik.ocs.playv5.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The saved state of one page: each element's attributes by element id, the oral evaluations
 * by their key, and whether the page may not be skipped.
 */
public class OCSPageState {

    public Map<String, OCSElementAttributes> elements = new HashMap<>();

    public Map<String, OCSEvaluationData> evaluationDatas = new HashMap<>();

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
