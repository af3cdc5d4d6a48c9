/*
 * Builds one RestVolley request engine named "journal" on first use and hands that same instance
 * to every later caller.
 */
package app.journal;

import android.content.Context;

import com.quavivik.restvolley.RequestEngine;
import com.quavivik.restvolley.RestVolley;

import java.util.Objects;

/**
 * 日志组件的请求引擎
 *
 */
public abstract class JournalEngine {

	private static final String engineName = "journal";
	private static RequestEngine engine;

	public static RequestEngine getEngine(Context context) {
		Objects.requireNonNull(context, "context should not be null");
		// Only the first call's context builds the engine; later calls only check their context
		// for null.
		if (engine == null) {
			engine = RestVolley.newRequestEngine(context, engineName);
		}
		return engine;
	}
}
