// Stand-in for the Doraemon resource/config SDK (com.quavivik.doraemon, the maker's SDK, not served):
// a hybrid (web) package's description: its named entry pages, paths relative to the package.
package com.quavivik.doraemon.model;

import java.util.HashMap;
import java.util.Map;

public class HJKitHybridPackageConfig {
    private final Map<String, String> entries = new HashMap<>();

    public Map<String, String> getEntries() {
        return entries;
    }
}
