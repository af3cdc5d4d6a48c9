// Stand-in for the Doraemon resource/config SDK (com.quavivik.doraemon, the maker's SDK, not served):
// one named resource (a config file or a hybrid package).
package com.quavivik.doraemon.model;

import com.quavivik.doraemon.logic.HJKitResourceType;

public class HJKitResource {
    private final String originalName;
    private final HJKitResourceType type;

    public HJKitResource(String originalName, HJKitResourceType type) {
        this.originalName = originalName;
        this.type = type;
    }

    public String getOriginalName() {
        return originalName;
    }

    public HJKitResourceType getType() {
        return type;
    }

    @Override
    public String toString() {
        return type + ":" + originalName;
    }
}
