/*
 * Suppresses a touch-down that arrives less than 500 ms after the last accepted one, so rapid
 * repeat taps never reach the button's normal click handling.
 */
package com.quavivik.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class PostButton extends Button {
	/**
	 * Seeded at construction, so a tap within 500 ms of creation is also dropped.
	 */
	private long lastClickTime = System.currentTimeMillis();
	private final long clickIntervalMs = 500;

	public PostButton(Context context){
		super(context);
	}

	public PostButton(Context context,AttributeSet attrs){
		super(context,attrs);
	}

	public PostButton(Context context,AttributeSet attrs,int style){
		super(context,attrs,style);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			long curTime = System.currentTimeMillis();
			if(curTime - lastClickTime < clickIntervalMs){
				// Consuming the down event keeps it from super, so no press or click follows.
				return true;
			}else{
				lastClickTime = curTime;
			}
		}

		return super.onTouchEvent(event);
	}
};
