/*
 * Runs the subclass's onUserVisible 100 ms after the fragment becomes visible to the user. This
 * happens either when its view is created while the visibility hint is already true, or when the
 * hint turns true while the fragment is resumed. Both paths post to the same Handler, so
 * subclasses only implement onUserVisible.
 */
package com.quavivik.framework.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    private static final long DELAY_MILLIS = 100L;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment.
     */
    private Handler handler = new Handler();

    public BaseFragment(){
        super();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getUserVisibleHint()){ // in case that this fragment is visible to user
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onUserVisible();
                }
            }, DELAY_MILLIS);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()){ // if this fragment was visible and resumed to foreground
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onUserVisible();
                }
            }, DELAY_MILLIS);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public abstract void onUserVisible();
}
