// Stand-in for the Doraemon resource/config SDK (com.quavivik.doraemon, the maker's SDK, not served):
// a loaded resource, as handed to DoraemonCallback.
package com.quavivik.doraemon.model;

public abstract class BaseAssembledResourceModel {
    private final HJKitResource resource;

    protected BaseAssembledResourceModel(HJKitResource resource) {
        this.resource = resource;
    }

    public HJKitResource getResource() {
        return resource;
    }
}
