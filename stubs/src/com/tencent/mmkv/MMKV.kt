// Stand-in for the MMKV key-value store, whose native library cannot load here: the same calls on
// the app's SharedPreferences.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor(private val prefs: SharedPreferences) {
    fun getString(key: String, defaultValue: String?) = prefs.getString(key, defaultValue)
    fun getInt(key: String, defaultValue: Int) = prefs.getInt(key, defaultValue)
    fun getFloat(key: String, defaultValue: Float) = prefs.getFloat(key, defaultValue)
    fun getLong(key: String, defaultValue: Long) = prefs.getLong(key, defaultValue)

    /**
     * Each put commits to disk at once and returns whether the commit succeeded, where MMKV's put
     * calls return the store itself.
     */
    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).commit()
    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).commit()
    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).commit()

    companion object {
        private lateinit var context: Context

        /** Returns the store's root folder, as MMKV does. */
        @JvmStatic
        fun initialize(context: Context): String {
            this.context = context.applicationContext
            return context.filesDir.absolutePath + "/mmkv"
        }

        @JvmStatic
        fun defaultMMKV() = MMKV(context.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE))
    }
}
