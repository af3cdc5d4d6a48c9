// Stand-in for the Doraemon resource/config SDK (com.quavivik.doraemon, the maker's SDK, not served):
// a resource made ready by DoraemonSDK.loadResource.
package com.quavivik.doraemon.model;

public class BaseAssembledResourceModel {
    private final HJKitResource resource;

    public BaseAssembledResourceModel(HJKitResource resource) {
        this.resource = resource;
    }

    public HJKitResource getResource() {
        return resource;
    }
}
