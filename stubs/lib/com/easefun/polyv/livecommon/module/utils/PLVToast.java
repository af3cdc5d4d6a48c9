// Stand-in for the live-class SDK (com.easefun.polyv / com.plv, vendor repository, not served):
// a short message shown to the user.
package com.easefun.polyv.livecommon.module.utils;

import android.content.Context;
import android.widget.Toast;

public final class PLVToast {
    private final Toast toast;

    private PLVToast(Toast toast) {
        this.toast = toast;
    }

    public void show() {
        toast.show();
    }

    public static final class Builder {
        private final Context context;
        private CharSequence text = "";

        private Builder(Context context) {
            this.context = context;
        }

        public static Builder context(Context context) {
            return new Builder(context);
        }

        public Builder setText(CharSequence text) {
            this.text = text == null ? "" : text;
            return this;
        }

        public PLVToast build() {
            return new PLVToast(Toast.makeText(context, text, Toast.LENGTH_SHORT));
        }
    }
}
