// Stand-in for the Doraemon resource/config SDK (com.quavivik.doraemon, the maker's SDK, not served):
// the kinds of resource it manages.
package com.quavivik.doraemon.logic;

public enum HJKitResourceType {
    CONFIG, HYBRID
}
