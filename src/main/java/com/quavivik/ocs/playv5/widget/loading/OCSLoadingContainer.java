/*
 * Turns a confirmed single tap into a callback: once a ResultCallback is set through
 * setNotifyCommand, each confirmed single tap calls its onPermissionResult with 1000 and two null
 * arguments.
 */
package com.quavivik.ocs.playv5.widget.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.quavivik.ocs.playv5.base.BaseRelativeLayout;

import app.player.listener.ResultCallback;

public class OCSLoadingContainer extends BaseRelativeLayout{
    private ResultCallback notifyCommand;
    public OCSLoadingContainer(Context context) {
            super(context);
        }

    @Override
    public boolean onDown(MotionEvent event) {
        return true;
    }
    @Override
    public boolean onDoubleTap(MotionEvent event) {
        return super.onDoubleTap(event);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        // With no callback set, a tap only reaches the base class; either way the return value
        // comes from the base onSingleTapUp.
        if(notifyCommand != null){
            notifyCommand.onPermissionResult(1000, null, null);
        }
        return super.onSingleTapUp(event);
    }

    public OCSLoadingContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OCSLoadingContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OCSLoadingContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setNotifyCommand(ResultCallback notifyCommand) {
        this.notifyCommand = notifyCommand;
    }



}
