/*
 * Holds the app's settings store and fixed service options. preferences opens the Room database on
 * first use and wraps its key-value DAO. RoomPreferenceDataStore reads and writes longs through
 * that DAO, and after each putLong it tells every registered listener the changed key, on the
 * caller's thread, before putLong returns.
 */
package app.core.settings

import androidx.preference.PreferenceDataStore
import app.core.service.AppGlobals
import app.store.ConfigDatabase
import app.store.KeyValuePair

/**
 * The app's settings: a preference store kept as [KeyValuePair] rows, and the service options.
 */
object AppSettings {
    val preferences by lazy { RoomPreferenceDataStore(ConfigDatabase.instance.keyValuePairDao()) }

    /** Nothing in the app changes these options. */
    val directBootAware = false
    val tweakEnabled = false
    val serviceMode = ServiceMode()

    class ServiceMode {
        fun currentMode() = "vpn"

        // Always false while directBootAware is false, because && then never reads
        // storageEncryptedLazy.
        fun isDirectBootSupported() = directBootAware && AppGlobals.storageEncryptedLazy.value
    }
}

interface OnPreferenceDataStoreChangeListener {
    fun onPreferenceDataStoreChanged(store: PreferenceDataStore, key: String)
}

/**
 * A [PreferenceDataStore] on [KeyValuePair] rows; every put tells the registered listeners.
 */
class RoomPreferenceDataStore(private val dao: KeyValuePair.KeyValuePairDao) : PreferenceDataStore() {
    /**
     * A LinkedHashSet notifies in registration order and ignores a listener that is added twice.
     */
    private val listeners = LinkedHashSet<OnPreferenceDataStoreChangeListener>()

    /**
     * Null when no row has the key; getLong turns that null into defValue.
     */
    fun getLongOrNull(key: String) = dao.findByKey(key)?.getLong()

    override fun getLong(key: String, defValue: Long) = getLongOrNull(key) ?: defValue

    override fun putLong(key: String, value: Long) {
        dao.insert(KeyValuePair(key).setLong(value))
        // The row is written before anyone is told. Iterating over a copy lets a listener register
        // or unregister during the notification without a ConcurrentModificationException.
        for (listener in listeners.toList()) listener.onPreferenceDataStoreChanged(this, key)
    }

    fun registerChangeListener(listener: OnPreferenceDataStoreChangeListener) {
        listeners.add(listener)
    }

    fun unregisterChangeListener(listener: OnPreferenceDataStoreChangeListener) {
        listeners.remove(listener)
    }
}
