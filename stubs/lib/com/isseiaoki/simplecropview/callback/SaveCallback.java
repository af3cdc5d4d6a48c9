// Stand-in for SimpleCropView (com.isseiaoki.simplecropview, not served by any registry): the
// result of saving a crop, as the file's uri.
package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

public interface SaveCallback {
    void onSuccess(Uri uri);

    void onError(Throwable e);
}
