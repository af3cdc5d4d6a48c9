/*
 * Keeps static references to the running Application and its application context, set in onCreate,
 * so both getters return null until the platform has called onCreate.
 */
package com.quavivik.framework.app;

import android.app.Application;
import android.content.Context;

public class BaseApplication extends Application {

	private static BaseApplication instance;
	private static Context appContext;

	public BaseApplication() {
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		appContext = this.getApplicationContext();
	}
}
