/*
 * Reads typed values from a shared MMKV instance and returns the caller's default while that
 * instance is unset.
 */
package app.net.handler

import com.tencent.mmkv.MMKV

object KeyValueStore {
    @JvmField
    var mmkv: MMKV? = null

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, defaultValue: T): T {
        val store = mmkv ?: return defaultValue
        // The default's runtime type picks the getter, so get("countryCode", "") reads a string;
        // any other type, such as Boolean, returns the default without reading.
        return when (defaultValue) {
            is String -> store.getString(key, defaultValue) as T
            is Int -> store.getInt(key, defaultValue) as T
            is Float -> store.getFloat(key, defaultValue) as T
            is Long -> store.getLong(key, defaultValue) as T
            else -> defaultValue
        }
    }
}
