// Stand-in for the Doraemon resource/config SDK (com.quavivik.doraemon, the maker's SDK, not served):
// the SDK's interface as the BI start-up (AbstractBIAdapter, DoraemonConfigLoader) is handed it.
package com.quavivik.doraemon.interf;

import android.content.Context;

import com.quavivik.doraemon.model.HJKitResource;

public interface IDoraemon {
    void registerResource(Context context, HJKitResource resource);

    /** Fetches the resource; the callback gets it on the main thread once it is ready. */
    void loadResource(Context context, HJKitResource resource, DoraemonCallback callback);
}
