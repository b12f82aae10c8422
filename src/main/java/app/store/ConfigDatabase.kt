/*
 * A Room database of Profile and KeyValuePair rows, built once, on first access to instance.
 * allowMainThreadQueries lets callers query from the UI thread. With schema version 1, changing an
 * entity needs a new version and a migration.
 */
package app.store

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.core.service.AppGlobals

/** config.db in device storage: the profiles and the preference rows. */
@Database(entities = [Profile::class, KeyValuePair::class], version = 1, exportSchema = false)
abstract class ConfigDatabase : RoomDatabase() {
    abstract fun profileDao(): Profile.ProfileDao
    abstract fun keyValuePairDao(): KeyValuePair.KeyValuePairDao

    companion object {
        val instance by lazy {
            Room.databaseBuilder(AppGlobals.deviceStorage, ConfigDatabase::class.java, "config.db")
                .allowMainThreadQueries()
                .build()
        }
    }
}
