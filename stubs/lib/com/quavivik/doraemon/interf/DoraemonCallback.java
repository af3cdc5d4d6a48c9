// Stand-in for the Doraemon resource/config SDK (com.quavivik.doraemon, the maker's SDK, not served):
// told when a resource handed to IDoraemon.loadResource is ready.
package com.quavivik.doraemon.interf;

import com.quavivik.doraemon.model.BaseAssembledResourceModel;

public interface DoraemonCallback {
    <D extends BaseAssembledResourceModel> void onPreparedFinished(D data);
}
