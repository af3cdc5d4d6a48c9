/*
 * Wraps one private SharedPreferences file with typed getters and setters that find the file
 * through ApplicationHolder on every call. Writes use commit, so each finishes on the calling
 * thread before returning.
 */
package app.image.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

@SuppressLint("ApplySharedPref")
object PreferenceStore {

    private const val PREFS_NAME = "classx_file"

    /**
     * Returns null when no application can be resolved. Reads then fall back to false, 0, null or the supplied default,
     * and writes are dropped.
     */
    private fun getPreferences(): SharedPreferences? {
        return ApplicationHolder.getApplication()?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    fun getBoolean(key: String): Boolean {
        return getPreferences()?.getBoolean(key, false) ?: false
    }

    fun getInt(key: String): Int {
        return getPreferences()?.getInt(key, 0) ?: 0
    }

    /**
     * Unlike getInt, the caller's default covers both a missing key and an application that cannot
     * be found.
     */
    fun getIntOrDefault(key: String, def: Int): Int {
        return getPreferences()?.getInt(key, def) ?: def
    }

    fun getString(key: String): String? {
        return getPreferences()?.getString(key, null)
    }

    fun putBoolean(key: String, value: Boolean) {
        // Each put opens its own editor and commits a single key, so several puts in a row mean
        // several separate disk writes.
        getPreferences()?.edit()?.putBoolean(key, value)?.commit()
    }

    fun putInt(key: String, value: Int) {
        getPreferences()?.edit()?.putInt(key, value)?.commit()
    }

    fun putString(key: String, value: String?) {
        getPreferences()?.edit()?.putString(key, value)?.commit()
    }
}
