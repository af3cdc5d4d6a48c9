// Stand-in for the Doraemon resource/config SDK (com.quavivik.doraemon, the maker's SDK, not served):
// a config file: a JSON object whose values are read by key.
package com.quavivik.doraemon.model;

import org.json.JSONObject;

public class HJKitConfigAssembledResourceModel extends BaseAssembledResourceModel {
    private JSONObject config;

    public HJKitConfigAssembledResourceModel(HJKitResource resource, JSONObject config) {
        super(resource);
        this.config = config == null ? new JSONObject() : config;
    }

    /** The value under key as text (objects as JSON), null when absent. */
    public String getConfig(String key) {
        Object value = config.opt(key);
        return value == null || value == JSONObject.NULL ? null : String.valueOf(value);
    }

    public void setConfig(JSONObject config) {
        this.config = config == null ? new JSONObject() : config;
    }
}
