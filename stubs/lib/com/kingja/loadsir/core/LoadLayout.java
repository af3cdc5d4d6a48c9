// Stand-in for LoadSir (com.kingja.loadsir, not served): the frame that holds the wrapped content
// and shows one registered state at a time.
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.HashMap;
import java.util.Map;

public class LoadLayout extends FrameLayout {
    private final Map<Class<? extends Callback>, Callback> callbacks = new HashMap<>();
    private final Context context;
    private final Callback.OnReloadListener onReloadListener;
    private Class<? extends Callback> curCallback;

    public LoadLayout(Context context, Callback.OnReloadListener onReloadListener) {
        super(context);
        this.context = context;
        this.onReloadListener = onReloadListener;
    }

    public void setupSuccessLayout(Callback callback) {
        addCallback(callback);
        View successView = callback.getRootView();
        successView.setVisibility(View.INVISIBLE);
        addView(successView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        curCallback = SuccessCallback.class;
    }

    public void setupCallback(Callback callback) {
        Callback copy = callback.copy();
        copy.setCallback(null, context, onReloadListener);
        addCallback(copy);
    }

    public void addCallback(Callback callback) {
        callbacks.put(callback.getClass(), callback);
    }

    public void showCallback(Class<? extends Callback> callback) {
        if (!callbacks.containsKey(callback)) {
            throw new IllegalArgumentException(String.format("The Callback (%s) is nonexistent.", callback.getSimpleName()));
        }
        if (callback == curCallback) {
            return;
        }
        if (getChildCount() > 1) {
            removeViewAt(1);
        }
        if (curCallback != null) {
            callbacks.get(curCallback).onDetach();
        }
        Callback target = callbacks.get(callback);
        SuccessCallback success = (SuccessCallback) callbacks.get(SuccessCallback.class);
        if (callback == SuccessCallback.class) {
            success.show();
        } else {
            if (success.getSuccessVisible() || target.getSuccessVisible()) {
                success.show();
            } else {
                success.hide();
            }
            View view = target.getRootView();
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            target.onAttach(context, view);
        }
        curCallback = callback;
    }

    public void setCallBack(Class<? extends Callback> callback, Callback.Transport transport) {
        if (transport == null) {
            return;
        }
        Callback target = callbacks.get(callback);
        if (target == null) {
            throw new IllegalArgumentException(String.format("The Callback (%s) is nonexistent.", callback.getSimpleName()));
        }
        transport.order(context, target.getRootView());
    }

    public Class<? extends Callback> getCurrentCallback() {
        return curCallback;
    }
}
