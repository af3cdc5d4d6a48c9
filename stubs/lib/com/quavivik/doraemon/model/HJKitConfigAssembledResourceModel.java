// Stand-in for the Doraemon resource/config SDK (com.quavivik.doraemon, the maker's SDK, not served):
// a loaded config file, {"config": {module: {...}}} as the config service sends it.
package com.quavivik.doraemon.model;

import org.json.JSONObject;

public class HJKitConfigAssembledResourceModel extends BaseAssembledResourceModel {
    private final JSONObject config;

    public HJKitConfigAssembledResourceModel(HJKitResource resource, String body) {
        super(resource);
        JSONObject parsed = null;
        try {
            parsed = new JSONObject(body).optJSONObject("config");
        } catch (Exception ignored) {
            // not a config file: no module has a config
        }
        this.config = parsed;
    }

    /** The module's config as JSON text, or null when the file has none for it. */
    public String getConfig(String module) {
        Object value = config == null ? null : config.opt(module);
        return value == null ? null : value.toString();
    }
}
